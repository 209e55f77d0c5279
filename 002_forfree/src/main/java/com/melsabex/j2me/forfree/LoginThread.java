package com.melsabex.j2me.forfree;

final class LoginThread extends Thread {

   private final VerifyForm form;

   LoginThread(VerifyForm form) {
      this.form = form;
   }

   public final void run() {
     try {
        VerifyForm.setRequest(this.form, ServerApi.login(VerifyForm.getSession().getActiveHost(), VerifyForm.getAccountStore(this.form).getUrl(), VerifyForm.getRequest(this.form).getCookie(), VerifyForm.getAccount(this.form).getRecipient(), VerifyForm.getAccount(this.form).getContent(), VerifyForm.getCaptchaField(this.form).getString(), VerifyForm.getRequest(this.form).getToken()));
        if("0".equals(VerifyForm.getRequest(this.form).getResultCode())) {
        	// On success the cookie and token are kept on the account as response and code.
        	// SmsSendThread and AccountCheckThread clear them again on failure.
        	VerifyForm.getAccount(this.form).setSent(true);
        	VerifyForm.getAccount(this.form).setResponse(VerifyForm.getRequest(this.form).getCookie());
        	VerifyForm.getAccount(this.form).setCode(VerifyForm.getRequest(this.form).getToken());
        	VerifyForm.getAccountStore(this.form).updateRecord(VerifyForm.getAccount(this.form));
           VerifyForm.getSession().updateService(VerifyForm.getAccountStore(this.form));
           // In check-only mode the account check runs next instead of loading the SMS captcha.
           if(!VerifyForm.isCheckOnly(this.form)) {
              VerifyForm.loadCaptchaFor(this.form, "sms");
           } else {
              VerifyForm.runCheckAccount(this.form);
           }
        } else  {
           // A non-"0" result and an exception show the same message. The stored login state is
           // left as it was.
           VerifyForm.getStatus(this.form).setText("Khong the dang nhap " + VerifyForm.getAccountStore(this.form).getName() + " server.");
        }

     } catch (Exception e) {
    	 VerifyForm.getStatus(this.form).setText("Khong the dang nhap " + VerifyForm.getAccountStore(this.form).getName() + " server.");
     }
  }
}
