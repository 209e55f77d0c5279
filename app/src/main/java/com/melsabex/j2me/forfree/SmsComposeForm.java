package com.melsabex.j2me.forfree;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 * Mắc định giao diện soạn tin nhắn khởi tạo
 */
public final class SmsComposeForm extends Form implements ResultListener, CommandListener, ItemStateListener
{
    // Dữ liệu ứng dụng
    private static AppConfig config = AppConfig.getInstance();

    // Biến giao diện
    private MIDlet midlet;
    private Display display;
    private Displayable previous;
    private Account service;
    private AccountInfo account;

    // Bộ chọn loại tin nhắn đa lựa chọn
    private ChoiceGroup smsTypeGroup;

    // Địa chỉ gửi tin đến
    private TextField recipientField;

    // Đối tượng nhập dữ liệu
    private TextField contentField;

    // Số tin còn lại và lần gửi cuối
    private StringItem remainingItem;
    private StringItem lastSentItem;

    // Bật/tắt đếm ký tự
    private boolean countingChars;

    // Các lệnh cho phép
    private Command sendCommand;
    private Command historyCommand;
    private Command enableCountCommand;
    private Command disableCountCommand;
    private Command checkAccountCommand;
    private Command changeHostCommand;
    private Command clearContentCommand;
    private Command exitCommand;
    private Command backCommand;

    // Hàm khởi tạo
    public SmsComposeForm(MIDlet midlet, Display display, Displayable previous, Account service, AccountInfo account)
    {
        // Title is "<service name> - <username>". The enable and disable count commands share
        // priority 2 because only one of them is on the menu at a time.
        super(service.getName() + " - " + account.getUsername());
        this.sendCommand = new Command("Gui", Command.SCREEN, 0);
        this.historyCommand = new Command("D/s da gui", Command.SCREEN, 1);
        this.enableCountCommand = new Command("Bat dem ky tu", Command.SCREEN, 2);
        this.disableCountCommand = new Command("Tat dem ky tu", Command.SCREEN, 2);
        this.checkAccountCommand = new Command("Kiem tra tai khoan", Command.SCREEN, 3);
        this.changeHostCommand = new Command("Thay doi host", Command.SCREEN, 4);
        this.clearContentCommand = new Command("Xoa noi dung", Command.SCREEN, 5);
        this.exitCommand = new Command("Thoat", Command.SCREEN, 6);
        // Back is the only EXIT-type command, so the device may map it to its own back key.
        this.backCommand = new Command("Tro ve", Command.EXIT, 7);
        this.countingChars = true;
        this.service = service;
        this.account = account;
        this.midlet = midlet;
        this.display = display;
        this.previous = previous;
        this.addCommand(this.sendCommand);
        this.addCommand(this.historyCommand);
        // countingChars starts true, so the disable command is the one added first.
        this.addCommand(this.disableCountCommand);
        this.addCommand(this.checkAccountCommand);
        this.addCommand(this.changeHostCommand);
        this.addCommand(this.clearContentCommand);
        this.addCommand(this.exitCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        String defaultContent = config.getSignature();
        // A blank signature becomes empty content; getSignature must not return null. It must
        // also fit in getMaxChars characters, or the TextField constructor throws
        // IllegalArgumentException.
        defaultContent = (defaultContent.trim().length() == 0 ? "" : defaultContent);
        // Index 0 is free, index 1 is paid.
        this.smsTypeGroup = new ChoiceGroup("Loai SMS: ", ChoiceGroup.POPUP, new String[] {"Mien phi", "Tra tien"}, null);
        this.recipientField = new TextField("Gui toi: ", "", 16, TextField.PHONENUMBER);
        this.contentField = new TextField("Noi dung (" + service.getMaxChars() + "): ", defaultContent, service.getMaxChars(), TextField.ANY);
        this.remainingItem = new StringItem("So tin con lai: ", account.getQuota());
        this.lastSentItem = new StringItem("Lan gui cuoi: ", account.getLastTimeText());
        // Without the SMS fee the selector is never shown, yet getSelectedIndex still returns 0, so
        // every send uses the free type.
        if(config.isSmsFee())
        {
            this.append(this.smsTypeGroup);
        }
        this.append(this.recipientField);
        this.append(this.contentField);
        this.append(this.remainingItem);
        this.append(this.lastSentItem);
        this.setItemStateListener(this);
        // This is the same call as the check-account command, so the account is checked as soon as
        // the form is built; the answer comes back through onResult.
        if(config.isAutoAccount())
        {
            SmsForm smsForm = new SmsForm(midlet, display, this, service, account);
            smsForm.setListener(this);
        }
    }

    // Kích khi thay đổi
    public final void itemStateChanged(Item item)
    {
        if(item == this.contentField || item == this.smsTypeGroup)
        {
            // A type change is redirected to the content field, so its label and limit follow the
            // selected type.
            if(item != this.contentField)
            {
                item = this.contentField;
            }
            // Example: a free-type limit of 100 with 25 characters typed gives "Noi dung (25/100):
            // ". The paid type always allows 160, and setMaxSize cuts existing text that is longer
            // than the new limit, before the label counts it.
            int maxChars = (this.smsTypeGroup.getSelectedIndex() == 0
                ? this.service.getMaxChars() : 160);
            ((TextField) item).setMaxSize(maxChars);
            if(this.countingChars)
            {
                ((TextField) item).setLabel("Noi dung (" + ((TextField) item).getString().length() + "/" + maxChars + "): ");
            }
            else
            {
                ((TextField) item).setLabel("Noi dung (" + maxChars + "): ");
            }
        }
    }

    // Giao diện sử lý sự kiện lệnh
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == this.backCommand)
        {
            this.display.setCurrent(this.previous);
        }
        else if(command == this.exitCommand)
        {
            try
            {
                // A save failure is ignored; the app exits either way.
                ConfigStore.saveConfig();
            }
            catch(RecordStoreException ex) {}
            this.midlet.notifyDestroyed();
        }
        else if(command == this.disableCountCommand)
        {
            this.countingChars = false;
            // Swapping keeps exactly one of the pair on the menu, and the label is refreshed at
            // once.
            this.removeCommand(this.disableCountCommand);
            this.addCommand(this.enableCountCommand);
            this.itemStateChanged(this.contentField);
        }
        else if(command == this.enableCountCommand)
        {
            this.countingChars = true;
            this.removeCommand(this.enableCountCommand);
            this.addCommand(this.disableCountCommand);
            this.itemStateChanged(this.contentField);
        }
        else if(command == this.sendCommand)
        {
            if(this.validateEntries())
            {
                // The selected type index goes to SmsForm along with recipient and content.
                SmsForm smsForm = new SmsForm(this.midlet, this.display, this, this.service,
                                              this.account, this.recipientField.getString(), this.contentField.getString(),
                                              this.smsTypeGroup.getSelectedIndex());
                smsForm.setListener(this);
            }
        }
        else if(command == this.checkAccountCommand)
        {
            SmsForm smsForm = new SmsForm(this.midlet, this.display, this, this.service, this.account);
            smsForm.setListener(this);
        }
        else if(command == this.historyCommand)
        {
            SentListForm sentListForm = new SentListForm(this.service, this.midlet, this.display, this);
            sentListForm.setListener(this);
            this.display.setCurrent(sentListForm);
        }
        else if(command == this.clearContentCommand)
        {
            String defaultText = config.getSignature();
            defaultText = (defaultText.trim().length() == 0 ? "" : defaultText);
            this.contentField.setString(defaultText);
        }
        else if(command == this.changeHostCommand)
        {
            SettingsForm hostChangeForm = new SettingsForm(this.midlet, this.display, this, "Thay doi host");
            this.display.setCurrent(hostChangeForm);
        }
    }

    // Kiểm tra dữ liệu nhập
    private boolean validateEntries()
    {
        boolean result = true;
        // Only a blank recipient or blank content is refused. The alert stays until dismissed,
        // then this form returns.
        if(this.recipientField.getString().trim().length() == 0)
        {
            result = false;
            Alert alert = new Alert("Thong bao", "Hay nhap so dien thoai gui di.", null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            this.display.setCurrent(alert, this);
        }
        else if(this.contentField.getString().trim().length() == 0)
        {
            result = false;
            Alert alert = new Alert("Thong bao", "Hay nhap noi dung gui di.", null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            this.display.setCurrent(alert, this);
        }
        return result;
    }

    // Xử lý khi nhận dữ liệu
    public final void onResult(Object result, int resultType)
    {
        // Any SmsForm result refreshes the screen from the stored entry with the same service
        // label and username, and copies its validity, session and ticket to this.account; without a
        // match nothing changes.
        if(result instanceof SmsForm)
        {
            Vector serviceList = config.getServices();
            for(int i = 0; i < serviceList.size(); ++i)
            {
                Account accountRow = (Account) serviceList.elementAt(i);
                if(accountRow.getLabel().equals(this.service.getLabel()))
                {
                    Vector accountList = accountRow.getAccounts();
                    for(int j = 0; j < accountList.size(); ++j)
                    {
                        AccountInfo accountInfo = (AccountInfo) accountList.elementAt(j);
                        if(accountInfo.getUsername().equals(this.account.getUsername()))
                        {
                            this.remainingItem.setText(accountInfo.getQuota());
                            this.lastSentItem.setText(accountInfo.getLastTimeText());
                            this.account.setValid(accountInfo.isValid());
                            this.account.setSession(accountInfo.getSession());
                            this.account.setTicket(accountInfo.getTicket());
                            return;
                        }
                    }
                    return;
                }
            }
        }
        else if(resultType == 7)
        {
            // A non-SmsForm result of type 7 is taken as the recipient number.
            this.recipientField.setString((String) result);
        }
    }
}
