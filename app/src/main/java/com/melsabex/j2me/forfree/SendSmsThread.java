/*
 * Runs one SMS send for an SmsForm off the UI thread. It reads every input through SmsForm's
 * static accessors and writes the outcome back into the form's account entry, the stored service
 * and the status text. On success the account's send time and quota are updated. On a non-zero
 * status or any exception the saved session is dropped.
 */
package com.melsabex.j2me.forfree;

/**
 * Background thread to send an SMS via the server.
 */
final class SendSmsThread extends Thread {
	private final SmsForm form;

	/**
	 * Initializes the send SMS thread. Parameters: form — owning SmsForm.
	 */
	SendSmsThread(SmsForm form) {
		this.form = form;
	}

	/**
	 * Sends with the cookie and ticket from the current response, and passes true only when the
	 * form's SMS type is 0 (free).
	 */
	public final void run() {
		try {
			SessionInfo result = ServerApi.sendSms(
					SmsForm.getStore().getHost(), SmsForm.getAccount(this.form)
							.getLabel(),
					SmsForm.getResponse(this.form).getCookie(),
					SmsForm.getAccountInfo(this.form).getUsername(), SmsForm
							.getCaptchaField(this.form).getString(),
					SmsForm.getPhone(this.form), SmsForm
							.getContent(this.form), SmsForm.getResponse(
							this.form).getTicket(), SmsForm.getSmsType(this.form) == 0,
					SmsForm.getStore().getSessionId(), SmsForm.getStore()
							.getToken());
			// Later lines read the result back through getResponse, so it is stored first.
			SmsForm.setResponse(this.form, result);
			// Status "0" means success. A null result makes this line throw, which the catch
			// treats as a connection failure.
			if ("0".equals(SmsForm.getResponse(this.form).getStatus())) {
				SmsForm.getAccountInfo(this.form).setLastTime(
						System.currentTimeMillis());
				// An empty quota keeps the previously stored value.
				if (!"".equals(SmsForm.getResponse(this.form).getQuota()))
					SmsForm.getAccountInfo(this.form).setQuota(
							SmsForm.getResponse(this.form).getQuota());
				SmsForm.getAccount(this.form).updateAccount(
						SmsForm.getAccountInfo(this.form));
				SmsForm.getStore().updateService(SmsForm.getAccount(this.form));
				SmsForm.getStatusItem(this.form).setText(
						SmsForm.getResponse(this.form).getInfo());
				SmsForm.vibrateByPreference(this.form);
			} else {
				// Clearing validity, session and ticket makes the form's connect run a fresh
				// server request next time instead of reusing this session.
				SmsForm.getAccountInfo(this.form).setValid(false);
				SmsForm.getAccountInfo(this.form).setSession("");
				SmsForm.getAccountInfo(this.form).setTicket("");
				SmsForm.getAccount(this.form).updateAccount(
						SmsForm.getAccountInfo(this.form));
				SmsForm.getStore().updateService(SmsForm.getAccount(this.form));
				if ("".equals(SmsForm.getResponse(this.form).getInfo()))
					SmsForm.getStatusItem(this.form).setText(
							"Co loi khong the gui sms.");
				else
					SmsForm.getStatusItem(this.form).setText(
							SmsForm.getResponse(this.form).getInfo());
			}
		} catch (Exception e) {
			SmsForm.getAccountInfo(this.form).setValid(false);
			SmsForm.getAccountInfo(this.form).setSession("");
			SmsForm.getAccountInfo(this.form).setTicket("");
			SmsForm.getAccount(this.form).updateAccount(
					SmsForm.getAccountInfo(this.form));
			SmsForm.getStore().updateService(SmsForm.getAccount(this.form));
			SmsForm.getStatusItem(this.form).setText(
					"Khong the ket noi den server.");
		}
	}
}
