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

/**
 * Main SMS sending flow with captcha and session handling.
 */
public final class SmsForm extends Form implements CommandListener {
	private static AppConfig store = AppConfig.getInstance();

	private Account account;

	private Display display;

	private String content;

	private Command backCommand = new Command("Tro ve", Command.EXIT, 1);

	Command loginCommand = new Command("Dang nhap", Command.SCREEN, 0);

	Command sendCommand = new Command("Gui", Command.SCREEN, 0);

	private Displayable previous;

	private ResultListener listener;

	private StringItem statusItem;

	private TextField captchaField;

	private AccountInfo accountInfo;

	private Image captchaImage;

	private String phone;

	private int smsType;

	private int retryCount = 0;

	private boolean checkOnly;

	private SessionInfo response;

	/**
	 * Initializes the send flow form. Parameters: caller — MIDlet host;
	 * display — target display; previous — screen to return to; account —
	 * target service; accountInfo — its account; phone — destination number;
	 * content — message text; smsType — 0 free, 1 paid.
	 */
	public SmsForm(MIDlet caller, Display display, Displayable previous,
			Account account, AccountInfo accountInfo, String phone,
			String content, int smsType) {
		super("Gui SMS");
		this.display = display;
		this.previous = previous;
		this.account = account;
		this.accountInfo = accountInfo;
		this.phone = phone;
		this.content = content;
		this.smsType = smsType;
		checkOnly = false;
		statusItem = new StringItem("", "");
		captchaField = new TextField("Captcha: ", "", 16, TextField.ANY);
		append(statusItem);
		addCommand(backCommand);
		setCommandListener(this);
		// The form is shown before connect so status text set by the worker threads is visible.
		display.setCurrent(this);
		// The send time is stamped and saved, and the number added to the sent list, before any
		// network request.
		this.accountInfo.setLastTime(System.currentTimeMillis());
		this.account.updateAccount(this.accountInfo);
		store.updateService(this.account);
		store.addPhoneNumber(phone);
		connect();
	}

	/**
	 * Initializes the check-only flow. Parameters: caller — MIDlet host;
	 * display — target display; previous — screen to return to; account —
	 * service; accountInfo — its account.
	 */
	public SmsForm(MIDlet caller, Display display, Displayable previous,
			Account account, AccountInfo accountInfo) {
		super("Kiem tra tai khoan");
		this.display = display;
		this.previous = previous;
		this.account = account;
		this.accountInfo = accountInfo;
		// In this flow phone and content stay null and smsType stays 0.
		checkOnly = true;
		statusItem = new StringItem("", "");
		captchaField = new TextField("Captcha: ", "", 16, TextField.ANY);
		append(statusItem);
		addCommand(backCommand);
		setCommandListener(this);
		display.setCurrent(this);
		connect();
	}

	/**
	 * Starts login or validation flow. Parameters: none.
	 */
	private void connect() {
		statusItem.setText("Dang ket noi den server " + store.getHost() + "...");
		// A valid stored session skips the login request: a response with status "0" is built from
		// the saved cookie and ticket.
		if (accountInfo.isValid() && !"".equals(accountInfo.getSession())) {
			response = new SessionInfo();
			response.setStatus("0");
			response.setCookie(accountInfo.getSession());
			response.setTicket(accountInfo.getTicket());
			if (checkOnly) {
				startCheckThread();
			} else {
				// Captcha accounts fetch an "sms" captcha first; others send at once.
				try {
					if (account.isSmsCaptcha()) {
						loadCaptcha("sms");
					} else {
						startSendThread();
					}
				} catch (Exception e) {
					statusItem.setText("Khong the ket noi den server.");
				}
			}
		} else {
			// Without a reusable session the ServerRequestThread runs the full request flow.
			ServerRequestThread requestThread = new ServerRequestThread(this);
			requestThread.start();
		}
	}

	/**
	 * Starts login thread. Parameters: none.
	 */
	private void startLoginThread() {
		statusItem.setText("Dang dang nhap " + account.getName() + " server...");
		LoginThread loginThread = new LoginThread(this);
		loginThread.start();
	}

	/**
	 * Starts check thread. Parameters: none.
	 */
	private void startCheckThread() {
		statusItem.setText("Dang kiem tra tai khoan...");
		CheckAccountThread checkThread = new CheckAccountThread(this);
		checkThread.start();
	}

	/**
	 * Starts SMS send thread. Parameters: none.
	 */
	private void startSendThread() {
		statusItem.setText("Dang gui sms...");
		SendSmsThread sendThread = new SendSmsThread(this);
		sendThread.start();
	}

	/**
	 * Starts captcha fetch. Parameters: act — action/captcha key.
	 */
	private void loadCaptcha(String act) {
		statusItem.setText("Dang tai captcha...");
		SendRequestThread requestThread = new SendRequestThread(this, act);
		requestThread.start();
	}

	/**
	 * Handles form commands. Parameters: command — action; item — ignored.
	 */
	public final void commandAction(Command command, Displayable item) {
		if (command == backCommand) {
			if (listener != null)
				listener.onResult(this, 5);
			display.setCurrent(previous);
			return;
		}
		if (command == loginCommand) {
			// The command is removed before the thread starts so a second press cannot start a
			// second thread; the form is cut back to the status line.
			removeCommand(loginCommand);
			deleteAll();
			append(statusItem);
			startLoginThread();
			return;
		}
		if (command == sendCommand) {
			removeCommand(sendCommand);
			deleteAll();
			append(statusItem);
			startSendThread();
		}
	}

	/**
	 * Sets the result listener. Parameters: listener — callback.
	 */
	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears all Form items. Parameters: none.
	 */
	public final void deleteAll() {
		// Deletes from index 0 until empty; an empty form is left as is.
		while (size() > 0) {
			delete(0);
		}
	}

	/**
	 * Stores the server response. Parameters: form — owning form; response —
	 * new response.
	 */
	static SessionInfo setResponse(SmsForm form, SessionInfo response) {
		// Static accessors let the worker threads read and change this form's private state.
		form.response = response;
		return response;
	}

	/**
	 * Returns the shared config store. Parameters: none.
	 */
	static AppConfig getStore() {
		return store;
	}

	/**
	 * Returns the account. Parameters: form — owning form.
	 */
	static Account getAccount(SmsForm form) {
		return form.account;
	}

	/**
	 * Returns the last server response. Parameters: form — owning form.
	 */
	static SessionInfo getResponse(SmsForm form) {
		return form.response;
	}

	/**
	 * Starts captcha fetch. Parameters: form — owning form; act —
	 * action/captcha key.
	 */
	static void requestCaptcha(SmsForm form, String act) {
		form.loadCaptcha(act);
	}

	/**
	 * Starts login thread. Parameters: form — owning form.
	 */
	static void login(SmsForm form) {
		form.startLoginThread();
	}

	/**
	 * Returns the status item. Parameters: form — owning form.
	 */
	static StringItem getStatusItem(SmsForm form) {
		return form.statusItem;
	}

	/**
	 * Returns the account. Parameters: form — owning form.
	 */
	static AccountInfo getAccountInfo(SmsForm form) {
		return form.accountInfo;
	}

	/**
	 * Returns the captcha field. Parameters: form — owning form.
	 */
	static TextField getCaptchaField(SmsForm form) {
		return form.captchaField;
	}

	/**
	 * Returns true for the check-only flow. Parameters: form — owning form.
	 */
	static boolean isCheckOnly(SmsForm form) {
		return form.checkOnly;
	}

	/**
	 * Starts SMS send thread. Parameters: form — owning form.
	 */
	static void send(SmsForm form) {
		form.startSendThread();
	}

	/**
	 * Starts check thread. Parameters: form — owning form.
	 */
	static void checkAccount(SmsForm form) {
		form.startCheckThread();
	}

	/**
	 * Vibrates according to the configured mode (1, 2 or 3). Parameters:
	 * form — owning form.
	 */
	static void vibrateByPreference(SmsForm form) {
		// Modes 1, 2 and 3 vibrate 250, 500 and 1000 ms; any other value, e.g. 0, does not
		// vibrate.
		switch (store.getVibration()) {
		case 1:
			form.display.vibrate(250);
			return;
		case 2:
			form.display.vibrate(500);
			return;
		case 3:
			form.display.vibrate(1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the retry count. Parameters: form — owning form.
	 */
	static int getRetryCount(SmsForm form) {
		return form.retryCount;
	}

	/**
	 * Increments and returns the retry count; the int argument is not used.
	 * Parameters: form — owning form.
	 */
	static int incrementRetryCount(SmsForm form, int ignored) {
		// Returns the new value, e.g. 0 becomes 1; nothing in this class resets the count.
		return ++form.retryCount;
	}

	/**
	 * Restarts the connect flow. Parameters: form — owning form.
	 */
	static void reconnect(SmsForm form) {
		form.connect();
	}

	/**
	 * Returns the destination number. Parameters: form — owning form.
	 */
	static String getPhone(SmsForm form) {
		return form.phone;
	}

	/**
	 * Returns the message text. Parameters: form — owning form.
	 */
	static String getContent(SmsForm form) {
		return form.content;
	}

	/**
	 * Returns the SMS type. Parameters: form — owning form.
	 */
	static int getSmsType(SmsForm form) {
		return form.smsType;
	}

	/**
	 * Stores the captcha image. Parameters: form — owning form; image —
	 * captcha image.
	 */
	static Image setCaptchaImage(SmsForm form, Image image) {
		form.captchaImage = image;
		return image;
	}

	/**
	 * Returns the captcha image. Parameters: form — owning form.
	 */
	static Image getCaptchaImage(SmsForm form) {
		return form.captchaImage;
	}

}
