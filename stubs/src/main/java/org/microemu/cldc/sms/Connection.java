/*
 * Stand-in for the phone's SMS radio: MicroEmulator's Connector opens this class for "sms://"
 * URLs. Each text message sent is handed to the SMS centre as an HTTP POST (to, text) to the
 * address in the system property "smsc.url" (the server stand-in's /smsc) and printed. A message
 * that cannot be delivered throws IOException. See the README.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

	private String number;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		// "sms://0987654321" or "sms://8785:5000": the number is what stands before any port.
		number = name.substring("sms://".length());
		if (number.indexOf(':') >= 0) {
			number = number.substring(0, number.indexOf(':'));
		}
		return this;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message msg) throws IOException {
		String text = ((TextMessage) msg).getPayloadText();
		String smsc = System.getProperty("smsc.url");
		if (smsc == null || text == null) {
			throw new IOException("SMS not delivered: no SMS centre or no text");
		}
		HttpURLConnection http = (HttpURLConnection) new URL(smsc).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		byte[] body = ("to=" + URLEncoder.encode(number, "UTF-8") + "&text=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8");
		OutputStream out = http.getOutputStream();
		out.write(body);
		out.close();
		int code = http.getResponseCode();
		http.disconnect();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("SMS not delivered: SMS centre answered " + code);
		}
		System.out.println("SMS to " + number + ": " + text);
	}

	public void close() {
	}

	static final class Text implements TextMessage {
		private String payload;

		public void setPayloadText(String data) {
			payload = data;
		}

		public String getPayloadText() {
			return payload;
		}
	}
}
