/*
 * Fetches a cookie from the active host for the owner's account and stores the reply on the
 * VerifyForm. It then loads the login captcha when the reply's status is "0". Any other status, or
 * any exception, writes a connection error to the form's status item.
 */
package com.melsabex.j2me.forfree;

final class ServerRequestThread extends Thread {
	
	private final VerifyForm owner;

	ServerRequestThread(VerifyForm owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			VerifyForm.setRequest(owner, ServerApi.fetchCookie(VerifyForm.getConfig().getActiveHost(), VerifyForm.getAccountStore(owner).getInfo()));
			if ("0".equals(VerifyForm.getRequest(owner).getStatus())) {
				VerifyForm.loadCaptchaFor(owner, "login");
			} else {
				VerifyForm.getStatus(owner).setText("Khong the ket noi den server.");
			}
		} catch (Exception e) {
			VerifyForm.getStatus(owner).setText("Khong the ket noi den server.");
		}
	}

}
