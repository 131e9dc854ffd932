package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import java.util.Stack;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Shows content panels and keeps one history stack per navigation stack. Each stack entry is
 * Object[]{panelId, pdata, transitionData}.
 */
public final class PanelNavigator
{
  public ContentPanel[] panels=null;
  private Stack[] historyStacks;
  private GekkoMIDlet midlet;
  public TimingStats log;
  /**
   * Ring buffer of pending transitions, filled while queueing. A full buffer is only logged, and
   * the next entry overwrites the oldest slot.
   */
  private Object[] displayQueue=new Object[5];
  private int queueHead=0,queueTail=0;
  private boolean queueing;
  //------------------------------------------
  private int stackIndex=0;//index of the active navigation stack
  private Condition transitionCondition;
  private String rootId="";
  //store root panel data so we can get it for a fallback if necessary
  private Object rootData=null;
  //------------------------------------------
  private boolean[] stackHasPanel;
  public int transitionCount=0;
  //------------------------------------------
  public PanelNavigator(GekkoMIDlet midlet)
  {
    stackIndex=0;
    this.midlet=midlet;
    initStacks(1,"",null);
    log=new TimingStats();
  }
  
  private void initStacks(int stacks,String rootId,Object rootData)
  {
    historyStacks=new Stack[stacks];
    stackHasPanel=new boolean[stacks];
    for(int i=0;i<stacks;i++)
    {
      historyStacks[i]=new Stack();
      stackHasPanel[i]=false;
    }
    this.rootId=rootId;
    this.rootData=rootData;
  }
  
  /**
   * The array grows by one slot per call. A duplicate id is only reported to System.err; the panel
   * is still registered.
   */
  public final void addPanel(ContentPanel panel)
  {
    if (panels!=null)
    {
      ContentPanel tmp[] = new ContentPanel[panels.length +1];

      System.arraycopy(panels, 0, tmp, 0, panels.length);
      panels = tmp;
    }
    else
    {
      panels = new ContentPanel[1];
    }

    panels[panels.length - 1] = panel;
    
    for(int i=0;i<panels.length;i++)
    {
      for(int j=0;j<panels[i].panelIds.length;j++)
      {
        //Check for duplicate panel ids
        for(int k=0;k<panel.panelIds.length;k++)
        {
          if(panel!=panels[i] && panel.panelIds[k].equals(panels[i].panelIds[j]))
          {
            System.err.println("Found duplicate panel id: "+panel.panelIds[k]+" for panel "+panel.panelNames[k]);
          }
        }
      }
    }
  }
  
  //transitions to target panel adding to the stack
  public final void showPanel(String panelId)
  {
    showPanel(panelId,null);
  }
  
  public final void showPanel(String panelId,Object transitionData)
  {
    showPanelInternal(panelId,transitionData,true);
  }

  private void showPanelInternal(String panelId,Object transitionData,boolean addToStack)
  {
    // findPanel returns null for an unknown name, so an unknown id fails at getDefaultState.
    final ContentPanel target=findPanel(panelId);
    // Target state is taken before the current panel's state is written back and before the stage
    // changes.
    Object pdata=target.getDefaultState();
    //Re-write stack data for current panel
    saveStackData();
    //Display panel
    showPanelWithData(panelId,pdata,transitionData,addToStack,target);
  }
  
  private void showPanelWithData(String panelId,Object pdata,Object transitionData,boolean addToStack)
  {
    ContentPanel target=findPanel(panelId);
    showPanelWithData(panelId,pdata,transitionData,addToStack,target);
  }
  
  /** Replaces whatever the current panel is with the target panel. The navigation stack is not changed. */
  public final void replacePanel(String newPanelId,Object panelData)
  {
    // The old panel is torn down and the new one set up while the canvas is locked, so painting
    // does not interleave with the swap.
    GekkoMIDlet.getCanvas().pauseRendering();
    synchronized(GekkoMIDlet.getCanvas())
    {
      ContentPanel oldParent=PanelStage.root;

      // If root is a child, it is disposed and its parent is reused. Otherwise the current root
      // becomes the parent of the new panel.
      if(PanelStage.root.parent!=null)
      {
        oldParent=PanelStage.root.parent;
        PanelStage.root.deactivate();
        PanelStage.root.hide();
        PanelStage.root.setStateIdle();
      }

      final ContentPanel cp=findPanel(newPanelId);
      cp.parent=oldParent;

      cp.parent.deactivate();
      cp.showPanel(newPanelId,null,panelData);
      GekkoMIDlet.getCanvas().setPanel(cp);
      cp.setStateShown();
      cp.activate();
      PanelStage.update();
    }
    
    midlet.requestRepaint();
  }
  
  /** Reverts to the parent panel if the given panel is the current one */
  public final void onBackCommand(String currentPanel)
  {
    // A back command from a panel that is no longer current is ignored.
    if(currentPanel.equals(PanelStage.root.currentPanel))
    {
      popPanelReplacing();
    }
  }
  
  /**
   * Only acts on a child panel. The history stacks are not touched.
   */
  public final void popPanelReplacing()
  {
    if(PanelStage.root.parent!=null)
    {
      GekkoMIDlet.getCanvas().pauseRendering();
      synchronized(GekkoMIDlet.getCanvas())
      {
        //backup current and revert to parent
        PanelStage.root.deactivate();
        PanelStage.root.hide();
        ContentPanel oldChild=PanelStage.root;
        GekkoMIDlet.getCanvas().setPanel(PanelStage.root.parent);
        PanelStage.root.activate();
        PanelStage.update();
        PanelStage.root.parent=null;
        oldChild.setStateIdle();
      }
    }
  }
  
  private void showPanelWithData(String panelId,Object pdata,Object transitionData,boolean addToStack,ContentPanel target)
  {
    // While a transition condition is pending, requests are queued instead of shown.
    if(queueing)
    {
      enqueuePanel(panelId,pdata,transitionData,addToStack,target);
      return;
    }
    //clear current panel and transition to new content panel
    GekkoMIDlet.getCanvas().pauseRendering();
    synchronized(GekkoMIDlet.getCanvas())
    {
      //destroy old content
      if(PanelStage.root!=null)
      {
        PanelStage.root.panelData=null;
        PanelStage.root.deactivate();
        PanelStage.clear();
        if(PanelStage.root.parent!=null)
        {
          PanelStage.root.parent.deactivate();
        }
      }
      
      // The same array is held by the panel and the stack, so saveStackData updates the stack
      // entry in place.
      target.panelData=new Object[]{panelId,pdata,transitionData};
      transitionCount++;
      if(addToStack)
      {
        historyStacks[stackIndex].addElement(target.panelData);
      }
      
      target.showPanel(panelId,pdata,transitionData);
      // With a transition condition the old panel stays on stage and the target is not set on the
      // canvas here.
      if(transitionCondition!=null)
      {
        queueing=true;//we must wait for some IO, or something
      }
      else
      {
        if(PanelStage.root!=null)
        {
          PanelStage.root.hide();
          PanelStage.root.setStateIdle();
          if(PanelStage.root.parent!=null)
          {
            PanelStage.root.parent.hide();
            PanelStage.root.parent.setStateIdle();
          }
        }

        GekkoMIDlet.getCanvas().setPanel(target);
        target.setStateShown();
        target.activate();
        PanelStage.update();

        midlet.requestRepaint();
      }
      log.enterStateByKey(target,panelId);
    }
    // The flag records whether the shown panel was pushed. It is false after a show from history
    // until popToPrevious sets it.
    stackHasPanel[stackIndex]=addToStack;
    System.gc();
  }
  
  private void enqueuePanel(String panelId,Object pdata,Object transitionData,boolean addToStack,ContentPanel target)
  {
    // Queue entry layout: {panelId, pdata, transitionData, Boolean addToStack, target}.
    displayQueue[queueHead]=new Object[]{panelId,pdata,transitionData,new Boolean(addToStack),target};
    queueHead=(queueHead+1)%displayQueue.length;
    if(queueHead==queueTail)
    {
      System.out.println("Overrun in display queue!");
    }
  }
  
  private void saveStackData()
  {
    //if the current stack is not empty, update the panel data so it stays current.
    if(historyStacks[stackIndex].isEmpty()==false)
    {
      if(PanelStage.root!=null && PanelStage.root.panelData!=null)
      {
        PanelStage.root.panelData[1]=PanelStage.root.getState();
      }
    }
  }
  
  /**
   * peek throws EmptyStackException if the pop empties the stack. goBack only calls this with two
   * or more entries, or with one entry that is not on screen.
   */
  private void popToPrevious()
  {
    //get the previous panel and display it without adding to the stack
    //the navigation stack shall remain an accurate reflection of what we expect to be on screen
    if(stackHasPanel[stackIndex])
    {      
      //Pop this panel, since we are on it
      historyStacks[stackIndex].pop();
    }
    
    //get the previous panel and show that
    final Object[] pdata=(Object[])historyStacks[stackIndex].peek();
    showPanelWithData((String)pdata[0],pdata[1],pdata[2],false);
    
    //Now that the previous page is loaded, point its panelData field at the stack entry
    PanelStage.root.panelData=(Object[])historyStacks[stackIndex].peek();
    stackHasPanel[stackIndex]=true;
  }
  
  //sets the stack size to peekIndex, or removes -peekIndex items if it is negative
  public final void trimStack(int peekIndex)
  {
    if(historyStacks[stackIndex].size()==0 && peekIndex==-1)
    {
      return;//nothing to trim
    }
    if(peekIndex<0)
    {
      //remove -peekIndex items
      historyStacks[stackIndex].setSize(historyStacks[stackIndex].size()+peekIndex);
    }
    else if(peekIndex<historyStacks[stackIndex].size())
    {
      historyStacks[stackIndex].setSize(peekIndex);
    }
    historyStacks[stackIndex].trimToSize();
  }
  
  /**
   * Only the active stack is replaced. stackHasPanel is left as it is.
   */
  public final void clearStack()
  {
    historyStacks[stackIndex].removeAllElements();
    historyStacks[stackIndex]=null;
    historyStacks[stackIndex]=new Stack();
  }

  /**
   * Ignored while the midlet is busy. "quitnow", "back" and "request" are reserved, and "request"
   * expects data to be the String for platformRequest. Any other command is a panel id, with data
   * used as transition data.
   */
  public final void handleCommand(String command,Object data)
  {
    if(GekkoMIDlet.isBusy())
    {
      return;
    }
    
    if(command.equals("quitnow"))
    {
      ContentPanel.midlet.quit();
    }
    else if(command.equals("back"))
    {
      goBack();
    }
    else if(command.equals("request"))
    {
      try
      {
        ContentPanel.midlet.platformRequest((String)data);
      }
      catch(ConnectionNotFoundException cnfe)
      {
        cnfe.printStackTrace();
      }
    }
    else
    {
      showPanel(command,data);
    }
  }
  
  /**
   * Panels are matched by panelNames, not panelIds. A miss dumps every registered name and id to
   * System.err and returns null.
   */
  public final ContentPanel findPanel(String panelId)
  {
    for(int i=0;i<panels.length;i++)
    {
      if(panels[i]==null || panels[i].panelNames==null)
      {
        continue;
      }
      
      for(int pni=0;pni<panels[i].panelNames.length;pni++)
      {
        if(panelId.equals(panels[i].panelNames[pni]))
        {
          return panels[i];
        }
      }
    }
    
    System.err.println("Unable to find panel: "+panelId);
    System.err.println("Registered panels:");
    for(int i=0;i<panels.length;i++)
    {
      if(panels[i]==null || panels[i].panelNames==null)
      {
        continue;
      }
      
      for(int pni=0;pni<panels[i].panelNames.length;pni++)
      {
        System.err.println(panels[i].panelNames[pni]+" ("+panels[i].panelIds[pni]+")");
      }
    }
    
    return null;
  }
  
  public final boolean goBack()
  {
    // Going back is possible with more than one entry, or with one entry not yet shown. Otherwise
    // stack 0 quits, and any other stack is cleared and shows the root panel. Returns true only
    // when a previous panel was shown.
    if(historyStacks[stackIndex].size()>1 || (historyStacks[stackIndex].size()==1 && !stackHasPanel[stackIndex]))
    {
      popToPrevious();
      return true;
    }
    else
    {
      if(stackIndex==0)
      {
        //exit
        midlet.quit();
      }
      else
      {
        //clear the stack and show the root panel
        clearStack();
        showPanel(rootId,rootData);
      }
    }
    
    return false;
  }
  
  public final boolean canTransition()
  {
    if(transitionCondition!=null)
    {
      return transitionCondition.isMet();
    }
    
    return true;
  }
}
