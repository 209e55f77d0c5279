/*
 * Shows one list entry per record in a Server's record Vector, labelled by recipient, and acts on
 * the chosen entry. Select opens an SmsComposeForm, going through a VerifyForm first when auto
 * account is on. Add opens an AccountForm whose result saves the config and reloads the list.
 * Delete removes the entry, and back or exit leave the screen. List position i and
 * records.elementAt(i) stay matched because reload appends in Vector order and delete removes the
 * same index from both.
 */
package com.melsabex.j2me.forfree;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public final class AccountListForm extends List implements ResultListener,
    CommandListener {
  private Display display;
  private Displayable parentScreen;
  private MIDlet midlet;
  private Server accountStore;
  /**
   * One shared config instance, read here to decide whether selecting an entry verifies the
   * account first.
   */
  private static AppConfig config = AppConfig.getInstance();

  private Command selectCommand = new Command("Chon", Command.SCREEN, 0);
  private Command addAccountCommand = new Command("Them", Command.SCREEN, 1);
  private Command deleteAccountCommand = new Command("Xoa", Command.SCREEN, 2);
  private Command exitCommand = new Command("Thoat", Command.SCREEN, 3);
  private Command backCommand = new Command("Tro ve", Command.EXIT, 4);

  public AccountListForm(MIDlet midlet, Display display, Displayable parentForm,
      String title, Server storeInstance) {
    super(title, List.IMPLICIT);
    this.accountStore = storeInstance;
    this.midlet = midlet;
    this.display = display;
    this.parentScreen = parentForm;
    reload();

    this.addCommand(selectCommand);
    this.addCommand(addAccountCommand);
    this.addCommand(deleteAccountCommand);
    this.addCommand(backCommand);
    this.addCommand(exitCommand);
    setCommandListener(this);
  }

  /**
   * Clears the list and rebuilds it from the Vector so list indices line up with record indices
   * again.
   */
  private void reload() {
    deleteAll();
    Vector records = accountStore.getRecords();
    for (int i = 0; i < records.size(); i++) {
      append(((SentRecord) records.elementAt(i)).getRecipient(), null);
    }
  }

  public void commandAction(Command c, Displayable d) {
    // The second test catches the list's implicit select action, which MIDP delivers as
    // List.SELECT_COMMAND, a SCREEN command with priority 0.
    if (c == selectCommand
        || (c.getCommandType() == Command.SCREEN && c.getPriority() == 0)) {
      int selected = getSelectedIndex();
      if (selected >= 0) {
        SentRecord sentItem = (SentRecord) accountStore.getRecords()
            .elementAt(selected);
        SmsComposeForm smsForm = new SmsComposeForm(midlet, display, this,
            accountStore.getName() + " - " + sentItem.getRecipient(),
            accountStore, sentItem);
        // The six-argument VerifyForm makes itself current and reports to the compose form when it
        // is backed out of. Without auto account the compose form is shown directly.
        if (config.isAutoAccount()) {
          VerifyForm verifyForm = new VerifyForm(midlet, display, smsForm,
              "Kiem tra tai khoan", accountStore, sentItem);
          verifyForm.setListener(smsForm);
        } else {
          display.setCurrent(smsForm);
        }
      }
    } else if (c == addAccountCommand) {
      AccountForm accountForm = new AccountForm(midlet, display, this,
          "Them tai khoan - " + accountStore.getName(), accountStore);
      accountForm.setResultListener(this);
      display.setCurrent(accountForm);
    } else if (c == deleteAccountCommand) {
      int selected = getSelectedIndex();
      if (selected >= 0) {
        // Removing the same index from the Vector and the list keeps the two aligned for later
        // selections.
        accountStore.getRecords().removeElementAt(selected);
        delete(selected);
      }
    } else if (c == backCommand) {
      display.setCurrent(parentScreen);
    } else if (c == exitCommand) {
      try {
        // A failed save is ignored and the MIDlet still exits.
        ConfigStore.saveConfig();
      } catch (RecordStoreException e) {
      }
      midlet.notifyDestroyed();
    }
  }

  public void onResult(Object source, int what) {
    // Only results coming from an AccountForm lead to a save and a list reload.
    if (source instanceof AccountForm) {
      try {
        ConfigStore.saveConfig();
      } catch (RecordStoreException e) {
      }
      reload();
    }
  }

  /**
   * Xóa toàn bộ phần tử trong list
   */
  public void deleteAll() {
    while (size() > 0) {
      delete(0);
    }
  }
}
