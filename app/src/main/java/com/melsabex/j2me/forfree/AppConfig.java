/*
 * Holds the application's single settings object: host list, service accounts, saved phone
 * numbers, SMS settings and version flags. getInstance creates it lazily, and falls back to a
 * default-constructed object when ConfigStore cannot load a saved one. loadConfig applies a
 * downloaded XML configuration through XmlParser. checkVersions compares that XML against the
 * running app and the stored config version and raises flags, which callers read through
 * isUpdateRequired and isConfigChanged. Several methods act on the static instance rather than on
 * this, so they assume getInstance has already run.
 */
package com.melsabex.j2me.forfree;

import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

public final class AppConfig {
	
	/**
	 * Reads the shared instance, so getInstance must have been called first.
	 */
	public static String getConfigVersion(){
		return instance.configVersion;
	}
	
	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}
	
	/**
	 * Replaces every stored account whose label matches the given one; when no label matches,
	 * nothing is added.
	 */
	public void updateService(Account account) {
		for (int i = 0; i < services.size(); ++i) {
			Account acc = (Account) services.elementAt(i);
			if (acc.getLabel().equals(account.getLabel()))
				services.setElementAt(account, i);
		}
	}
	
	/**
	 * Defaults used when no saved config exists; the session id is a fingerprint of the current
	 * time, so it differs for each new object.
	 */
	private AppConfig(){
		services = new Vector();
		hosts = new Vector();
		serverUrl = "http://sms.example/o4f";
		phoneNumbers = new Vector();
		vibration = 2;
		smsFee = false;
		signature = "";
		sessionId = DigestUtil.fingerprint(String.valueOf(System.currentTimeMillis()));
		token = "";
		this.expiry = "N/A";
	}
	
	/**
	 * The default object is created first so that, if ConfigStore.loadConfig throws
	 * RecordStoreException, the exception is swallowed and the defaults remain as the instance.
	 */
	public static AppConfig getInstance(){
		try {
			if (instance == null) {
				instance = new AppConfig();
				instance = ConfigStore.loadConfig();
			}
		} catch (RecordStoreException e) {
		}
		return instance;
	}
	
	public void removePhoneNumber(String number) {
		int pos = indexOfPhoneNumber(number);
		phoneNumbers.removeElementAt(pos);
	}

	/**
	 * Duplicates are ignored, so each number is kept at most once.
	 */
	public void addPhoneNumber(String number) {
		if (indexOfPhoneNumber(number) == -1)
			phoneNumbers.addElement(number);
	}

	/**
	 * Linear search by string equality; returns -1 when the number is absent.
	 */
	private int indexOfPhoneNumber(String number){
		int pos = -1;
		for (int i = 0; i < phoneNumbers.size(); ++i) {
			String num = (String) phoneNumbers.elementAt(i);
			if (num.equals(number)) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Merges services by label: new labels are added, labels already present keep their existing
	 * Account object, and labels missing from the XML are removed. Example: stored A,B and XML B,C
	 * becomes A,B,C, then B,C with the old B.
	 */
	public void loadConfig(String xmlText) {
		// hosts
		Vector tempHosts = XmlParser.extractItems(xmlText, "hosts");
		instance.hosts = tempHosts;
		// The first listed host becomes the current host, so the XML needs at least one host
		// entry.
		host = (String) tempHosts.elementAt(0);

		// services
		boolean same;
		Vector tempServices = XmlParser.extractServices(xmlText, "services");
		for (int i = 0; i < tempServices.size(); ++i) {
			Account curAccount = (Account) tempServices.elementAt(i);
			same = true;
			for (int j = 0; j < instance.services.size(); ++j) {
				Account prevAccount = (Account) instance.services
						.elementAt(j);
				if (prevAccount.getLabel().equals(curAccount.getLabel())) {
					same = false;
					break;
				}
			}
			if (same)
				instance.services.addElement(curAccount);
		}
		// Removals are collected first and applied afterwards, so the services Vector is not
		// changed while it is being scanned.
		Vector deleteList = new Vector();
		for (int i = 0; i < instance.services.size(); ++i) {
			Account prevAccount = (Account) instance.services.elementAt(i);
			same = true;
			for (int j = 0; j < tempServices.size(); ++j) {
				Account curAccount = (Account) tempServices.elementAt(j);
				if (curAccount.getLabel().equals(prevAccount.getLabel()))
					same = false;
			}
			if (same)
				deleteList.addElement(prevAccount);
		}
		for (int i = 0; i < deleteList.size(); ++i)
			instance.services.removeElement(deleteList.elementAt(i));
		instance.configVersion = XmlParser.extractTag(xmlText, "cfg_version");
		// A fresh config has just been applied, which clears any flag set by checkVersions.
		instance.configChanged = false;
		
		// sms server
		String temp = XmlParser.extractTag(xmlText, "sms_server");
		instance.setSmsServer(temp);
		
		// sms price
		temp = XmlParser.extractTag(xmlText, "sms_price");
		instance.setSmsPrice(temp);
		
		// sms syntax
		temp = XmlParser.extractTag(xmlText, "sms_syntax");
		instance.setSmsSyntax(temp);
		
		// sms fee
		instance.setSmsFee("true".equals(XmlParser.extractTag(xmlText, "sms_fee")));
	}
	
	/**
	 * Sets flags but never clears them: updateRequired stays set once raised, and configChanged is
	 * cleared only by loadConfig.
	 */
	public static void checkVersions(String xmlText) {
		if (!"20100801".equals(XmlParser.extractTag(xmlText, "j2me_app_version")))
			instance.updateRequired = true;
		if (!instance.configVersion.equals(XmlParser.extractTag(xmlText, "cfg_version")))
			instance.configChanged = true;
	}
	
	public int getVibration() {
		return vibration;
	}
	public void setVibration(int vibration) {
		this.vibration = vibration;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getServerUrl() {
		return serverUrl;
	}
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public Vector getHosts() {
		return hosts;
	}
	public void setHosts(Vector hosts) {
		this.hosts = hosts;
	}
	public Vector getServices() {
		return services;
	}
	public void setServices(Vector accounts) {
		this.services = accounts;
	}
	public Vector getPhoneNumbers() {
		return phoneNumbers;
	}
	public void setPhoneNumbers(Vector phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
	public boolean isUpdateRequired() {
		return updateRequired;
	}
	
	public boolean isConfigChanged() {
		return configChanged;
	}

	public boolean isAutoConfig() {
		return autoConfig;
	}
	public void setAutoConfig(boolean autoConfig) {
		this.autoConfig = autoConfig;
	}
	public boolean isAutoAccount() {
		return autoAccount;
	}
	public void setAutoAccount(boolean autoAccount) {
		this.autoAccount = autoAccount;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public boolean isSmsFee() {
		return smsFee;
	}
	public void setSmsFee(boolean smsFee) {
		this.smsFee = smsFee;
	}
	public String getExpiry() {
		return expiry;
	}
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public String getSmsPrice() {
		return smsPrice;
	}
	public void setSmsPrice(String smsPrice) {
		this.smsPrice = smsPrice;
	}
	public String getSmsServer() {
		return smsServer;
	}
	public void setSmsServer(String smsServer) {
		this.smsServer = smsServer;
	}
	public String getSmsSyntax() {
		return smsSyntax;
	}
	public void setSmsSyntax(String smsSyntax) {
		this.smsSyntax = smsSyntax;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	private int vibration;
	private String host;
	private String serverUrl;
	private String signature;
	private Vector hosts;
	private Vector services;
	private Vector phoneNumbers;
	private boolean updateRequired;
	private boolean configChanged;
	private boolean autoConfig = false;
	private boolean autoAccount;
	private String sessionId;
	private String token;
	private String expiry;
	private long lastUpdate;
	private String smsPrice;
	private String smsServer;
	private String smsSyntax;
	/**
	 * Default stored config version, replaced by the cfg_version tag whenever loadConfig runs.
	 */
	public String configVersion = "20100101";
	private static AppConfig instance;
	private boolean smsFee;
	

}
