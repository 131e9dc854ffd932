package unnamed;

/**
 * Receives count entries of array starting at from. Failures arrive through the inherited
 * FailureListener.
 */
public interface ListListener extends FailureListener
{
  public void onItemsChanged(NewsItem[] items,int resultCount,int requestId);
  public void onNoUpdates();
}
