/*
 * Paints a white splash with the icon centered and the title, name and build text placed around
 * it. Meanwhile a thread asks the server for the current version, and AppConfig compares the
 * versions. From the result the thread chooses an update notice, a config notice, no notice, or a
 * connection alert when the check fails. Each notice is passed to Display.setCurrent together with
 * the screen that follows it.
 */
package com.melsabex.j2me.forfree;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the splash and, on its own thread, checks for updates, then always moves on to
 * ServerListScreen, or to the config screen that auto config opens over it.
 */
public final class SplashCanvas extends Canvas implements Runnable {
	
	private static AppConfig config = AppConfig.getInstance();
	
	private MIDlet midlet;
	private Display display;
	private Image icon;

	public SplashCanvas(MIDlet midlet, Display display) {
		this.midlet = midlet;
		this.display = display;
		try {
			icon = Image.createImage("/icon.png");
		} catch (IOException e) {}
		// The check runs on its own thread, so the constructor returns and the splash can be
		// painted while the network call waits.
		Thread t = new Thread(this);
		t.start();
	}
	
	protected final void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);

		g.drawImage(icon, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		
		g.setColor(0x000000);
		Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(boldFont);
		// Lines are offset from a 48-pixel gap around the center. With a height of 320 and a
		// 16-pixel bold font, the title's top is at (320 - 48) / 2 - 24 = 112, and the name's top
		// is at (320 + 48) / 2 + 8 = 192.
		g.drawString("Chuong trinh SMS qua GPRS", width / 2, (height - 48) / 2 - boldFont.getHeight() * 3 / 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("SmsGprs4Free", width / 2, (height + 48) / 2 + boldFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		
		Font italicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
		g.setFont(italicFont);
		// The version line sits one bold and one italic line height below the same lower edge, so
		// with 16-pixel fonts it starts at 184 + 32 = 216.
		g.drawString(new StringBuffer("0.2.3").append(" - build ").append("20100720").toString(), width / 2, (height + 48) / 2 + boldFont.getHeight() + italicFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
	}
	
	public final void run() {
		try {
			String version = ServerApi.checkUpdate(config.getServerUrl());
			AppConfig.checkVersions(version);
			
			// The update notice takes priority: when both an update and a config change are
			// flagged, only the update notice is shown.
			if (config.isUpdateRequired()) {
				Alert alert = new Alert("Thong bao", "Da co phien ban moi.", null, AlertType.INFO);
				// FOREVER keeps the alert up until the user dismisses it, after which the list
				// screen (or the auto config screen) appears.
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert, ServerListScreen.getFirst(new ServerListScreen(midlet, display, "Dich vu mang")));
			} else if (config.isConfigChanged()) {
				Alert alert = new Alert("Thong bao", "Ban can nang cap cau hinh.", null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert, ServerListScreen.getFirst(new ServerListScreen(midlet, display, "Dich vu mang")));
			} else {
				display.setCurrent(ServerListScreen.getFirst(new ServerListScreen(midlet, display, "Dich vu mang")));
			}
		} catch (Exception e) {
			// Any exception in the check lands here, including one thrown by checkVersions. This
			// alert keeps the default timeout, unlike the FOREVER notices above.
			display.setCurrent(new Alert("Khong the ket noi den server cap nhat."), ServerListScreen.getFirst(new ServerListScreen(midlet, display, "Dich vu mang")));
		}
	}

}
