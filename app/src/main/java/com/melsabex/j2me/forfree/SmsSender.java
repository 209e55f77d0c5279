/*
 * Sends a single text SMS on its own thread through the wireless messaging API and reports the
 * outcome to an optional ResultListener: 0 after a successful send, -1 after any failure. The
 * listener is read inside run, so it must be set before start is called for it to receive the
 * result.
 */
package com.melsabex.j2me.forfree;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender extends Thread {

	protected SmsSender(String number, String message) {
		phoneNumber = number;
		text = message;
	}

	/**
	 * Any exception from open to send closes the connection and reports -1. The listener runs on
	 * this sender thread.
	 */
	public void run() {
		MessageConnection smsconn = null;
		try {
			smsconn = (MessageConnection) Connector
					.open("sms://" + phoneNumber);
			TextMessage msg = (TextMessage) smsconn.newMessage(
					MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(text);
			smsconn.send(msg);
			// The connection is closed before the listener is told of success, so a listener that
			// starts another send does not overlap with this connection.
			smsconn.close();
			notifyListener(0);
		} catch (Exception e) {
			try {
				if (smsconn != null)
					smsconn.close();
			} catch (Exception ce) {
			}
			notifyListener(-1);
		}
	}

	private void notifyListener(int resultCode) {
		if (listener != null)
			listener.onResult(this, resultCode);
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	private String phoneNumber;
	private String text;
	private ResultListener listener;

}
