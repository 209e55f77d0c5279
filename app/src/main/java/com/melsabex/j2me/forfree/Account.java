package com.melsabex.j2me.forfree;

import java.util.Vector;

/**
 * Holds a provider service and its account entries.
 */
public final class Account {
	private String name;

	private String label;

	private int maxMessages;

	private Vector messages;

	private boolean sendingEnabled;

	private boolean captchaRequired;

	/**
	 * Returns whether sending is enabled. Parameters: none.
	 */
	public final boolean isSendingEnabled() {
		return sendingEnabled;
	}

	/**
	 * Sets whether sending is enabled. Parameters: sendingEnabled — enabled flag.
	 */
	public final void setSendingEnabled(boolean sendingEnabled) {
		this.sendingEnabled = sendingEnabled;
	}

	/**
	 * Returns true if captcha is required for sends. Parameters: none.
	 */
	public final boolean isCaptchaRequired() {
		return captchaRequired;
	}

	/**
	 * Sets whether captcha is required for sends. Parameters: captchaRequired — required flag.
	 */
	public final void setCaptchaRequired(boolean captchaRequired) {
		this.captchaRequired = captchaRequired;
	}

	/**
	 * Default constructor. Parameters: none.
	 */
	public Account() {
		// The limit defaults to 50; name and label stay null.
		this.messages = new Vector();
		this.maxMessages = 50;
	}

	/**
	 * Primary constructor. Parameters: name — service name; label — service key/label; maxMessages — message limit.
	 */
	public Account(String name, String label, int maxMessages) {
		this.messages = new Vector();
		this.name = name;
		this.label = label;
		this.maxMessages = maxMessages;
	}

	/**
	 * Returns the account entries. Parameters: none.
	 */
	public final Vector getMessages() {
		// Returns the stored vector itself; AccountListForm removes entries from it directly.
		return messages;
	}

	/**
	 * Sets the account entries. Parameters: messages — vector of AccountInfo.
	 */
	public final void setMessages(Vector messages) {
		// Stores the given vector itself, so the caller and this account share it.
		this.messages = messages;
	}

	/**
	 * Returns the service name. Parameters: none.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Returns the service label. Parameters: none.
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Appends an account entry. Parameters: message — account info.
	 */
	public final void addMessage(AccountInfo message) {
		// maxMessages is not checked here.
		messages.addElement(message);
	}

	/**
	 * Returns the per-service max messages limit. Parameters: none.
	 */
	public final int getMaxMessages() {
		return maxMessages;
	}

	/**
	 * Updates an existing account entry by username. Parameters: message — updated info.
	 */
	public final void updateMessage(AccountInfo message) {
		// Replaces the first entry with an equal username; if none matches nothing is added. A
		// stored entry with a null username makes equals throw.
		for (int i = 0; i < messages.size(); i++) {
			AccountInfo m = (AccountInfo) messages.elementAt(i);
			if (m.getUsername().equals(message.getUsername())) {
				messages.setElementAt(message, i);
				return;
			}
		}
	}
}
