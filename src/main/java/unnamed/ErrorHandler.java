package unnamed;

/**
 * Background thread to handle timeouts and communication errors.
 * 
 */
public final class ErrorHandler implements Runnable {

  private final ServerConnection server;

  private ErrorHandler(ServerConnection server) {
    this.server = server;
  }

  /**
   * Runs every 3 seconds, or sooner when notified. It empties the queue if an error is pending,
   * then checks deadlines. Exceptions are printed and the loop continues.
   */
  public final void run() {
    System.out.println("Started " + Thread.currentThread().getName());
    while (true) {
      try {
        // Clear queue if there is an error
        if (ServerConnection.isErrorPending(this.server)) {
          ServerConnection.resetQueue(this.server);
        }
        // Check if we have any timeouts
        this.checkTimeouts();
      } catch (Exception e) {
        e.printStackTrace();
      }
      synchronized (this) {
        try {
          this.wait(3000);
        } catch (InterruptedException e) {}
      }
    }
  }

  private void checkTimeouts() {
    // A single expired slot clears the whole send queue. Requests dropped this way fail later
    // through their own deadlines.
    if (ServerConnection.getCallback(this.server).expireSlots()) {
      ServerConnection.setLastError(this.server, "Timeout!");
      ServerConnection.resetQueue(this.server);
    }
  }

  public ErrorHandler(ServerConnection server, AccessTag tag) {
    this(server);
  }
}
