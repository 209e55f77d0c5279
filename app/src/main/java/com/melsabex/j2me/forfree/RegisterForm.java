/*
 * Lets the user see the session code, enter a token, view its expiry and ask for a token by SMS.
 * The constructor reads the session id, token, expiry and SMS settings from the shared AppConfig
 * once. The Ok command hands the form to a FetchThread. The send command goes through a
 * confirmation alert, and its Yes starts an SmsSender that reports back through onResult. The form
 * listens to both its own commands and the alert's, so one commandAction serves both screens.
 * Static accessors give package code the store and the three display items.
 */
package com.melsabex.j2me.forfree;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Form to view and register token/expiry after sending sms code.
 */
public final class RegisterForm extends Form implements ResultListener,
		CommandListener {
	private static AppConfig store = AppConfig.getInstance();

	private Display display;

	private Displayable previous;

	private StringItem codeItem;

	private TextField tokenField;

	private StringItem expiryItem;

	private StringItem infoItem;

	private Command okCommand = new Command("Ok", Command.SCREEN, 0);

	private Command sendCommand = new Command("Gui", Command.SCREEN, 1);

	private Command backCommand = new Command("Tro ve", Command.EXIT, 2);

	private Command yesCommand = new Command("Yes", Command.OK, 0);

	private Command noCommand = new Command("No", Command.EXIT, 1);

	/**
	 * SMS body built once in the constructor from the configured syntax, with each "{0}" replaced
	 * by the session id; the same text appears in the instructions and is sent on Yes.
	 */
	private String messageText;

	/**
	 * Kept so onResult can tell this sender's callback from any other caller.
	 */
	private SmsSender sender;

	/**
	 * Initializes the register form. Parameters: caller — MIDlet host;
	 * display — target display; previous — screen to return to.
	 */
	public RegisterForm(MIDlet caller, Display display, Displayable previous) {
		super("Dang ky");
		this.display = display;
		this.previous = previous;
		codeItem = new StringItem("Code: ", store.getSessionId());
		tokenField = new TextField("Token: ", store.getToken(), 32,
				TextField.ANY);
		expiryItem = new StringItem("Han su dung: ", store.getExpiry());
		messageText = replacePlaceholder("{0}", store.getSessionId(), store
				.getSmsSyntax());
		infoItem = new StringItem(
				"",
				"\nHay dien token de co the gui tin nhan mien phi bang GPRS/3G/Wifi.\n\n"
						+ "De co token hay soan tin: "
						+ messageText
						+ " gui den "
						+ store.getSmsServer()
						+ " "
						+ store.getSmsPrice()
						+ " hoac chon menu [Gui] de chuong trinh gui tin giup ban.");
		append(codeItem);
		append(tokenField);
		append(expiryItem);
		append(infoItem);
		addCommand(okCommand);
		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Handles form commands. Parameters: command — action; item — ignored.
	 */
	public final void commandAction(Command command, Displayable item) {
		Alert alert;
		if (command == okCommand) {
			// The expiry line shows progress text while the check runs on a background thread.
			expiryItem.setText("Kiem tra tai khoan...");
			FetchThread fetchThread = new FetchThread(this);
			fetchThread.start();
			return;
		}
		if (command == sendCommand) {
			alert = new Alert(
					"Khang dinh",
					"Chuong trinh se tu dong gui tin nhan den tong dai "
							+ store.getSmsServer() + " "
							+ store.getSmsPrice() + ". Ban co chac khong?",
					null, AlertType.CONFIRMATION);
			alert.addCommand(yesCommand);
			alert.addCommand(noCommand);
			alert.setCommandListener(this);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert);
			return;
		}
		if (command == backCommand) {
			display.setCurrent(previous);
			return;
		}
		if (command == yesCommand) {
			sender = new SmsSender(store.getSmsServer(), messageText);
			sender.setListener(this);
			sender.start();
			return;
		}
		// Closes the confirmation by putting this form back; nothing is sent.
		if (command == noCommand)
			display.setCurrent(this);
	}

	/**
	 * Replaces placeholder occurrences in a string. Parameters: placeholder —
	 * needle; replacement — substitute; message — original string.
	 */
	private String replacePlaceholder(String placeholder, String replacement,
			String message) {
		int idx = 0;
		while (true) {
			// Each pass replaces only the first match and then searches again from the start, so
			// every occurrence goes. Example: "REG {0} {0}" with "77" becomes "REG 77 {0}" and
			// then "REG 77 77"; when none is left indexOf gives -1 and the loop ends. The message
			// must not be null.
			idx = message.indexOf(placeholder);
			if (idx == 0) {
				message = replacement
						+ message.substring(placeholder.length());
			} else if (idx > 0) {
				message = message.substring(0, idx) + replacement
						+ message.substring(idx + placeholder.length());
			} else {
				break;
			}
		}
		return message;
	}

	/**
	 * Receives callbacks. Parameters: caller — result source; source —
	 * result code.
	 */
	public final void onResult(Object caller, int source) {
		Alert alert;
		if (caller == sender) {
			String text = "";
			// Only codes 0 (sent) and -1 (failed) have text; any other code shows an empty alert.
			if (source == 0) {
				text = "Tin nhan da duoc gui di, xin vui long doi giay lat...";
			} else if (source == -1) {
				text = "Khong the gui tin dang ky.";
			}
			alert = new Alert("Thong bao", text, null, AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			// When the alert is dismissed the display returns to this form.
			display.setCurrent(alert, this);
		}
	}

	/**
	 * Returns the shared config store. Parameters: none.
	 */
	static AppConfig getStore() {
		return store;
	}

	/**
	 * Returns the code item. Parameters: form — owning form.
	 */
	static StringItem getCodeItem(RegisterForm form) {
		return form.codeItem;
	}

	/**
	 * Returns the token field. Parameters: form — owning form.
	 */
	static TextField getTokenField(RegisterForm form) {
		return form.tokenField;
	}

	/**
	 * Returns the expiry item. Parameters: form — owning form.
	 */
	static StringItem getExpiryItem(RegisterForm form) {
		return form.expiryItem;
	}
}
