package com.melsabex.j2me.forfree;

import static com.melsabex.j2me.forfree.Phone.back;
import static com.melsabex.j2me.forfree.Phone.send;

import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class LoginRefusedTest {

	@Test
	public void wrongCaptchaOrPasswordCannotLogIn() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		SmsForm form = send(Phone.compose(Phone.addAccount(list, 0, "0987000001", "matkhau1")), "0912345678");
		Phone.until(form, "Dien ky tu: ");
		Ui.type(form, SmsForm.getCaptchaField(form), "0000");
		Ui.press(form, "Dang nhap");
		Phone.until(form, "Khong the dang nhap Viettel server.");

		Ui.press(back(form), "Tro ve");
		Ui.press(Phone.await(AccountListForm.class), "Tro ve");
		form = send(Phone.compose(Phone.addAccount(Phone.await(ServerListScreen.class), 2, "0912000003", "sai")), "0912345678");
		Phone.until(form, "Khong the dang nhap Vinaphone server.");
	}

}
