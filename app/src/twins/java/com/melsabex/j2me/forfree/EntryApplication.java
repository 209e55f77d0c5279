/*
 * Handles the MIDlet lifecycle. startApp shows a splash canvas the first time it runs, and
 * destroyApp saves the config, ignoring record store errors, before telling the platform it is
 * done.
 */
package com.melsabex.j2me.forfree;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 * MIDlet entry point that shows SplashCanvas.
 */
public class EntryApplication extends MIDlet {
	private Display display;

	protected void destroyApp(boolean arg0) {
		AppConfig.getInstance();
		try {
			ConfigStore.saveConfig();
		} catch (RecordStoreException e) {
		}
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		// startApp also runs after a pause; the null check shows the splash only once.
		if (display == null) {
			display = Display.getDisplay(this);
			SplashCanvas splash = new SplashCanvas(this, display);
			display.setCurrent(splash);
		}
	}

	public void commandAction(Command cmd, Displayable d) {
	}

}
