/*
 * Holds a service's name, url, limit and its list of SentRecord entries, where records are
 * replaced by matching recipient.
 */
package com.melsabex.j2me.forfree;

import java.util.Vector;

public final class Server {

	   private String name;
	   private String url;
	   /**
	    * Stays 50 for the no-argument constructor; the three-argument one overwrites it.
	    */
	   private int limit = 50;
	   private Vector records = new Vector();


	   public Server() {}

	   public Server(String name, String url, int limit) {
	      this.name = name;
	      this.url = url;
	      this.limit = limit;
	   }

	   /**
	    * Returns the live Vector, so changes made through it change this server.
	    */
	   public final Vector getRecords() {
	      return this.records;
	   }

	   public final void setRecords(Vector records) {
	      this.records = records;
	   }

	   public final String getName() {
	      return this.name;
	   }

	   public final String getUrl() {
	      return this.url;
	   }

	   public final void addRecord(SentRecord record) {
	      this.records.addElement(record);
	   }

	   public final int getLimit() {
	      return this.limit;
	   }

	   /**
	    * Replaces the first record whose recipient equals the given one and stops; with no match
	    * nothing changes and nothing is appended.
	    */
	   public final void updateRecord(SentRecord record) {
	      for(int i = 0; i < this.records.size(); ++i) {
	         SentRecord existing;
	         if((existing = (SentRecord)this.records.elementAt(i)).getRecipient().equals(record.getRecipient())) {
	            this.records.setElementAt(record, i);
	            return;
	         }
	      }

	   }
	}
