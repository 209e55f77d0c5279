package com.melsabex.j2me.forfree;

final class RequestThread extends Thread {

   private final VerifyForm form;
   private final String action;

   RequestThread(VerifyForm form, String action) {
      this.form = form;
      this.action = action;
   }

   public final void run() {
	     try {
	        VerifyForm.setRequest(this.form, ServerApi.fetchCaptcha(VerifyForm.getSession().getActiveHost(), VerifyForm.getAccountStore(this.form).getUrl(), VerifyForm.getRequest(this.form).getCookie(), this.action));
	        // The captcha image and field are appended first, then the command for the action, so
	        // the user answers the captcha before logging in or sending.
	        this.form.append(VerifyForm.getCaptchaImage(this.form));
	        this.form.append(VerifyForm.getCaptchaField(this.form));
	        if("login".equals(this.action)){
	           this.form.addCommand(this.form.loginCommand);
	        } else if("sms".equals(this.action)) {
	           this.form.addCommand(this.form.sendCommand);
	        }

	        VerifyForm.getStatus(this.form).setText("Dien ky tu: ");
	        VerifyForm.vibrate(this.form);
	     } catch (ServiceException e) {
	        // A ServiceException skips the captcha step and runs the login or send directly.
	        if("login".equals(this.action)) {
	           VerifyForm.runLogin(this.form);
	        } else if("sms".equals(this.action)) {
	           VerifyForm.runSendSms(this.form);
	        }
	     } catch (Exception e) {
	     }

	}
}
