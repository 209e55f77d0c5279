/*
 * Edits the shared AppConfig. The constructor loads each setting into a choice group or text
 * field. The back command writes every control's value back to the config, saves it through
 * ConfigStore and returns to the previous screen. Both yes/no settings map index 0 to true and
 * index 1 to false, in both directions.
 */
package com.melsabex.j2me.forfree;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public final class SettingsForm extends Form implements CommandListener {
	
	private static AppConfig config = AppConfig.getInstance();

	private Display display;
	private Displayable previous;
	
	private ChoiceGroup hostGroup;
	private ChoiceGroup autoConfigGroup;
	private ChoiceGroup autoAccountGroup;
	private ChoiceGroup vibrationGroup;
	private TextField signatureField;
	
	private Command backCommand = new Command("Tro ve", Command.STOP, 1);
	
	public SettingsForm(MIDlet midlet, Display display, Displayable previous, String title) {
		super(title);
		
		this.display = display;
		this.previous = previous;
		
		Vector hostsList = config.getHosts();
		
		hostGroup = new ChoiceGroup("Quan ly host", ChoiceGroup.EXCLUSIVE);
		for (int i = 0; i < hostsList.size(); i++) {
			String host = (String) hostsList.elementAt(i);
			hostGroup.append(host, null);
			// Selects the entry equal to the current host. If none matches, an exclusive group
			// keeps its default choice, the first entry, and that host is written back on leaving.
			if (host.equals(config.getHost())) {
				hostGroup.setSelectedIndex(i, true);
			}
		}

		autoConfigGroup = new ChoiceGroup("Tai cau hinh", ChoiceGroup.EXCLUSIVE, new String[] {"Tu dong", "Bang tay" }, null);
		
		autoAccountGroup = new ChoiceGroup("Kiem tra tai khoan", ChoiceGroup.EXCLUSIVE, new String[] {"Tu dong", "Bang tay" }, null);
		
		vibrationGroup = new ChoiceGroup("Muc do rung", ChoiceGroup.EXCLUSIVE, new String[] {"Khong rung", "Rung nhe", "Rung vua", "Rung manh" }, null);
		
		// The stored signature must fit the 64-character limit, or the TextField constructor
		// throws IllegalArgumentException.
		signatureField = new TextField("Chu ky: ", config.getSignature(), 64, TextField.ANY);

		autoConfigGroup.setSelectedIndex(config.isAutoConfig() ? 0 : 1, true);
		autoAccountGroup.setSelectedIndex(config.isAutoAccount() ? 0 : 1, true);
		// The vibration level is used directly as an index, so it must lie from 0 to 3 to match
		// the four choices.
		vibrationGroup.setSelectedIndex(config.getVibration(), true);
		
		append(hostGroup);
		append(autoConfigGroup);
		append(autoAccountGroup);
		append(vibrationGroup);
		append(signatureField);
		
		addCommand(backCommand);
		
		setCommandListener(this);
	}
	
	public final void commandAction(Command action, Displayable d) {
		if (action == backCommand) {
			config.setHost(hostGroup.getString(hostGroup.getSelectedIndex()));
			config.setAutoConfig(autoConfigGroup.getSelectedIndex() == 0);
			config.setAutoAccount(autoAccountGroup.getSelectedIndex() == 0);
			config.setVibration(vibrationGroup.getSelectedIndex());
			config.setSignature(signatureField.getString());
			
			try {
				// A RecordStoreException is swallowed, so the screen still returns and the new
				// values remain in the in-memory config.
				ConfigStore.saveConfig();
			} catch (RecordStoreException e) {}
			
			display.setCurrent(previous);
		}
	}
	
	public final void deleteAll() {
		// Removes the first item until none is left, because each delete shifts the later items
		// down.
		while (this.size() > 0) {
			this.delete(0);
		}
	}

}
