/*
 * Runs the IO thread's loop. While the connection reports running, it sends the request at the
 * queue head and reports any Throwable so the loop keeps going. When head equals tail, it pauses
 * up to 500 ms before trying again.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

/**
 * Background thread that sends the queued requests.
 */
public final class IOHandler implements Runnable {

  private final ServerConnection server;

  private IOHandler(ServerConnection server) {
    this.server = server;
  }

  public final void run() {
    System.out.println("Started " + Thread.currentThread().getName());
    while (ServerConnection.isRunning(this.server)) {
      try {
        ServerConnection.processNext(this.server);
      } catch (Throwable e) {
        GekkoMIDlet.reportError("ServerConnection.IOHandler : "+e.getMessage());
      }
      if (ServerConnection.getTail(this.server) == ServerConnection.getHead(this.server)) {
        synchronized (this) {
          try {
            this.wait(500);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * The tag is ignored, and ServerConnection passes null for it.
   */
  public IOHandler(ServerConnection server, AccessTag tag) {
    this(server);
  }

}
