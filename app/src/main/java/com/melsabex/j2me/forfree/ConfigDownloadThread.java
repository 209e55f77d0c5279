/*
 * Downloads config text from the stored server URL off the UI thread, loads it, sets the form's
 * status and notifies its listener; any exception skips the notify and sets the catch's status
 * text instead.
 */
package com.melsabex.j2me.forfree;

final class ConfigDownloadThread extends Thread {

   private final ConfigForm screen;

   ConfigDownloadThread(ConfigForm screen) {
      this.screen = screen;
   }

   public final void run() {
	     try {
	        String config = ServerApi.fetchConfig(ConfigForm.getConfig().getServerUrl());
	        ConfigForm.getConfig().loadConfig(config);
	        ConfigForm.getStatusItem(this.screen).setText("Da tai xong cau hinh moi.");
	        ConfigForm.notifyListenerOf(this.screen);
	     } catch (Exception e) {
	        ConfigForm.getStatusItem(this.screen).setText("Khong the ket noi den server.");
	     }
	   }
}
