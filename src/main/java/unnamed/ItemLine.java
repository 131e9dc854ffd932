/*
 * Builds and paints one row of TextLine items for a RichTextBlock. addItem collects items, paint
 * places the row inside owner.width by the first item's alignment, and splitInto moves the items
 * into new rows that fit a given width, leaving this row empty.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One row of TextLine items painted side by side. The alignment in the first item's attributes
 * decides how the whole row is placed.
 */
public final class ItemLine
{
  private RichTextBlock owner;
  private Vector items=new Vector();
  //------------------------------------------
  public ItemLine(RichTextBlock owner)
  {
    this.owner=owner;
  }
  
  private int totalWidth()
  {
    int ret=0;
    for(int i=0;i<items.size();i++)
    {
      ret+=((TextLine)items.elementAt(i)).measureWidth();
    }
    
    return ret;
  }
  
  public final void addItem(TextLine item)
  {
    if(item==null)
    {
      return;
    }
    
    // Only the row's first item is trimmed; items after it keep their leading spaces.
    if(items.size()==0)
    {
      item.trimLeadingSpaces();
    }
    
    items.addElement(item);
  }
  
  public final boolean hasItems()
  {
    return items.size()>0;
  }
  
  public final void paint(Graphics g,int x,int y,boolean selected)
  {
    if(items.size()==0)
    {
      return;
    }
    
    // An alignment other than LEFT, HCENTER or RIGHT paints nothing.
    if(((TextLine)items.elementAt(0)).attributes.alignment==Graphics.LEFT)
    {
      paintLeft(g,x,y,selected);
    }
    else if(((TextLine)items.elementAt(0)).attributes.alignment==Graphics.HCENTER)
    {
      paintCentered(g,x,y,selected);
    }
    else if(((TextLine)items.elementAt(0)).attributes.alignment==Graphics.RIGHT)
    {
      paintRight(g,x,y,selected);
    }
  }
  
  private void paintLeft(Graphics g,int x,int y,boolean selected)
  {
    int tmp=x;
    
    for(int i=0;i<items.size();i++)
    {
      TextLine item=(TextLine)items.elementAt(i);
      // paintLine returns the width it drew, which moves x on to where the next item starts.
      tmp+=item.paintLine(g,tmp,y,selected);
    }
  }
  
  private void paintCentered(Graphics g,int x,int y,boolean selected)
  {
    // Centres the row's total width in the owner. For example, width 200 with items 120 wide
    // starts painting at x+40; a row wider than the owner gets a negative offset.
    int tmp=x+(owner.width-totalWidth())/2;
    paintLeft(g,tmp,y,selected);
  }
  
  private void paintRight(Graphics g,int x,int y,boolean selected)
  {
    // Walks the items from last to first, subtracting each width from owner.width so the last item
    // ends at the right edge.
    int tmp=owner.width;
    
    for(int i=items.size();i>0;i--)
    {
      TextLine item=(TextLine)items.elementAt(i-1);
      tmp-=item.measureWidth();
      item.paintLine(g,tmp+x,y,selected);
    }
  }
  
  /**
   * Items are removed from this row as they are placed, so afterwards this row is empty. A row
   * with no items is added to destination unchanged.
   */
  public final void splitInto(Vector destination,int availableSpace)
  {
    if(items.size()==0)
    {
      destination.addElement(this);
      return;
    }
    
    int currentWidth=0;
    ItemLine newLine=new ItemLine(owner);
    
    while(items.size()>0)
    {
      TextLine currentLine=(TextLine)items.elementAt(0);
      int lineWidth=currentLine.measureWidth();
      // When the item overflows, wrapLine gets the space already used; the item is not removed
      // here, so the next pass measures it again against an empty row.
      if(currentWidth+lineWidth>availableSpace)
      {
        newLine.addItem(currentLine.wrapLine(availableSpace,currentWidth));
        destination.addElement(newLine);
        newLine=new ItemLine(owner);
        currentWidth=0;
      }
      else
      {
        newLine.addItem(currentLine);
        items.removeElementAt(0);
        currentWidth+=lineWidth;
        if(items.size()==0)
        {
          // The final row is added only here, after its last item fits; rows ending in a wrap are
          // added when the wrap happens.
          destination.addElement(newLine);
        }
      }
    }
  }
}
