/*
 * Drives SmsComposeForm on the first service row with a signature set. It checks the counter in
 * the text label and the limit it switches to when the type choice changes. It also checks turning
 * counting off and on, clearing back to the signature, and the alerts for an empty number and for
 * blank text.
 */
package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class ComposeTest {

	@Test
	public void countSignatureAndRefusedEntries() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		AppConfig.getInstance().setSignature("chu ky");
		SmsComposeForm compose = Phone.compose(Phone.addAccount(list, 0, "0987000001", "matkhau1"));
		// Config says sms_fee, so the type choice comes first: type, number, text.
		ChoiceGroup type = (ChoiceGroup) compose.get(0);
		TextField number = (TextField) compose.get(1);
		TextField text = (TextField) compose.get(2);
		assertEquals("chu ky", text.getString());

		Ui.type(compose, text, "Xin chao");
		// The label shows typed length over limit: "Xin chao" is 8 characters against this
		// service's 100.
		assertEquals("Noi dung (8/100): ", text.getLabel());
		Ui.choose(compose, type, 1);
		// Choice 1 raises both the shown limit and the field's max size to 160.
		assertEquals("Noi dung (8/160): ", text.getLabel());
		assertEquals(160, text.getMaxSize());
		Ui.press(compose, "Tat dem ky tu");
		assertEquals("Noi dung (160): ", text.getLabel());
		Ui.press(compose, "Bat dem ky tu");
		assertEquals("Noi dung (8/160): ", text.getLabel());

		Ui.press(compose, "Xoa noi dung");
		assertEquals("chu ky", text.getString());

		Ui.press(compose, "Gui");
		Ui.dismiss(Phone.alert("Hay nhap so dien thoai gui di."));
		Phone.await(SmsComposeForm.class);
		Ui.type(compose, number, "0912345678");
		// A text made of a single space counts as no text.
		Ui.type(compose, text, " ");
		Ui.press(compose, "Gui");
		Ui.dismiss(Phone.alert("Hay nhap noi dung gui di."));
		Phone.await(SmsComposeForm.class);
	}
}
