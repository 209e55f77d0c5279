package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class SentListTest {

	@Test
	public void chooseRemoveAndClearSentNumbers() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		AppConfig config = AppConfig.getInstance();
		config.addPhoneNumber("0911111111");
		config.addPhoneNumber("0922222222");
		config.addPhoneNumber("0933333333");
		SmsComposeForm compose = Phone.compose(Phone.addAccount(list, 0, "0987000001", "matkhau1"));

		Ui.press(compose, "D/s da gui");
		SentListForm sent = Phone.await(SentListForm.class);
		assertEquals(3, sent.size());
		Ui.select(sent, 1);
		Phone.await(SmsComposeForm.class);
		assertEquals("0922222222", ((TextField) compose.get(1)).getString());

		Ui.press(compose, "D/s da gui");
		sent = Phone.await(SentListForm.class);
		sent.setSelectedIndex(0, true);
		Ui.press(sent, "Xoa");
		assertEquals(2, sent.size());
		assertEquals("0922222222", sent.getString(0));

		Ui.press(sent, "Xoa tat");
		Ui.press(Phone.alert("Ban co chac muon xoa d/s da gui?"), "Dong y");
		Phone.await(SentListForm.class);
		assertEquals(0, sent.size());
		assertEquals(0, config.getPhoneNumbers().size());
	}
}
