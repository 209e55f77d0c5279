/*
 * Sends one SMS request off the UI thread and stores the reply on the form. On result code "0" the
 * record gets the send time and any non-empty status and is saved into its store and the session;
 * otherwise, or on any exception, the record's sent flag, response and code are cleared and saved
 * the same way, and the status shows the matching text.
 */
package com.melsabex.j2me.forfree;

final class SmsSendThread extends Thread {

   private final VerifyForm form;

   SmsSendThread(VerifyForm form) {
      this.form = form;
   }

   public final void run() {
	     try {
	        // Arguments, including the previous request's cookie and token, are read before
	        // setRequest replaces it; the last argument is true only when the form's mode is 0.
	        VerifyForm.setRequest(this.form, ServerApi.sendSms(VerifyForm.getSession().getActiveHost(), VerifyForm.getAccountStore(this.form).getUrl(), VerifyForm.getRequest(this.form).getCookie(), VerifyForm.getAccount(this.form).getRecipient(), VerifyForm.getCaptchaField(this.form).getString(), VerifyForm.getPhone(this.form), VerifyForm.getSessionId(this.form), VerifyForm.getRequest(this.form).getToken(), VerifyForm.getMode(this.form) == 0));
	        if("0".equals(VerifyForm.getRequest(this.form).getResultCode())) {
	           VerifyForm.getAccount(this.form).setTime2(System.currentTimeMillis());
	           // An empty status in the reply keeps the record's current status.
	           if(!"".equals(VerifyForm.getRequest(this.form).getAccountStatus())) {
	              VerifyForm.getAccount(this.form).setStatus(VerifyForm.getRequest(this.form).getAccountStatus());
	           }

	           VerifyForm.getAccountStore(this.form).updateRecord(VerifyForm.getAccount(this.form));
	           VerifyForm.getSession().updateService(VerifyForm.getAccountStore(this.form));
	           VerifyForm.getStatus(this.form).setText(VerifyForm.getRequest(this.form).getMessage());
	           VerifyForm.vibrate(this.form);
	        } else {
	        	VerifyForm.getAccount(this.form).setSent(false);
	        	VerifyForm.getAccount(this.form).setResponse("");
	        	VerifyForm.getAccount(this.form).setCode("");
	        	VerifyForm.getAccountStore(this.form).updateRecord(VerifyForm.getAccount(this.form));
	           VerifyForm.getSession().updateService(VerifyForm.getAccountStore(this.form));
	           VerifyForm.getStatus(this.form).setText("Co loi khong the gui sms.");
	        }
	     } catch (Exception e) {
         // This reset runs for an exception at any point in the try, including after a successful
         // send was already saved.
         VerifyForm.getAccount(this.form).setSent(false);
         VerifyForm.getAccount(this.form).setResponse("");
         VerifyForm.getAccount(this.form).setCode("");
         VerifyForm.getAccountStore(this.form).updateRecord(VerifyForm.getAccount(this.form));
         VerifyForm.getSession().updateService(VerifyForm.getAccountStore(this.form));
         VerifyForm.getStatus(this.form).setText("Khong the ket noi den server.");
	     }

	   }
}
