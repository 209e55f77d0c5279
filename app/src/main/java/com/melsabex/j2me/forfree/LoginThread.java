/*
 * Runs one login attempt off the UI thread and stores the new response on the form. Status "0"
 * marks the account valid and saves it into the store, then either asks for an "sms" captcha or,
 * in check-only mode, checks the account; any other status or an exception only sets the status
 * text.
 */
package com.melsabex.j2me.forfree;

final class LoginThread extends Thread {

   private final SmsForm form;

   LoginThread(SmsForm form) {
      this.form = form;
   }

   public final void run() {
     try {
        // All arguments, including the cookie and ticket of the form's previous response, are read
        // before setResponse replaces it, so every later getResponse call sees the new response.
        SmsForm.setResponse(this.form, ServerApi.login(SmsForm.getStore().getHost(), SmsForm.getAccount(this.form).getLabel(), SmsForm.getResponse(this.form).getCookie(), SmsForm.getAccountInfo(this.form).getUsername(), SmsForm.getAccountInfo(this.form).getPassword(), SmsForm.getCaptchaField(this.form).getString(), SmsForm.getResponse(this.form).getTicket()));
        if("0".equals(SmsForm.getResponse(this.form).getStatus())) {
        	// On success the cookie and ticket are kept on the account as session and ticket.
        	// SendSmsThread and CheckAccountThread clear them again on failure.
        	SmsForm.getAccountInfo(this.form).setValid(true);
        	SmsForm.getAccountInfo(this.form).setSession(SmsForm.getResponse(this.form).getCookie());
        	SmsForm.getAccountInfo(this.form).setTicket(SmsForm.getResponse(this.form).getTicket());
        	SmsForm.getAccount(this.form).updateAccount(SmsForm.getAccountInfo(this.form));
           SmsForm.getStore().updateService(SmsForm.getAccount(this.form));
           if(!SmsForm.isCheckOnly(this.form)) {
              SmsForm.requestCaptcha(this.form, "sms");
           } else {
              SmsForm.checkAccount(this.form);
           }
        } else  {
           SmsForm.getStatusItem(this.form).setText("Khong the dang nhap " + SmsForm.getAccount(this.form).getName() + " server.");
        }

     } catch (Exception e) {
    	 SmsForm.getStatusItem(this.form).setText("Khong the dang nhap " + SmsForm.getAccount(this.form).getName() + " server.");
     }
  }
}
