package unnamed;

/**
 * Callbacks for value and size updates. Failures arrive through the inherited FailureListener.
 */
public interface ValueListener extends FailureListener
{
  public void onValueChanged(String id,String value);
  public void onSizeChanged(int w,int h);
}
