/*
 * Adds an account to the second service row, runs Kiem tra tai khoan and answers the login captcha
 * with the code GatewayServer drew. After going back, it expects compose's fourth item to show
 * quota 10.
 */
package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class CheckAccountTest {

	@Test
	public void checkBringsBackTheQuota() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		SmsComposeForm compose = Phone.compose(Phone.addAccount(list, 1, "0903000002", "matkhau2"));
		Ui.press(compose, "Kiem tra tai khoan");
		SmsForm form = Phone.await(SmsForm.class);
		assertEquals("Kiem tra tai khoan", form.getTitle());
		Phone.answerCaptcha(form, "Dang nhap");
		Phone.until(form, "Da kiem tra xong tai khoan.");
		Ui.press(form, "Tro ve");
		Phone.await(SmsComposeForm.class);
		assertEquals("10", ((StringItem) compose.get(3)).getText());
	}
}
