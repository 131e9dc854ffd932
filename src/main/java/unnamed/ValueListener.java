package unnamed;

/**
 * Callbacks for value and size updates. Failures arrive through the inherited FailureListener.
 */
public interface ValueListener extends FailureListener
{
  public void onUpdateInfo(String message,String downloadUrl);
  public void onNewerVersion(int version,int requestId);
}
