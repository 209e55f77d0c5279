package com.melsabex.j2me.forfree;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Form to add a new account/message entry.
 */
public final class LoginForm extends Form implements CommandListener {
	private static AppConfig store = AppConfig.getInstance();

	private Account account;

	private Display display;

	private Command saveCommand = new Command("Luu", Command.SCREEN, 1);

	private Command cancelCommand = new Command("Huy", Command.SCREEN, 2);

	private TextField usernameField;

	private TextField passwordField;

	private Displayable previous;

	private ResultListener listener;

	/**
	 * Initializes the login form. Parameters: caller — MIDlet host; display —
	 * target display; previous — screen to return to; title — form title;
	 * account — target account.
	 */
	public LoginForm(MIDlet caller, Display display, Displayable previous,
			String title, Account account) {
		super(title);
		new Command("Thoat", Command.EXIT, 3);
		this.account = account;
		this.display = display;
		this.previous = previous;
		usernameField = new TextField("Username: ", "", 32, TextField.ANY);
		passwordField = new TextField("Password: ", "", 32,
				TextField.PASSWORD);
		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
		append(usernameField);
		append(passwordField);
	}

	/**
	 * Handles form commands. Parameters: command — action; item — ignored.
	 */
	public final void commandAction(Command command, Displayable item) {
		if (command == cancelCommand) {
			display.setCurrent(previous);
			return;
		}
		// Builds a new entry from the typed values and appends it; empty or repeated usernames are
		// not checked here.
		if (command == saveCommand) {
			AccountInfo accountInfo = new AccountInfo(usernameField.getString(),
					passwordField.getString());
			account.addAccount(accountInfo);
			// Writes the account back to the shared config in memory only; saving to the record
			// store is left to the listener.
			store.updateService(account);
			// Result code 2 reports an added entry; AccountListForm reacts by saving the config
			// and rebuilding its list.
			if (listener != null)
				listener.onResult(this, 2);
			display.setCurrent(previous);
		}
	}

	/**
	 * Sets the result listener. Parameters: listener — callback.
	 */
	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}
}
