/*
 * Receives a failed request's error text and the caller's slot id.
 */
package unnamed;

public interface FailureListener {

  public void onFailure(String error, int slotId);
}
