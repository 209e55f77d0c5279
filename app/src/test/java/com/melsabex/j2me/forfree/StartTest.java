package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashChecksTheServerThenListsServices() throws Exception {
		// The stand-in's config is newer than the built-in one, so the config alert comes first.
		ServerListScreen list = Phone.start();
		assertEquals("Dich vu mang", list.getTitle());
		Vector commands = Ui.commands(list);
		String labels = "";
		for (int i = 0; i < commands.size(); i++) {
			labels += ((Command) commands.elementAt(i)).getLabel() + ",";
		}
		assertEquals("Chon,Tai cau hinh moi,Tuy chon,Dang ky,Thoat,", labels);
		assertTrue(AppConfig.getInstance().isConfigChanged());
	}
}
