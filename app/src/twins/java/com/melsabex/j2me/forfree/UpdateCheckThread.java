/*
 * Fetches the body at the configured server URL, passes it to AppConfig.checkVersions and then
 * shows an alert based on the settings flags, returning to the owner screen afterwards. A required
 * update takes precedence over a changed config; if neither is set, nothing is shown.
 */
package com.melsabex.j2me.forfree;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Background thread to check for config updates.
 */
final class UpdateCheckThread extends Thread {
	private final ServiceListScreen owner;

	/**
	 * Initializes the update check thread. Parameters: owner — owning
	 * ServiceListScreen.
	 */
	UpdateCheckThread(ServiceListScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			String body = HttpClient.fetch(ServiceListScreen.getSettings().getServerUrl());
			AppConfig.checkVersions(body);
			if (ServiceListScreen.getSettings().isUpdateRequired()) {
				Alert alert = new Alert("Thong bao", "Da co phien ban moi.", null,
						AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				ServiceListScreen.getDisplay(owner).setCurrent(alert, owner);
			} else if (ServiceListScreen.getSettings().isConfigChanged()) {
				Alert alert = new Alert("Thong bao", "Ban can nang cap cau hinh.", null,
						AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				ServiceListScreen.getDisplay(owner).setCurrent(alert, owner);
			}
		} catch (Exception e) {
			// Any exception from the fetch or the check lands here; this title-only alert uses the
			// default timeout.
			Alert alert = new Alert("Khong the ket noi den server cap nhat.");
			ServiceListScreen.getDisplay(owner).setCurrent(alert, owner);
		}
	}
}
