/*
 * Registers, adds an account on the first service row and sends one message through both captchas,
 * login first and then sms. It then checks the line GatewayServer wrote to the outbox, the quota
 * and last time shown on compose, and that the number was remembered.
 */
package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class SendTest {

	@Test
	public void sendWithLoginAndSmsCaptchas() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		Phone.register(list);
		SmsComposeForm compose = Phone.compose(Phone.addAccount(list, 0, "0987000001", "matkhau1"));
		Ui.type(compose, (TextField) compose.get(1), "0912345678");
		Ui.type(compose, (TextField) compose.get(2), "Hen gap lai");
		Ui.press(compose, "Gui");
		SmsForm form = Phone.await(SmsForm.class);
		Phone.answerCaptcha(form, "Dang nhap");
		Phone.answerCaptcha(form, "Gui");
		Phone.until(form, "Da gui tin nhan den 0912345678.");

		assertEquals("viettel\t0987000001\t0912345678\tHen gap lai", Phone.outbox().get(0));
		Ui.press(form, "Tro ve");
		Phone.await(SmsComposeForm.class);
		assertEquals("19", ((StringItem) compose.get(3)).getText());
		// Any text other than N/A shows that a positive last time was stored after the send.
		assertNotEquals("N/A", ((StringItem) compose.get(4)).getText());
		assertEquals("0912345678", AppConfig.getInstance().getPhoneNumbers().elementAt(0));
	}
}
