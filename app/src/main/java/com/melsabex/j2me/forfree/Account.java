package com.melsabex.j2me.forfree;

import java.util.Vector;

/**
 * Holds a provider service and its account entries.
 */
public final class Account {
	private String name;

	private String label;

	private int maxChars;

	private Vector accounts;

	private boolean loginCaptcha;

	private boolean smsCaptcha;

	/**
	 * Returns true if login asks a captcha. Parameters: none.
	 */
	public final boolean isLoginCaptcha() {
		return loginCaptcha;
	}

	/**
	 * Sets whether login asks a captcha. Parameters: loginCaptcha — required flag.
	 */
	public final void setLoginCaptcha(boolean loginCaptcha) {
		this.loginCaptcha = loginCaptcha;
	}

	/**
	 * Returns true if captcha is required for sends. Parameters: none.
	 */
	public final boolean isSmsCaptcha() {
		return smsCaptcha;
	}

	/**
	 * Sets whether captcha is required for sends. Parameters: smsCaptcha — required flag.
	 */
	public final void setSmsCaptcha(boolean smsCaptcha) {
		this.smsCaptcha = smsCaptcha;
	}

	/**
	 * Default constructor. Parameters: none.
	 */
	public Account() {
		// The limit defaults to 50; name and label stay null.
		this.accounts = new Vector();
		this.maxChars = 50;
	}

	/**
	 * Primary constructor. Parameters: name — service name; label — service key/label; maxChars — message length limit.
	 */
	public Account(String name, String label, int maxChars) {
		this.accounts = new Vector();
		this.name = name;
		this.label = label;
		this.maxChars = maxChars;
	}

	/**
	 * Returns the account entries. Parameters: none.
	 */
	public final Vector getAccounts() {
		// Returns the stored vector itself; AccountListForm removes entries from it directly.
		return accounts;
	}

	/**
	 * Sets the account entries. Parameters: accounts — vector of AccountInfo.
	 */
	public final void setAccounts(Vector accounts) {
		// Stores the given vector itself, so the caller and this account share it.
		this.accounts = accounts;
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
	 * Appends an account entry. Parameters: account — account info.
	 */
	public final void addAccount(AccountInfo account) {
		accounts.addElement(account);
	}

	/**
	 * Returns the per-service message length limit. Parameters: none.
	 */
	public final int getMaxChars() {
		return maxChars;
	}

	/**
	 * Updates an existing account entry by username. Parameters: account — updated info.
	 */
	public final void updateAccount(AccountInfo account) {
		// Replaces the first entry with an equal username; if none matches nothing is added. A
		// stored entry with a null username makes equals throw.
		for (int i = 0; i < accounts.size(); i++) {
			AccountInfo m = (AccountInfo) accounts.elementAt(i);
			if (m.getUsername().equals(account.getUsername())) {
				accounts.setElementAt(account, i);
				return;
			}
		}
	}
}
