/*
 * Every helper polls the shared Display every 50 ms for up to 200 rounds, so a screen or status
 * has about ten seconds to appear before the test fails. The static server, data and display are
 * filled by start and read by the other helpers, so start or startWithConfig must run first.
 * gateway changes the proxy port for every later request.
 */
package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ui;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubs.GatewayServer;

/**
 * Test helper: starts the server stand-in on a free loopback port and the MIDlet in MicroEmulator's
 * headless device in this JVM (record stores in memory), and waits for what the screens show.
 * Each test class runs in a JVM of its own.
 */
final class Phone {
	/**
	 * Started by start; tests ask it for tokens and for the last captcha code.
	 */
	static GatewayServer server;
	/**
	 * Temporary copy of the stub data; outbox reads outbox.txt from here.
	 */
	static File data;
	static Display display;

	/** Starts the phone and dismisses the update alert, leaving the "Dich vu mang" list. */
	static ServerListScreen start() throws Exception {
		// A fresh temporary directory per start keeps GatewayServer's writes, such as the outbox,
		// away from the files under ../stubs/data.
		data = Files.createTempDirectory("gateway").toFile();
		for (String name : new String[] { "config.xml", "server.properties", "accounts.txt" }) {
			Files.copy(new File("../stubs/data", name).toPath(), new File(data, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		server = new GatewayServer(data);
		// Port 0 asks for any free port, and the port returned is the one configured below.
		int port = server.start(0);
		// Standard Java proxy properties route the MIDlet's HTTP to GatewayServer, whatever host
		// the config names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("smsc.url", "http://127.0.0.1:" + port + "/smsc");
		// The system class loader makes the MIDlet's classes the same ones the test uses, so
		// statics such as AppConfig.getInstance are shared with it.
		Headless.main(new String[] { "--appclassloader", "system", EntryApplication.class.getName() });
		display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// The alert must be dismissed before the list can become current.
		Ui.dismiss(alert("Ban can nang cap cau hinh."));
		return await(ServerListScreen.class);
	}

	/** Starts the phone and loads the stand-in's config with Tai cau hinh moi. */
	static ServerListScreen startWithConfig() throws Exception {
		ServerListScreen list = start();
		Ui.press(list, "Tai cau hinh moi");
		ConfigForm form = await(ConfigForm.class);
		until(form, "Da tai xong cau hinh moi.");
		Ui.press(form, "Tro ve");
		return await(ServerListScreen.class);
	}

	/**
	 * Pays the registration with the stand-in's issueToken (the test's own call) and enters the
	 * token as a person would: Dang ky, the token, Ok, then back to the "Dich vu mang" list.
	 */
	static void register(ServerListScreen list) throws Exception {
		Ui.press(list, "Dang ky");
		RegisterForm form = await(RegisterForm.class);
		// Item 0 holds the code, and the token issued for it is typed into item 1.
		Ui.type(form, (TextField) form.get(1), server.issueToken(((StringItem) form.get(0)).getText()));
		Ui.press(form, "Ok");
		// Waits for the check to finish before leaving, so the token is saved by then.
		answer((StringItem) form.get(2));
		Ui.press(form, "Tro ve");
		await(ServerListScreen.class);
	}

	/** Waits for the token check's answer on the registration's expiry line. */
	static String answer(StringItem expiry) throws InterruptedException {
		// Polls while the line still shows the pending text; returns whatever it holds afterwards,
		// or that text on timeout.
		for (int i = 0; i < 200 && "Kiem tra tai khoan...".equals(expiry.getText()); i++) {
			Thread.sleep(50);
		}
		return expiry.getText();
	}

	/** Opens the service at this row and adds an account to it; returns the account list. */
	static AccountListForm addAccount(ServerListScreen list, int row, String user, String password) throws Exception {
		Ui.select(list, row);
		AccountListForm accounts = await(AccountListForm.class);
		Ui.press(accounts, "Them");
		LoginForm login = await(LoginForm.class);
		Ui.type(login, (TextField) login.get(0), user);
		Ui.type(login, (TextField) login.get(1), password);
		Ui.press(login, "Luu");
		return await(AccountListForm.class);
	}

	/** Opens compose for the first account of the list. */
	static SmsComposeForm compose(AccountListForm accounts) throws Exception {
		Ui.select(accounts, 0);
		return await(SmsComposeForm.class);
	}

	@SuppressWarnings("unchecked")
	static <T extends Displayable> T await(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Displayable d = display.getCurrent();
			if (type.isInstance(d)) {
				return (T) d;
			}
			Thread.sleep(50);
		}
		// The message names what was on screen instead, to help read a failure.
		throw new AssertionError("no " + type.getSimpleName() + " on screen, but " + display.getCurrent());
	}

	/** Waits for an alert with this text. */
	static Alert alert(String text) throws InterruptedException {
		Alert alert = await(Alert.class);
		// Another alert may still be showing; fetching the current alert again each round finds a
		// replacement with the wanted text.
		for (int i = 0; i < 200 && !text.equals(alert.getString()); i++) {
			Thread.sleep(50);
			alert = await(Alert.class);
		}
		assertEquals(text, alert.getString());
		return alert;
	}

	/** Waits until the form's first line, its status, reads this text. */
	static void until(Form form, String text) throws InterruptedException {
		// A form whose first item is not a StringItem throws ClassCastException here.
		StringItem status = (StringItem) form.get(0);
		for (int i = 0; i < 200 && !text.equals(status.getText()); i++) {
			Thread.sleep(50);
		}
		assertEquals(text, status.getText());
	}

	/** Waits until the send or check screen asks for a captcha, and answers it with the code drawn. */
	static void answerCaptcha(SmsForm form, String command) throws InterruptedException {
		until(form, "Dien ky tu: ");
		// lastCaptcha is the code GatewayServer drew most recently, so this must run after the
		// captcha fetch it answers.
		Ui.type(form, SmsForm.getCaptchaField(form), server.lastCaptcha());
		Ui.press(form, command);
	}

	/** Builds the shared config anew from the record store, as the next start of the program does. */
	static AppConfig restartConfig() throws Exception {
		// Reflection clears the private singleton so that getInstance builds a new AppConfig;
		// tests holding the old instance can still read it.
		Field instance = AppConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return AppConfig.getInstance();
	}

	/** Starts a gateway of the test's own on a free loopback port and sends the phone's requests to it. */
	static HttpServer gateway(HttpHandler handler) throws Exception {
		// Port 0 binds a free loopback port, and a backlog of 0 takes the system default.
		HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gateway.createContext("/", handler);
		gateway.start();
		// Only the port changes; the proxy host is still the one start set, so start must have
		// run.
		System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
		return gateway;
	}

	/** Types a number and a text on compose and sends. */
	static SmsForm send(SmsComposeForm compose, String to) throws Exception {
		// Items 1 and 2 are number and text, which holds when the type choice sits at item 0.
		Ui.type(compose, (TextField) compose.get(1), to);
		Ui.type(compose, (TextField) compose.get(2), "Chao");
		Ui.press(compose, "Gui");
		return Phone.await(SmsForm.class);
	}

	static SmsComposeForm back(SmsForm form) throws Exception {
		Ui.press(form, "Tro ve");
		return Phone.await(SmsComposeForm.class);
	}

	static List<String> outbox() throws Exception {
		// Each line holds service, user, number and text separated by tabs, as SendTest reads it.
		File file = new File(data, "outbox.txt");
		if (!file.exists()) {
			fail("nothing in the outbox");
		}
		return Files.readAllLines(file.toPath());
	}
}
