package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class RegisterTest {

	@Test
	public void registrationSmsGivesATokenThatShowsItsExpiry() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		AppConfig config = AppConfig.getInstance();
		Ui.press(list, "Dang ky");
		RegisterForm form = Phone.await(RegisterForm.class);
		String code = ((StringItem) form.get(0)).getText();
		assertEquals(config.getSessionId(), code);

		Ui.press(form, "Gui");
		Ui.press(Phone.alert("Chuong trinh se tu dong gui tin nhan den tong dai 8785 (1000d). Ban co chac khong?"), "Yes");
		Phone.alert("Tin nhan da duoc gui di, xin vui long doi giay lat...");
		String token = Phone.server.tokenFor(code);
		assertNotNull("no token for SMS4F " + code, token);

		TextField tokenField = (TextField) form.get(1);
		StringItem expiry = (StringItem) form.get(2);
		Ui.type(form, tokenField, "wrong");
		Ui.press(form, "Ok");
		assertEquals("Token khong hop le.", answer(expiry));
		assertEquals("", config.getToken());

		Ui.type(form, tokenField, token);
		Ui.press(form, "Ok");
		assertTrue(answer(expiry).matches("\\d\\d/\\d\\d/\\d{4}"));
		assertEquals(expiry.getText(), config.getMessage());
		assertEquals(token, config.getToken());
	}

	/** Waits for the token check's answer on the expiry line. */
	private static String answer(StringItem expiry) throws InterruptedException {
		for (int i = 0; i < 200 && "Kiem tra tai khoan...".equals(expiry.getText()); i++) {
			Thread.sleep(50);
		}
		return expiry.getText();
	}
}
