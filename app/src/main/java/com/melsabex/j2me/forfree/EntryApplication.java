/*
 * MIDlet entry point: the first start shows a SplashCanvas, and destroy saves the config through
 * ConfigStore before telling the platform it is done.
 */
package com.melsabex.j2me.forfree;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class EntryApplication extends MIDlet {

	private Display display;

public EntryApplication() {

	}

protected void destroyApp(boolean unconditional) {
	AppConfig.getInstance();
	try {
		ConfigStore.saveConfig();
	}catch(RecordStoreException ex){
	
	}
	notifyDestroyed();
	}

protected void pauseApp() {}

protected void startApp()
{
	// startApp runs again after each resume from pause; the null check builds and shows the splash
	// only on the first start.
	if (display == null) {
		display = Display.getDisplay(this);
		SplashCanvas splash = new SplashCanvas(this,display);
		display.setCurrent(splash);
	}
	
}

public void commandAction(Command command, Displayable displayable) {}
}
