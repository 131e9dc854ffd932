package unnamed;

/**
 * Callbacks of the update check: the update message with its download URL, and a newer version
 * than the app's. Failures arrive through the inherited FailureListener.
 */
public interface ValueListener extends FailureListener
{
  public void onUpdateInfo(String message,String downloadUrl);
  public void onNewerVersion(int version,int requestId);
}
