package com.melsabex.j2me.forfree;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 * Shows accounts for a selected provider/service.
 */
public final class AccountListForm extends List implements ResultListener, CommandListener {
	private static AppConfig store = AppConfig.getInstance();

	private Account account;

	private MIDlet midlet;

	private Display display;

	private Displayable previous;

	private Command selectCommand = new Command("Chon", Command.SCREEN, 0);

	private Command addAccountCommand = new Command("Them", Command.SCREEN, 1);

	private Command deleteAccountCommand = new Command("Xoa", Command.SCREEN, 2);

	private Command exitCommand = new Command("Thoat", Command.SCREEN, 3);

	private Command backCommand = new Command("Tro ve", Command.EXIT, 4);

	/**
	 * Initializes the account list form. Parameters: midlet — MIDlet host;
	 * display — target display; previous — screen to return to; account —
	 * selected account/provider.
	 */
	public AccountListForm(MIDlet midlet, Display display, Displayable previous, Account account) {
		// The title is the service name; rows follow account.getAccounts() in order, so a list
		// index is also the vector index.
		super(account.getName(), List.IMPLICIT);
		this.account = account;
		this.midlet = midlet;
		this.display = display;
		this.previous = previous;
		reloadAccounts();
		addCommand(selectCommand);
		addCommand(addAccountCommand);
		addCommand(deleteAccountCommand);
		addCommand(backCommand);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	/**
	 * Rebuilds the account list items. Parameters: none.
	 */
	private void reloadAccounts() {
		deleteAll();
		Vector v = account.getAccounts();
		for (int i = 0; i < v.size(); i++) {
			AccountInfo acc = (AccountInfo) v.elementAt(i);
			append(acc.getUsername(), null);
		}
	}

	/**
	 * Handles commands. Parameters: command — action; item — ignored.
	 */
	public final void commandAction(Command command, Displayable item) {
		int idx;
		// A SCREEN command with priority 0 also matches the List's implicit
		// select command.
		if (command == selectCommand || (command.getCommandType() == Command.SCREEN && command.getPriority() == 0)) {
			// With nothing selected, e.g. an empty list, nothing happens.
			if ((idx = getSelectedIndex()) < 0)
				return;
			AccountInfo info = (AccountInfo) account.getAccounts().elementAt(idx);

			SmsComposeForm compose = new SmsComposeForm(midlet, display, this, account, info);
			// With auto account check on, the account check runs first, with the compose form as its
			// back screen and listener; otherwise the compose form shows directly.
			if (store.isAutoAccount()) {
				SmsForm form = new SmsForm(midlet, display, compose, account, info);
				form.setListener(compose);
			} else {
				display.setCurrent(compose);
			}
		} else if (command == addAccountCommand) {
			LoginForm form = new LoginForm(midlet, display, this, "Them tai khoan - "
					+ account.getName(), account);
			form.setListener(this);
			display.setCurrent(form);
		} else if (command == deleteAccountCommand) {
			if ((idx = getSelectedIndex()) >= 0) {
				// Removes from the vector and the list at the same index to keep them aligned; the
				// change is saved only on the next saveConfig.
				account.getAccounts().removeElementAt(idx);
				delete(idx);
			}
		} else if (command == backCommand) {
			display.setCurrent(previous);
		} else if (command == exitCommand) {
			try {
				// A failed save is ignored so the MIDlet still exits.
				ConfigStore.saveConfig();
			} catch (RecordStoreException e) {
			}
			midlet.notifyDestroyed();
		}
	}

	/**
	 * Receives callbacks. Parameters: caller — result source; source —
	 * result code.
	 */
	public final void onResult(Object caller, int source) {
		// Only results from LoginForm save the config and rebuild the list; other callers are
		// ignored.
		if (caller instanceof LoginForm) {
			try {
				ConfigStore.saveConfig();
			} catch (RecordStoreException e) {
			}
			reloadAccounts();
		}
	}

	/**
	 * Clears all list items. Parameters: none.
	 */
	public final void deleteAll() {
		while (size() > 0)
			delete(0);
	}
}
