/*
 * Opens a MIDP connection for a URL with a ConnectionTimeout parameter appended and returns it as
 * an HttpConnection.
 */
package com.melsabex.j2me.forfree;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

public final class ConnectionFactory
{
	private static AppConfig storage;
	  
	  static
	  {
	    storage = AppConfig.getInstance();
	  }
	  
	/**
	 * The url must open as an HttpConnection, otherwise the cast here throws ClassCastException;
	 * that cast is outside the try below, so it is not turned into an IOException.
	 */
	public static HttpConnection open(String url) throws IOException
	  {
	    return (HttpConnection)openStreamConnection(url);
	  }
	  
	  private static StreamConnection openStreamConnection(String url) throws IOException
	  {
	    try {
	      // the connection mode is fixed to 0, so the plain URL is always used
	      int mode = 0;
	      String connectionUrl;
	      switch (mode)
	      {
	      case 2: 
	          connectionUrl = url + ";ConnectionTimeout=30000;interface=wifi";
	          break;
	      default: 
	          // For a url "U" this opens "U;ConnectionTimeout=30000".
	          connectionUrl = url + ";ConnectionTimeout=30000";
	          break;
	      }
	      return (StreamConnection)Connector.open(connectionUrl);
	    }catch (Exception ex2) 
	    {
	          // Any failure inside the try, runtime ones included, leaves as this IOException with
	          // a fixed message instead of its own type and text.
	          throw new IOException("ConnectionHandler#openConnection Connection is null");
	    }
	  }
}
