package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;

/**
 * Ring buffer of up to 20 pending requests, drained one at a time by the IO thread. A null entry
 * marks a free place. The error thread may empty the buffer but for the request at its head.
 */
public final class ServerConnection {
  private Thread ioThread;
  private Thread errorThread;
  private boolean errorPending;
  private boolean running;
  
  private XmlNode[] requestQueue;
  private int[] requestIds;
  private volatile int queueTail;
  private volatile int queueHead;
  private String baseUrl;
  private String lastError;
  private volatile int useGet;
  private RequestCache callback;

  
  public ServerConnection(RequestCache callback, String baseUrl) {
	 
	this.errorPending = false;
	this.running = true;
	  
	// Both arrays share indexes. requestIds holds the RequestCache slot index passed to enqueue,
	// not the queue position.
	this.requestQueue = new XmlNode[20];
	this.requestIds = new int[20];
	this.queueTail = 0;
	this.queueHead = 0;
	this.lastError = "";
	this.useGet = 0;
    this.callback = callback;
    this.baseUrl = baseUrl;
    // Both threads start before this constructor returns.
    this.ioThread = new Thread(new IOHandler(this, null), "IO thread");
    this.ioThread.start();
    this.errorThread = new Thread(new ErrorHandler(this, null), "Error thread");
    this.errorThread.start();
  }
  
  /**
   * This will combine the URL and the Base64 encoded request data into one.
   */
  private HttpConnection buildGetConnection() throws IOException {
    // The whole serialized request is carried in the query string. A base URL without '?' gets
    // "?data=...", and one that already has a query gets "&data=...".
    byte[] data = this.callback.serialize(this.requestQueue[this.queueHead]);
    String base64Data = new String(Base64.encode(data));
    String append;
    if(baseUrl.indexOf('?') > -1)
	   append = "&data=" +base64Data;
    else
    	append = "?data=" +base64Data;
    	
    
    // openConnection picks the method from useGet, so useGet must already be 1 when this runs.
    return this.openConnection(this.baseUrl + append);
  }
  
  /**
   * This will be called from both get and post to read the response.
   */
  private void readResponse(HttpConnection connection) throws EOFException, IOException {
    DataInputStream response = connection.openDataInputStream();
    // The response is routed by RequestCache slot index, not by queue position.
    try {
      this.callback.handleResponse(this.requestIds[this.queueHead], response);
    } finally {
      response.close();
    }
  }
  
  /**
   * Sends the next queued request; if POST fails, it falls back to GET.
   */
  private void sendNext() {
    // empty (with 20 waiting the tail is back on the head too)
    if (this.requestQueue[this.queueHead] == null) {
    	
      return;
    }
    System.out.println(this.requestIds[this.queueHead] + " Do HTTP-Connection ");
    HttpConnection connection = null;
    try {
      // Once useGet is set to 1 it is never reset here. After the first non-200 POST, every later
      // request goes by GET.
      if (this.useGet == 0) {
        //Try POST method.
        connection = this.openConnection(this.baseUrl);
        DataOutputStream out = connection.openDataOutputStream();
        this.callback.writeRequest(this.requestQueue[this.queueHead], out);
        out.close();
      } else {
        //Try GET method.
        connection = this.buildGetConnection();
      }
      int responseCode = connection.getResponseCode();
      if (responseCode == HttpConnection.HTTP_OK) {
        this.readResponse(connection);
      } else if(this.useGet == 0) {
        System.out.println("post failed, trying get");
        this.useGet = 1;
        //Try alternate GET method.
        connection.close();
        connection = this.buildGetConnection();
        responseCode = connection.getResponseCode();
        if (responseCode == HttpConnection.HTTP_OK) {
          this.readResponse(connection);
        }
      }
    } catch (Throwable e) {
      if (e instanceof ConnectionNotFoundException) {
        this.lastError = "TCP serverConnection failed!";
      } else if (e instanceof SecurityException) {
        this.lastError = "User did not allow serverConnection";
      } else {
        this.lastError = e.toString();
      }
      e.printStackTrace();
      System.err.println(this.requestIds[this.queueHead] + " Error: " + this.lastError);
      this.callback.failSlot(this.lastError, this.requestIds[this.queueHead]);
    } finally {
      // Remove the request. clearQueue keeps it in place, so head and tail still agree after a clear.
      synchronized (this) {
        this.requestQueue[this.queueHead] = null;
        this.queueHead = (this.queueHead + 1) % this.requestQueue.length;
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (IOException e) {}
      }
      synchronized (this.ioThread) {
        this.ioThread.notify();
      }
    }
    
    // Setting the current screen again makes the display repaint after each request.
    if(GekkoMIDlet.refreshDisplay) {
    	GekkoMIDlet.display.setCurrent(null);
    	GekkoMIDlet.display.setCurrent(GekkoMIDlet.getCanvas());
    } 
    
    
  }


  /**
   * This will try to open a connection based on the URL style.
   */
  private HttpConnection openConnection(String url) throws IOException {
    
	  HttpConnection connection;
	  
	  if (url.startsWith("https")) {
		  connection = (HttpsConnection)Connector.open(url);
	  } else {
		  connection = (HttpConnection)Connector.open(url);
	  }
	  
    connection.setRequestProperty("Content-Type", "binary/octet-stream");

    if (this.useGet == 0) {
      connection.setRequestMethod("POST");
    } else {
      connection.setRequestMethod("GET");
    }
    
    return connection;
  }

  /**
   * Refuses when the tail entry is still occupied, meaning 20 requests are waiting. The slot is
   * failed at once and false is returned.
   */
  public final synchronized boolean enqueue(int requestId, XmlNode request) {
    if (this.requestQueue[this.queueTail] != null) {
      System.err.println(requestId + " Queue was full: " + this.queueTail);
      this.lastError = "Queue was full";
      this.callback.failSlot(this.lastError, requestId);
      return false;
    }
    this.requestQueue[this.queueTail] = request;
    this.requestIds[this.queueTail] = requestId;
    this.queueTail = (this.queueTail + 1) % this.requestQueue.length;
    synchronized (this.ioThread) {
      this.ioThread.notify();
    }
    // The error thread is only woken early when an error is pending.
    if (this.errorPending) {
      synchronized (this.errorThread) {
        this.errorThread.notify();
      }
    }
    return true;
  }

  /**
   * Drops every pending request without calling failSlot. Their slots end only through their
   * deadlines. The request at the head may be in sendNext, which removes it itself, so it stays
   * and the tail is set just after it.
   */
  private synchronized void clearQueue() {
    for (int i = 0; i < this.requestQueue.length; i++) {
      if (i != this.queueHead)
        this.requestQueue[i] = null;
    }
    this.queueTail = this.requestQueue[this.queueHead] == null ? this.queueHead : (this.queueHead + 1) % this.requestQueue.length;
  }

  public static boolean isErrorPending(ServerConnection server) {
    return server.errorPending;
  }

  public static void resetQueue(ServerConnection server) {
    server.clearQueue();
  }

  public static RequestCache getCallback(ServerConnection server) {
    return server.callback;
  }

  public static String setLastError(ServerConnection server, String error) {
    server.lastError = error;
    return error;
  }

  public static boolean isRunning(ServerConnection server) {
    return server.running;
  }

  public static void processNext(ServerConnection server) {
    server.sendNext();
  }

  public static int getTail(ServerConnection server) {
    return server.queueTail;
  }

  public static int getHead(ServerConnection server) {
    return server.queueHead;
  }
}
