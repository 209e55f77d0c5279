/*
 * Runs one account check off the UI thread against the current host, using the label of the form's
 * account and the cookie from the form's previous reply. A status of "0" copies a non-empty quota
 * onto the account info and pushes it back through the account to the store. Any other status, or
 * any non-service exception, clears validity, session and ticket and pushes that back the same
 * way. Failed statuses retry through SmsForm.reconnect, counted by the form's retry count.
 */
package com.melsabex.j2me.forfree;

final class CheckAccountThread extends Thread {

   private final SmsForm form;

   CheckAccountThread(SmsForm form) {
      this.form = form;
   }

   public final void run() {
	   try {
	        // The cookie is read from the previous response before setResponse replaces it, so the
	        // check reuses the session of the step before.
	        SmsForm.setResponse(this.form, ServerApi.checkAccount(SmsForm.getStore().getHost(), SmsForm.getAccount(this.form).getLabel(), SmsForm.getResponse(this.form).getCookie()));
	        if("0".equals(SmsForm.getResponse(this.form).getStatus())) {
	           // An empty quota in a successful reply keeps the old text, such as the initial N/A.
	           if(!"".equals(SmsForm.getResponse(this.form).getQuota())) {
	        	   SmsForm.getAccountInfo(this.form).setQuota(SmsForm.getResponse(this.form).getQuota());
	           }

	           // The info is written into the account first and the account then into the store,
	           // so the store sees the new quota.
	           SmsForm.getAccount(this.form).updateAccount(SmsForm.getAccountInfo(this.form));
	           SmsForm.getStore().updateService(SmsForm.getAccount(this.form));
	           SmsForm.getStatusItem(this.form).setText("Da kiem tra xong tai khoan.");
	           SmsForm.vibrateByPreference(this.form);
	        } else {
	        	// A failed check clears the login state that LoginThread stored on the account.
	        	SmsForm.getAccountInfo(this.form).setValid(false);
	        	SmsForm.getAccountInfo(this.form).setSession("");
	        	SmsForm.getAccountInfo(this.form).setTicket("");
	        	SmsForm.getAccount(this.form).updateAccount(SmsForm.getAccountInfo(this.form));
	           SmsForm.getStore().updateService(SmsForm.getAccount(this.form));
	           // Retries while the attempt count is below 2, waiting 3000 ms before reconnecting.
	           // At the limit only the error message is shown.
	           if(SmsForm.getRetryCount(this.form) < 2) {
	              // Worked count: the check passes at counts 0 and 1, giving three checks in all
	              // before the last message stays, which CheckRetryTest observes as 3.
	              SmsForm.incrementRetryCount(this.form, 1);
	              SmsForm.getStatusItem(this.form).setText("Co loi khong the kiem tra tai khoan. Dang thu lai...");
	              Thread.sleep(3000L);
	              SmsForm.reconnect(this.form);
	           } else {
	              SmsForm.getStatusItem(this.form).setText("Co loi khong the kiem tra tai khoan.");
	           }
	        }

	     } catch (ServiceException e) {
	        // A ServiceException only reports that the server is unsupported and keeps the stored
	        // login state, unlike the other failures below.
	        SmsForm.getStatusItem(this.form).setText("Dich vu khong ho tro server " + SmsForm.getAccount(this.form).getName() + ".");
	     } catch (Exception e) {
	        // Any other exception, including an interrupt during the retry wait, clears the login
	        // state.
	        SmsForm.getAccountInfo(this.form).setValid(false);
	        SmsForm.getAccountInfo(this.form).setSession("");
	        SmsForm.getAccountInfo(this.form).setTicket("");
	        SmsForm.getAccount(this.form).updateAccount(SmsForm.getAccountInfo(this.form));
	        SmsForm.getStore().updateService(SmsForm.getAccount(this.form));
	        SmsForm.getStatusItem(this.form).setText("Khong the ket noi den server.");
	     }

	   }
	}
