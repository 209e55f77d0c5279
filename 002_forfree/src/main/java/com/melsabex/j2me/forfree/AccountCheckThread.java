package com.melsabex.j2me.forfree;

final class AccountCheckThread extends Thread {

   private final VerifyForm form;

   AccountCheckThread(VerifyForm form) {
      this.form = form;
   }

   public final void run() {
	   try {
	        VerifyForm.setRequest(this.form, ServerApi.checkAccount(VerifyForm.getSession().getActiveHost(), VerifyForm.getAccountStore(this.form).getUrl(), VerifyForm.getRequest(this.form).getCookie()));
	        if("0".equals(VerifyForm.getRequest(this.form).getResultCode())) {
	           if(!"".equals(VerifyForm.getRequest(this.form).getAccountStatus())) {
	        	   VerifyForm.getAccount(this.form).setStatus(VerifyForm.getRequest(this.form).getAccountStatus());
	           }

	           VerifyForm.getAccountStore(this.form).updateRecord(VerifyForm.getAccount(this.form));
	           VerifyForm.getSession().updateService(VerifyForm.getAccountStore(this.form));
	           VerifyForm.getStatus(this.form).setText("Da kiem tra xong tai khoan.");
	           VerifyForm.vibrate(this.form);
	        } else {
	        	// A failed check clears the login state that LoginThread stored on the account.
	        	VerifyForm.getAccount(this.form).setSent(false);
	        	VerifyForm.getAccount(this.form).setResponse("");
	        	VerifyForm.getAccount(this.form).setCode("");
	        	VerifyForm.getAccountStore(this.form).updateRecord(VerifyForm.getAccount(this.form));
	           VerifyForm.getSession().updateService(VerifyForm.getAccountStore(this.form));
	           // Retries while the attempt count is below 2, waiting 3000 ms before reconnecting.
	           // At the limit only the error message is shown.
	           if(VerifyForm.getAttempts(this.form) < 2) {
	              VerifyForm.incrementAttempts(this.form, 1);
	              VerifyForm.getStatus(this.form).setText("Co loi khong the kiem tra tai khoan. Dang thu lai...");
	              Thread.sleep(3000L);
	              VerifyForm.runConnect(this.form);
	           } else {
	              VerifyForm.getStatus(this.form).setText("Co loi khong the kiem tra tai khoan.");
	           }
	        }

	     } catch (ServiceException e) {
	        // A ServiceException only reports that the server is unsupported and keeps the stored
	        // login state, unlike the other failures below.
	        VerifyForm.getStatus(this.form).setText("Dich vu khong ho tro server " + VerifyForm.getAccountStore(this.form).getName() + ".");
	     } catch (Exception e) {
	        // Any other exception, including an interrupt during the retry wait, clears the login
	        // state.
	        VerifyForm.getAccount(this.form).setSent(false);
	        VerifyForm.getAccount(this.form).setResponse("");
	        VerifyForm.getAccount(this.form).setCode("");
	        VerifyForm.getAccountStore(this.form).updateRecord(VerifyForm.getAccount(this.form));
	        VerifyForm.getSession().updateService(VerifyForm.getAccountStore(this.form));
	        VerifyForm.getStatus(this.form).setText("Khong the ket noi den server.");
	     }

	   }
	}
