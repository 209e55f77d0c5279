package com.melsabex.j2me.forfree;

/**
 * Runs the server lookup for the form's account off the UI thread; results and errors reach the
 * form only through SmsForm's static accessors.
 */
final class ServerRequestThread extends Thread
{
    // Giá trị của màn hình
    private final SmsForm form;

    // Khởi tạo giá trị
    ServerRequestThread(SmsForm form)
    {
        this.form = form;
    }

    // Thực thi xử lý
    public final void run()
    {
        try
        {
            // Tìm và yêu cầu đến server
            SmsForm.setResponse(this.form, ServerApi.fetchCookie(SmsForm.getStore().getHost(), SmsForm.getAccount(this.form).getLabel()));
            // Only status "0" goes on to login; any other status and any exception show the same
            // connection message.
            if("0".equals(SmsForm.getResponse(this.form).getStatus()))
            {
                // Services that ask a login captcha get it first; the others log in at once.
                if(SmsForm.getAccount(this.form).isLoginCaptcha())
                {
                    SmsForm.requestCaptcha(this.form, "login");
                }
                else
                {
                    SmsForm.login(this.form);                	
                }
            }
            else
            {
                SmsForm.getStatusItem(this.form).setText("Khong the ket noi den server.");
            }
        }
        catch (Exception error)
        {
            SmsForm.getStatusItem(this.form).setText("Khong the ket noi den server.");
        }
    }
}
