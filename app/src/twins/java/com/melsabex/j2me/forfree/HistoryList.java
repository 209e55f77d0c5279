/*
 * Implicit list of the history strings kept in AppConfig, rebuilt from getHistory after every
 * change. Selecting an entry hands its text to the optional ResultListener and returns to the
 * previous screen; delete removes one entry, and delete-all asks first through a modal alert whose
 * two commands come back to this same commandAction.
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

public final class HistoryList extends List implements CommandListener {

	   private Display display;
	   private Displayable previous;
	   private static AppConfig storage = AppConfig.getInstance();
	   /**
	    * Type 1 is Command.SCREEN and 7 is Command.EXIT; selectCommand's priority 0 matters to the
	    * check in commandAction.
	    */
	   private Command selectCommand = new Command("Chon", 1, 0);
	   private Command deleteCommand = new Command("Xoa", 1, 1);
	   private Command deleteAllCommand = new Command("Xoa tat", 1, 2);
	   private Command backCommand = new Command("Tro ve", 7, 5);
	   private Command confirmCommand;
	   private Command cancelCommand;
	   private ResultListener listener;


	   public HistoryList(Server server, MIDlet midlet, Display display, Displayable previous, String title) {
	      // 3 is List.IMPLICIT.
	      super(title, 3);
	      // Confirm and cancel are only added to the delete-all alert, never to the list; type 4
	      // is Command.OK.
	      this.confirmCommand = new Command("Dong y", 4, 0);
	      this.cancelCommand = new Command("Khong", 7, 1);
	      this.display = display;
	      this.previous = previous;
	      this.loadItems();
	      this.addCommand(this.selectCommand);
	      this.addCommand(this.deleteCommand);
	      this.addCommand(this.deleteAllCommand);
	      this.addCommand(this.backCommand);
	      this.setCommandListener(this);
	   }

	   public final void commandAction(Command command, Displayable displayable) {
	      int selectedIndex;
	      // Anything that is neither selectCommand nor a SCREEN command of priority 0 goes to this
	      // branch; the else branch handles selection.
	      if(command != this.selectCommand && (command.getCommandType() != 1 || command.getPriority() != 0)) {
	         if(command == this.deleteCommand) {
	            // An empty list has no selection (-1), and then there is nothing to delete.
	            if(this.getSelectedIndex() >= 0) {
	               HistoryList.storage.removeHistory(this.getString(this.getSelectedIndex()));
	               this.loadItems();
	            }
	         } else if(command == this.deleteAllCommand) {
	            Alert alert;
	            (alert = new Alert("Khang dinh", "Ban co chac muon xoa d/s da gui?", null, AlertType.CONFIRMATION)).addCommand(this.confirmCommand);
	            alert.addCommand(this.cancelCommand);
	            alert.setCommandListener(this);
	            // -2 is Alert.FOREVER, so the alert stays up until confirm or cancel is pressed.
	            alert.setTimeout(-2);
	            this.display.setCurrent(alert);
	         } else if(command == this.backCommand) {
	            this.display.setCurrent(this.previous);
	         } else if(command == this.confirmCommand) {
	        	// Replaces the stored history with an empty Vector; loadItems then leaves the list
	        	// empty.
	        	HistoryList.storage.setHistory(new Vector());
	            this.display.setCurrent(this);
	            this.loadItems();
	         } else if(command == this.cancelCommand) {
	            this.display.setCurrent(this);
	         }
	      } else {
	         // The code 7 is passed as is; with no selection or no listener nothing is reported,
	         // but the screen still goes back.
	         if((selectedIndex = this.getSelectedIndex()) >= 0 && this.listener != null) {
	            this.listener.onResult(this.getString(this.getSelectedIndex()), 7);
	         }

	         this.display.setCurrent(this.previous);
	      }
	   }

	   public final void setListener(ResultListener listener) {
	      this.listener = listener;
	   }

	   /**
	    * Rebuilds the items in getHistory order, so getString of a selected index is the stored
	    * entry text.
	    */
	   private void loadItems() {
	      this.deleteAll();
	      Vector history = HistoryList.storage.getHistory();

	      for(int i = 0; i < history.size(); ++i) {
	         this.append((String)history.elementAt(i), null);
	      }

	   }

	   public final void deleteAll() {
	      while(this.size() > 0) {
	         this.delete(0);
	      }

	   }
	}
