package com.melsabex.j2me.forfree;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * Lớp giao diện chờ kết nối Server cập nhật.
 * 
 */
public final class ConnectingForm extends Form implements CommandListener
{
    // Biến cấu hình ứng dụng
    private static AppConfig config = AppConfig.getInstance();

    // Giao diện hiển thị lệnh
    private Display display;
    private Displayable previous;

    // Đối tượng lắng nghe sự kiện
    private ResultListener listener;

    // Dòng thông báo kiểm tra
    private StringItem statusItem;

    // Khai báo lệnh
    private Command backCommand;

    // Hàm khởi tạo
    public ConnectingForm(MIDlet midlet, Display display, Displayable previous)
    {
        // Every field reachable through this form is set before the reload thread is started as
        // the constructor's last step.
        super("Tai cau hinh");
        this.backCommand = new Command("Tro ve", Command.SCREEN, 0);
        this.display = display;
        this.previous = previous;
        this.statusItem = new StringItem("", "Dang ket noi den server...");
        this.append(this.statusItem);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        (new ConfigReloadThread(this)).start();
    }

    // Xử lý sự kiện
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == this.backCommand)
        {
            // The listener gets result code 13 before the previous screen returns. This happens on
            // every Back press, even while the reload thread still runs.
            this.notifyListener();
            this.display.setCurrent(this.previous);
        }
    }

    // Thiết lập lắng nghe
    public final void setListener(ResultListener resultListener)
    {
        this.listener = resultListener;
    }

    // Xử lý lắng nghe
    private void notifyListener()
    {
        // With no listener set, notifications are skipped.
        if(this.listener != null)
        {
            this.listener.onResult(this, 13);
        }
    }

    // Lấy đối tượng cấu hình
    static AppConfig getConfig()
    {
        return ConnectingForm.config;
    }

    // Lấy đối tượng dòng thông báo
    static StringItem getStatusItem(ConnectingForm connectingForm)
    {
        return connectingForm.statusItem;
    }

    // Báo cho đối tượng lắng nghe
    static void dispatchBack(ConnectingForm connectForm)
    {
        connectForm.notifyListener();
    }
}
