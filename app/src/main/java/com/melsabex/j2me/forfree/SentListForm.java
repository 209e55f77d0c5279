/*
 * Lists the phone numbers kept in the shared AppConfig and lets the user pick one, delete one or
 * clear all. After every change the rows are rebuilt from the store, so the list follows its
 * order. Picking hands the chosen number to the listener with result code 7 and returns to the
 * previous screen. Clearing goes through a confirmation alert whose commands this form also
 * handles.
 */
package com.melsabex.j2me.forfree;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Shows list of phone numbers already sent to provider.
 */
public final class SentListForm extends List implements CommandListener {
	private static AppConfig store = AppConfig.getInstance();

	private Display display;

	private Displayable previous;

	private Command chooseCommand = new Command("Chon", Command.SCREEN, 0);

	private Command deleteCommand = new Command("Xoa", Command.SCREEN, 1);

	private Command clearAllCommand = new Command("Xoa tat", Command.SCREEN, 2);

	private Command confirmCommand = new Command("Dong y", Command.OK, 0);

	private Command cancelCommand = new Command("Khong", Command.EXIT, 1);

	private Command backCommand = new Command("Tro ve", Command.EXIT, 5);

	private ResultListener listener;

	/**
	 * Initializes the sent list form. Parameters: account — selected
	 * account; caller — MIDlet host; display — target display; previous —
	 * screen to return to.
	 */
	public SentListForm(Account account, MIDlet caller, Display display,
			Displayable previous) {
		super("D/s da gui", List.IMPLICIT);
		this.display = display;
		this.previous = previous;
		reloadItems();
		addCommand(chooseCommand);
		addCommand(deleteCommand);
		addCommand(clearAllCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Handles commands. Parameters: command — action; item — ignored.
	 */
	public final void commandAction(Command command, Displayable item) {
		Alert alert;
		int idx;
		// Besides Chon, a SCREEN command with priority 0 matches the List's implicit select
		// command, which is how a press on a row arrives.
		if (command == chooseCommand
				|| (command.getCommandType() == Command.SCREEN && command
						.getPriority() == 0)) {
			if ((idx = getSelectedIndex()) >= 0) {
				if (listener != null)
					listener.onResult(getString(getSelectedIndex()), 7);
			}
			// Returns to the previous screen even when no row is selected.
			display.setCurrent(previous);
			return;
		}
		if (command == deleteCommand) {
			idx = getSelectedIndex();
			if (idx >= 0) {
				// Removal goes by the number's text, not by the row index.
				store.removePhoneNumber(getString(idx));
				reloadItems();
			}
			return;
		}
		if (command == clearAllCommand) {
			alert = new Alert("Khang dinh",
					"Ban co chac muon xoa d/s da gui?", null,
					AlertType.CONFIRMATION);
			alert.addCommand(confirmCommand);
			alert.addCommand(cancelCommand);
			alert.setCommandListener(this);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert);
			return;
		}
		if (command == backCommand) {
			display.setCurrent(previous);
			return;
		}
		if (command == confirmCommand) {
			// Clearing replaces the stored vector with a new empty one.
			store.setPhoneNumbers(new Vector());
			display.setCurrent(this);
			reloadItems();
			return;
		}
		if (command == cancelCommand) {
			// Cancel only closes the confirmation and leaves the list unchanged.
			display.setCurrent(this);
		}
	}

	/**
	 * Sets the result listener. Parameters: listener — callback.
	 */
	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Reloads the sent list items. Parameters: none.
	 */
	private void reloadItems() {
		deleteAll();
		Vector numbers = store.getPhoneNumbers();
		// Each stored element is cast to String, so the store must hold only strings.
		for (int i = 0; i < numbers.size(); i++)
			append((String) numbers.elementAt(i), null);
	}

	/**
	 * Clears all List items. Parameters: none.
	 */
	public final void deleteAll() {
		// Removing row 0 until the size is zero empties the list one row at a time.
		while (size() > 0)
			delete(0);
	}
}
