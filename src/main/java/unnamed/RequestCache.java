/*
 * Tracks up to 20 in-flight requests in parallel slot arrays and hands them to a ServerConnection,
 * whose two threads call back into this class. enqueue takes the next slot round-robin, records
 * the listener and the caller's id, and queues the request with a deadline unless a subclass
 * reports a cache hit. handleResponse or failSlot then frees the slot, and expireSlots, polled by
 * the error thread, fails any slot past its deadline.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * This is a sort of abstract parent for all server "requests/responses".
 * 
 */
public abstract class RequestCache {

  /**
   * All "in flight" calls.
   */
  public FailureListener[] slots;

  public long[] deadlines;

  public int[] slotIds;

  public XmlNode[] slotRequests;

  public ServerConnection sender;

  /**
   * Next free slot.
   */
  public int nextSlot;

  /**
   * Off by default; when on, each slot keeps its request so a cacheable reply can be passed to
   * onCacheUpdate.
   */
  public boolean cacheEnabled;

  public String[] cacheKeys;

  public NodeList serializer;


  public RequestCache(String baseUrl) {
  	this.nextSlot = 0;
  	this.cacheEnabled = false;
    this.slots = new FailureListener[20];
    this.deadlines = new long[20];
    this.slotIds = new int[20];
    this.slotRequests = new XmlNode[20];
    this.sender = new ServerConnection(this, baseUrl);
    this.serializer = new NodeList();
  }
  
  /**
   * Hands a reply to the listener in its slot; returns true when the reply is to be cached.
   */
  public abstract boolean deliverResponse(int slotIndex, XmlNode response);
  
  public abstract void writeRequest(XmlNode request, DataOutputStream out);

  /**
   * Read response from stream and take action in memory.
   * 
   * This is responsible for sending out response to slot handlers and populate
   * cache.
   */
  public final boolean handleResponse(int slotIndex, DataInputStream in) {
    XmlNode response = serializer.read(in);
    boolean cacheable = deliverResponse(slotIndex, response);
    if (cacheEnabled) {
      if (slotRequests[slotIndex] != null) {
        if (cacheable) {
          onCacheUpdate(slotRequests[slotIndex], response);
        }
        // Cleared whether or not the reply was cacheable, so a later use of this slot does not see
        // the old request.
        slotRequests[slotIndex] = null;
      }
    }
    clearSlot(slotIndex);
    return true;
  }

  public final void clearSlot(int slotIndex) {
    synchronized (this.slots) {
      this.slots[slotIndex] = null;
      this.deadlines[slotIndex] = 0;
      System.out.println(slotIndex + " cleared");
    }
  }

  public final void failSlot(String error, int slotIndex) {
    System.err.println(slotIndex + " Communication failed");
    if (slotIndex < 0) {
      return;
    }
    synchronized (this.slots) {
      // The listener gets the caller's own id from slotIds, not the slot index.
      this.slots[slotIndex].onFailure(error, this.slotIds[slotIndex]);
      clearSlot(slotIndex);
    }
  }

  /**
   * The default reports no hit, so with caching on every request is still sent.
   */
  public boolean isCached(XmlNode request, int slotIndex) {
    return false;
  }

  public void onCacheUpdate(XmlNode request, XmlNode response) {

  }

  public final int enqueue(FailureListener caller, XmlNode request,
      long timeout, int slotId) {
    int index;
    synchronized (this.slots) {
      boolean cacheMiss = false;
      index = this.nextSlot;
      this.slots[this.nextSlot] = caller;
      this.slotIds[this.nextSlot] = slotId;
      // Slots wrap at 20: after slot 19, nextSlot returns to 0.
      this.nextSlot = (this.nextSlot + 1) % this.slots.length;

      if (this.cacheEnabled) {
        this.slotRequests[index] = request;
        if (!this.isCached(request, index)) {
          System.out.println("Cache miss");
          cacheMiss = true;
        }
      }
      if (!this.cacheEnabled || cacheMiss) {
        System.out.println(index + " Enqueued " + caller);
        // The slot index is passed as the request id, so the connection's handleResponse and
        // failSlot calls address this slot.
        this.sender.enqueue(index, request);
        // Only sent requests get a deadline; a cache hit leaves it at 0, which expireSlots skips.
        this.deadlines[index] = System.currentTimeMillis() + timeout;
      }
    }
    return index;
  }

  public final boolean expireSlots() {
    boolean expired = false;
    for (int i = 0; i < this.slots.length; i++) {
      if (this.slots[i] != null && this.deadlines[i] > 0) {
        // For example, a 5000 ms timeout enqueued at time T fails on the first poll after T+5000.
        if (this.deadlines[i] < System.currentTimeMillis()) {
          System.out.println(i + " Time out");
          this.failSlot("Timed out", i);
          expired = true;
        }
      }
    }
    return expired;
  }

  public final byte[] serialize(XmlNode request) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(stream);
    // A null request yields an empty array.
    if (request != null) {
      this.serializer.write(request, out);
    }
    return stream.toByteArray();
  }

  public static void closeQuietly(ByteArrayInputStream bytes, DataInputStream in) {
	  try {
	      if (bytes != null) {
	    	  bytes.close();
	      }
	    }
	    catch (Exception ignored) {}
	  // Each stream is closed in its own try, so a failure closing the first still lets the second
	  // close.
	  try {
	      if (in != null) {
	        in.close();
	      }
	    }
	    catch (Exception ignored) {}
  }
  
  /**
   * Linear search. Throws when cacheKeys is unset, returns -1 when key is absent.
   */
  public final int indexOf(String key) {
    if (this.cacheKeys == null) {
      throw new RuntimeException("Cached positions was not initialized properly");
    }
    for (int i = 0; i < this.cacheKeys.length; i++) {
      // Entries must be non-null, since equals is called on each entry.
      if (this.cacheKeys[i].equals(key)) {
        return i;
      }
    }
    return -1;
  }
}
