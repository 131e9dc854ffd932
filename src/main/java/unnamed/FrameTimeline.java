/*
 * Plays EasingTimer frames back to back: restart stamps each frame's start after the previous
 * frame's duration, value delegates to the frame covering the current time, and isExpired turns
 * true once the sum of all durations has passed since restart.
 */
package unnamed;

public final class FrameTimeline
{
  private long totalDuration;
  private long startTime;
  public EasingTimer[] frames;
  //------------------------------------------
  public FrameTimeline(EasingTimer[] frames)
  {
    this.frames=frames;
  }
  
  public final int value()
  {
    return frames[findCurrentFrame()].value();
  }
  
  public final void restart()
  {
    totalDuration=0;
    startTime=System.currentTimeMillis();
    for(int i=0;i<frames.length;i++)
    {
      frames[i].startTime=startTime+totalDuration;
      totalDuration+=frames[i].duration;
    }
  }
  
  public final boolean isExpired()
  {
    // True once now exceeds startTime plus totalDuration; before any restart startTime is 0, so
    // this is already true.
    if(startTime<System.currentTimeMillis()-totalDuration)
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Returns the first frame whose cumulative end reaches now, and the last frame once all have
   * passed. For example, durations 100 and 200 at startTime+150 give 150-100=50, then 50-200<=0,
   * so index 1.
   */
  private int findCurrentFrame()
  {
    long deltaTime=System.currentTimeMillis();
    
    for(int i=0;i<frames.length;i++)
    {
      deltaTime-=frames[i].duration;
      if(deltaTime<=startTime)
      {
        return i;
      }
    }
    
    return frames.length-1;
  }
}
