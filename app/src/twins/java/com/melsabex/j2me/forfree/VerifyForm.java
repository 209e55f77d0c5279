/*
 * Carries one SentRecord through the server steps on a Form whose single status item reports
 * progress. The steps are initial request, login, account check, SMS send and captcha load. Each
 * step starts its own thread that is given this form and reaches its fields through the static
 * accessors at the end. connect picks the first step. With no stored session it starts a fresh
 * request thread. Otherwise it rebuilds a SessionInfo from the record's stored response and code,
 * then checks the account or loads the captcha. The six-argument constructor sets check-only mode.
 * The nine-argument one also records the send time and the phone history.
 */
package com.melsabex.j2me.forfree;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class VerifyForm extends Form implements CommandListener {
  private Display display;
  private Displayable parentScreen;
  private ResultListener listener;
  private Server accountStore;
  private SentRecord account;
  private SessionInfo request;
  private static AppConfig config = AppConfig.getInstance();
  /**
   * Attempt counter owned by the form; helper threads read it with getAttempts and raise it with
   * incrementAttempts.
   */
  private int attempts = 0;
  /**
   * True only for the six-argument constructor; a reused session then goes to the account check
   * instead of the captcha.
   */
  private boolean checkOnly;
  private int mode;
  private String phone;
  private String sessionId;

  private StringItem status;
  private Image captchaImage;
  private TextField captchaField;

  /**
   * Both commands have SCREEN type and priority 0, so commandAction tells them apart by identity.
   */
  Command loginCommand = new Command("Dang nhap", Command.SCREEN, 0);
  Command sendCommand = new Command("Gui", Command.SCREEN, 0);
  private Command backCommand = new Command("Tro ve", Command.EXIT, 1);

  public VerifyForm(MIDlet midlet, Display display, Displayable parentForm,
      String title, Server storeInstance, SentRecord account, String phone,
      String sessionId, int mode) {
    super(title);
    this.display = display;
    this.parentScreen = parentForm;
    this.accountStore = storeInstance;
    this.account = account;
    this.phone = phone;
    this.sessionId = sessionId;
    this.mode = mode;
    this.checkOnly = false;

    status = new StringItem("", "");
    captchaField = new TextField("Captcha: ", "", 16, TextField.ANY);
    this.append(status);
    this.addCommand(backCommand);
    this.setCommandListener(this);
    // The form becomes current before any network step so status text set by the threads is
    // visible.
    display.setCurrent(this);

    // The send time, record, service and phone history are updated before connecting, so they
    // change even if the later steps fail.
    account.setTime2(System.currentTimeMillis());
    accountStore.updateRecord(account);
    config.updateService(storeInstance);
    config.addHistory(phone);
    connect();
  }

  public VerifyForm(MIDlet midlet, Display display, Displayable parentForm,
      String title, Server storeInstance, SentRecord account) {
    super(title);
    this.display = display;
    this.parentScreen = parentForm;
    this.accountStore = storeInstance;
    this.account = account;
    // In this mode phone and sessionId stay null and mode stays 0.
    this.checkOnly = true;

    status = new StringItem("", "");
    captchaField = new TextField("Captcha: ", "", 16, TextField.ANY);
    this.append(status);
    this.addCommand(backCommand);
    this.setCommandListener(this);
    display.setCurrent(this);

    connect();
  }

  private void connect() {
    status.setText("Dang ket noi den server " + config.getActiveHost() + "...");
    // Reuse the stored session when the account already has one, otherwise log in again
    if (!account.isSent() || "".equals(account.getResponse())) {
      ServerRequestThread requestThread = new ServerRequestThread(this);
      requestThread.start();
    } else {
      // The rebuilt session gets status "0", the stored response as cookie and the stored code as
      // ticket.
      request = new SessionInfo();
      request.setStatus("0");
      request.setCookie(account.getResponse());
      request.setTicket(account.getCode());
      if (checkOnly) {
        checkAccount();
      } else {
        try {
          loadCaptcha("sms");
        } catch (Exception e) {
          // Shown if starting the captcha load throws.
          status.setText("Khong the ket noi den server.");
        }
      }
    }
  }

  private void login() {
    status.setText("Dang dang nhap " + accountStore.getName() + " server...");
    LoginThread thread = new LoginThread(this);
    thread.start();
  }

  private void checkAccount() {
    status.setText("Dang kiem tra tai khoan...");
    AccountCheckThread thread = new AccountCheckThread(this);
    thread.start();
  }

  private void sendSms() {
    status.setText("Dang gui sms...");
    SmsSendThread thread = new SmsSendThread(this);
    thread.start();
  }

  private void loadCaptcha(String url) {
    status.setText("Dang tai captcha...");
    RequestThread thread = new RequestThread(this, url);
    thread.start();
  }

  public void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      if (listener != null) {
        // Result code 5 tells the listener the user backed out of verification.
        listener.onResult(this, 5);
      }
      display.setCurrent(parentScreen);
    } else if (c == loginCommand) {
      // Dropping the command before starting the thread stops a second press from starting another
      // one. Clearing the form leaves only the status item, which removes any captcha field or
      // image.
      removeCommand(loginCommand);
      deleteAll();
      append(status);
      login();
    } else if (c == sendCommand) {
      removeCommand(sendCommand);
      deleteAll();
      append(status);
      sendSms();
    }
  }

  public void setListener(ResultListener l) {
    listener = l;
  }

  /**
   * Deletes index 0 repeatedly until the form has no items.
   */
  public void deleteAll() {
    while (size() > 0) {
      delete(0);
    }
  }

  /**
   * Stores the session built by a helper thread and returns the same object.
   */
  static SessionInfo setRequest(VerifyForm form, SessionInfo value) {
    return form.request = value;
  }

  static AppConfig getSession() {
    return config;
  }

  static Server getAccountStore(VerifyForm form) {
    return form.accountStore;
  }

  static SessionInfo getRequest(VerifyForm form) {
    return form.request;
  }

  static void loadCaptchaFor(VerifyForm form, String value) {
    form.loadCaptcha(value);
  }

  static StringItem getStatus(VerifyForm form) {
    return form.status;
  }

  static SentRecord getAccount(VerifyForm form) {
    return form.account;
  }

  static TextField getCaptchaField(VerifyForm form) {
    return form.captchaField;
  }

  static boolean isCheckOnly(VerifyForm form) {
    return form.checkOnly;
  }

  static void runCheckAccount(VerifyForm form) {
    form.checkAccount();
  }

  /**
   * Vibration setting 1, 2 or 3 vibrates for 250, 500 or 1000 ms. Any other value, such as 0, does
   * not vibrate.
   */
  static void vibrate(VerifyForm form) {
    switch (config.getVibration()) {
      case 1:
        form.display.vibrate(250);
        break;
      case 2:
        form.display.vibrate(500);
        break;
      case 3:
        form.display.vibrate(1000);
        break;
    }
  }

  static int getAttempts(VerifyForm form) {
    return form.attempts;
  }

  /**
   * Adds one and returns the new count, so 2 becomes 3. The value argument is not used.
   */
  static int incrementAttempts(VerifyForm form, int value) {
    return ++form.attempts;
  }

  static void runConnect(VerifyForm form) {
    form.connect();
  }

  static String getPhone(VerifyForm form) {
    return form.phone;
  }

  static String getSessionId(VerifyForm form) {
    return form.sessionId;
  }

  static int getMode(VerifyForm form) {
    return form.mode;
  }

  static Image setCaptchaImage(VerifyForm form, Image value) {
    return form.captchaImage = value;
  }

  static Image getCaptchaImage(VerifyForm form) {
    return form.captchaImage;
  }

  static void runLogin(VerifyForm form) {
    form.login();
  }

  static void runSendSms(VerifyForm form) {
    form.sendSms();
  }
}
