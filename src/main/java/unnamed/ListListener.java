package unnamed;

/**
 * Receives count entries of array starting at from. Failures arrive through the inherited
 * FailureListener.
 */
public interface ListListener extends FailureListener
{
  public void onItemsChanged(NewsItem[] array,int from,int count);
  public void onRefresh();
}
