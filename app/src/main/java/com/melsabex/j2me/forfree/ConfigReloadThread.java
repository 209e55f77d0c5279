package com.melsabex.j2me.forfree;

/**
 * Thread to re-fetch and apply provider config from server.
 */
final class ConfigReloadThread extends Thread {
	private final ConnectingForm owner;

	/**
	 * Initializes the config reload thread. Parameters: owner — owning
	 * ConnectingForm.
	 */
	ConfigReloadThread(ConnectingForm owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			String config = ServerApi.fetchConfig(ConnectingForm.getConfig().getServerUrl());
			// The done text and dispatchBack only run after loadConfig succeeds; on any exception
			// the form stays, showing the error text.
			ConnectingForm.getConfig().loadConfig(config);
			ConnectingForm.getStatusItem(owner).setText("Da tai xong cau hinh moi.");
			ConnectingForm.dispatchBack(owner);
		} catch (Exception e) {
			ConnectingForm.getStatusItem(owner).setText("Khong the ket noi den server.");
		}
	}
}
