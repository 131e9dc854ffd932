package unnamed;

/**
 * Receives a news reply's items with its result count and request id, or onNoUpdates when the
 * reply has none. Failures arrive through the inherited FailureListener.
 */
public interface ListListener extends FailureListener
{
  public void onItemsChanged(NewsItem[] items,int resultCount,int requestId);
  public void onNoUpdates();
}
