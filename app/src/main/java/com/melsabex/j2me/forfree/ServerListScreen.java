/*
 * Main list of the services held in AppConfig, one item per service name in Vector order. Choosing
 * an item opens an AccountListForm for that service; other commands open settings, registration or
 * a ConfigForm, and exit saves the config and ends the MIDlet. The list registers itself as
 * listener of each ConfigForm it opens, and onResult rebuilds the items, saving the config again,
 * when a ConfigForm or AccountListForm reports back.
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

public final class ServerListScreen extends List
	   implements ResultListener, CommandListener {

	   private MIDlet midlet;
	   private Display display;
	   private static AppConfig storage = AppConfig.getInstance();
	   private Command selectCommand = new Command("Chon", Command.SCREEN, 0);
	   private Command downloadCommand = new Command("Tai cau hinh moi", Command.SCREEN, 1);
	   private Command optionsCommand = new Command("Tuy chon", Command.SCREEN, 2);
	   private Command registerCommand = new Command("Dang ky", Command.SCREEN, 3);
	   private Command exitCommand = new Command("Thoat", Command.EXIT, 3);
	   // The screen the splash shows: the config screen that auto config opens, else this list.
	   // Null while the constructor runs.
	   private Displayable first;


	   public ServerListScreen(MIDlet midlet, Display display, String title) {
	      super(title, List.IMPLICIT);
	      this.midlet = midlet;
	      this.display = display;
	      this.reloadServers();
	      this.addCommand(this.selectCommand);
	      this.addCommand(this.downloadCommand);
	      this.addCommand(this.optionsCommand);
	      this.addCommand(this.registerCommand);
	      this.addCommand(this.exitCommand);
	      this.setCommandListener(this);
	      // Runs after the commands are attached, so the config screen opens over a fully set-up
	      // list; the splash shows it in the list's place (getFirst).
	      if(storage.isAutoConfig()) {
	         this.showConfigScreen();
	      } else {
	         this.first = this;
	      }

	   }

	   public final void commandAction(Command command, Displayable displayable) {
	      int selectedIndex;
	      if(command == this.exitCommand) {
	         try {
				ConfigStore.saveConfig();
			} catch (RecordStoreException e) {
			}
	         // notifyDestroyed does not call destroyApp, so this save is the only one on this exit
	         // path.
	         this.midlet.notifyDestroyed();
	      } else if((command == this.selectCommand || command.getCommandType() == Command.SCREEN && command.getPriority() == 0) && (selectedIndex = this.getSelectedIndex()) >= 0) {
	    	  // The selected index is used directly on getServices, which holds only while the
	    	  // items mirror that Vector in order, as reloadServers makes them.
	    	  AccountListForm accountForm = new AccountListForm(this.midlet, this.display, this, (Account)storage.getServices().elementAt(selectedIndex));
	          this.display.setCurrent(accountForm);
	      } else if(command == this.optionsCommand) {
	    	  SettingsForm settingsForm = new SettingsForm(this.midlet, this.display, this, "Tuy chon");
	         this.display.setCurrent(settingsForm);
	      } else if(command == this.downloadCommand) {
	         this.showConfigScreen();
	      } else if(command == this.registerCommand) {
	         this.display.setCurrent(new RegisterForm(this.midlet, this.display, this));
	      }

	   }

	   /**
	    * The code argument is not read; either source rebuilds the list, and any other source is
	    * ignored.
	    */
	   public final void onResult(Object source, int code) {
	      if(source instanceof AccountListForm) {
	         this.reloadServers();
	      } else if(source instanceof ConfigForm) {
	         this.reloadServers();
	      }

	   }

	   /**
	    * Clears and refills the items in Vector order so indexes match getServices, then saves the
	    * config; a RecordStoreException is ignored and the list still shows.
	    */
	   private void reloadServers() {
	      this.deleteAll();
	      Vector services = storage.getServices();

	      for(int i = 0; i < services.size(); ++i) {
	         this.append(((Account)services.elementAt(i)).getName(), null);
	      }
	      try {
			ConfigStore.saveConfig();
		} catch (RecordStoreException e) {
		}

	   }

	   private void showConfigScreen() {
		   ConfigForm configForm = new ConfigForm(this.midlet, this.display, this);
	      configForm.setListener(this);
	      // Opened by the constructor, the splash shows it, so that the list does not cover it.
	      if(this.first == null) {
	         this.first = configForm;
	      } else {
	         this.display.setCurrent(configForm);
	      }
	      try {
			ConfigStore.saveConfig();
		} catch (RecordStoreException e) {
		}
	   }

	   static Displayable getFirst(ServerListScreen screen) {
	      return screen.first;
	   }

	   /**
	    * Removes items from the front one at a time until size is 0; on an empty list it does
	    * nothing.
	    */
	   public final void deleteAll() {
	      while(this.size() > 0) {
	         this.delete(0);
	      }

	   }
	}
