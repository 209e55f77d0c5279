/*
 * Fetches a captcha image for either the login or the sms action, using the host, the account
 * label and the cookie of the form's last reply. On success it puts the captcha on the form with
 * the matching command and asks for the characters. A ServiceException goes straight to login or
 * send, and other failures show a connection error. Any action other than "login" or "sms" adds no
 * command and starts nothing after a ServiceException.
 */
package com.melsabex.j2me.forfree;

final class SendRequestThread extends Thread {

   private final SmsForm form;
   private final String action;

   SendRequestThread(SmsForm form, String action) {
      this.form = form;
      this.action = action;
   }

   public final void run() {
	     try {
	        // The image is stored on the form before it is appended, because the append reads it
	        // back through getCaptchaImage.
	        SmsForm.setCaptchaImage(this.form, ServerApi.fetchCaptcha(SmsForm.getStore().getHost(), SmsForm.getAccount(this.form).getLabel(), SmsForm.getResponse(this.form).getCookie(), this.action));
	        // The captcha image and field are appended first, then the command for the action, so
	        // the user answers the captcha before logging in or sending.
	        this.form.append(SmsForm.getCaptchaImage(this.form));
	        this.form.append(SmsForm.getCaptchaField(this.form));
	        if("login".equals(this.action)){
	           this.form.addCommand(this.form.loginCommand);
	        } else if("sms".equals(this.action)) {
	           this.form.addCommand(this.form.sendCommand);
	        }

	        SmsForm.getStatusItem(this.form).setText("Dien ky tu: ");
	        SmsForm.vibrateByPreference(this.form);
	     } catch (ServiceException e) {
	        // A ServiceException skips the captcha step and runs the login or send directly.
	        if("login".equals(this.action)) {
	           SmsForm.login(this.form);
	        } else if("sms".equals(this.action)) {
	           SmsForm.send(this.form);
	        }
	     } catch (Exception e) {
	        SmsForm.getStatusItem(this.form).setText("Khong the ket noi den server.");
	     }

	}
}
