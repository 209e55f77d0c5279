/*
 * Shows a connection status while a download thread started in the constructor runs, and returns
 * to the previous screen on the back command. The thread is given this form and can reach its
 * status item, the shared config and the listener call through the static accessors below. The
 * listener is told of a result when the user goes back and each time notifyListenerOf is called.
 */
package com.melsabex.j2me.forfree;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public final class ConfigForm extends Form implements CommandListener {

	private static AppConfig config = AppConfig.getInstance();
	
	private StringItem statusItem;
	
	private Display display;
	private Displayable previous;
	private Command backCommand = new Command("Tro ve", Command.SCREEN, 0);

	private ResultListener listener;
	
	public ConfigForm(MIDlet midlet, Display display, Displayable previous) {
		super("Tai cau hinh");
		
		this.display = display;
		this.previous = previous;
		
		statusItem = new StringItem("", "Dang ket noi den server...");
		append(statusItem);
		addCommand(backCommand);
		setCommandListener(this);
		
		// The thread starts before the constructor returns, so a listener set afterwards with
		// setListener can miss an early notification; notifyListener simply skips while listener
		// is null.
		ConfigDownloadThread thread = new ConfigDownloadThread(this);
		thread.start();
	}
	
	public final void commandAction(Command action, Displayable d) {
		if (action == backCommand) {
			notifyListener();
			display.setCurrent(previous);
		}
	}
	
	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}
	
	private void notifyListener() {
		if (listener != null) {
			listener.onResult(this, 13);
		}
	}

	static AppConfig getConfig() {
		return config;
	}

	static StringItem getStatusItem(ConfigForm form) {
		return form.statusItem;
	}

	static void notifyListenerOf(ConfigForm form) {
		form.notifyListener();
	}
	
}
