/*
 * Sends the typed token, with the code shown on the form, to the server URL and reports the reply
 * on the expiry line. saveConfig persists the store only after both setters have run.
 */
package com.melsabex.j2me.forfree;

/**
 * Checks the typed token against the program's own server off the UI thread; RegisterForm's
 * static accessors give it the code, the token and the expiry line.
 */
final class FetchThread extends Thread {

	private final RegisterForm form;

	FetchThread(RegisterForm form) {
		this.form = form;
	}

	public final void run() {
		try {
			// The token is read once, so the value saved is the one that was checked, even if the
			// field is edited during the request.
			String token = RegisterForm.getTokenField(form).getString();
			SessionInfo reply = ServerApi.checkToken(RegisterForm.getStore().getServerUrl(), RegisterForm.getCodeItem(form).getText(), token);
			// Status "0" keeps the token and its expiry and saves them; any other status only shows
			// the server's info, so the stored token stays as it was.
			if ("0".equals(reply.getStatus())) {
				RegisterForm.getStore().setToken(token);
				RegisterForm.getStore().setExpiry(reply.getInfo());
				ConfigStore.saveConfig();
			}
			RegisterForm.getExpiryItem(form).setText(reply.getInfo());
		} catch (Exception e) {
			RegisterForm.getExpiryItem(form).setText("Khong the ket noi den server.");
		}
	}
}
