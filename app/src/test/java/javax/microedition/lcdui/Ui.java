package javax.microedition.lcdui;

import java.util.Vector;

/**
 * Test helper: what a person does on the phone (pick a command, edit a field), reached through the
 * emulator's own lcdui package, which keeps commands and listeners package-private.
 */
public final class Ui {

	public static Vector commands(Displayable d) {
		return d.getCommands();
	}

	/** Fires the command with this label, as its soft key or menu entry would. */
	public static void press(Displayable d, String label) {
		Vector commands = d.getCommands();
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				CommandListener l = d.getCommandListener();
				(l == null ? Alert.defaultListener : l).commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d.getTitle());
	}

	/** Dismisses an alert that has no commands of its own. */
	public static void dismiss(Alert alert) {
		Alert.defaultListener.commandAction(Alert.DISMISS_COMMAND, alert);
	}

	/** Selects a row of an implicit list, as the select key does. */
	public static void select(List list, int index) {
		list.setSelectedIndex(index, true);
		list.getCommandListener().commandAction(List.SELECT_COMMAND, list);
	}

	public static void type(Form form, TextField field, String text) {
		field.setString(text);
		form.fireItemStateListener(field);
	}

	public static void choose(Form form, ChoiceGroup group, int index) {
		group.setSelectedIndex(index, true);
		form.fireItemStateListener(group);
	}
}
