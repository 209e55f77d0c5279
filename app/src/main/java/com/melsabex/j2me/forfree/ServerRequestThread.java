package com.melsabex.j2me.forfree;

/**
 * Runs the server lookup for the form's account off the UI thread; results and errors reach the
 * form only through SmsForm's static accessors.
 */
final class ServerRequestThread extends Thread
{
    // Giá trị của màn hình
    private final SmsForm serverTask;

    // Khởi tạo giá trị
    ServerRequestThread(SmsForm serverTask)
    {
        this.serverTask = serverTask;
    }

    // Thực thi xử lý
    public final void run()
    {
        try
        {
            // Tìm và yêu cầu đến server
            SmsForm.setResponse(this.serverTask, ServerApi.fetchCookie(SmsForm.getStore().getHost(), SmsForm.getAccount(this.serverTask).getLabel()));
            // Only status "0" goes on to login; any other status and any exception show the same
            // connection message.
            if("0".equals(SmsForm.getResponse(this.serverTask).getStatus()))
            {
                // Services that ask a login captcha get it first; the others log in at once.
                if(SmsForm.getAccount(this.serverTask).isLoginCaptcha())
                {
                    SmsForm.requestCaptcha(this.serverTask, "login");
                }
                else
                {
                    SmsForm.login(this.serverTask);                	
                }
            }
            else
            {
                SmsForm.getStatusItem(this.serverTask).setText("Khong the ket noi den server.");
            }
        }
        catch (Exception error)
        {
            SmsForm.getStatusItem(this.serverTask).setText("Khong the ket noi den server.");
        }
    }
}
