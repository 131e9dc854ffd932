package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of children laid side by side. Their widths come from layoutChildren; without them nothing
 * but the background is painted.
 */
public class FormItem {

  /** Top of this row within its list, set by ItemList.layoutItems. */
  public int listY;
  
  /** Parent form, set by setForm. */
  public ItemList form;
  
  /** Determines which style should be used to paint this item. If this value is equal to null,
   * then this item's style is determined by its parent. */
  public TextStyle style;

  public int marginTop, marginBottom, marginLeft, marginRight;

  public int paddingTop, paddingBottom, paddingLeft, paddingRight;

  public boolean visible = true;

  /** Largest height the item will display as. */
  private int maxHeight = -1;

  /** Smallest height the item will display as. */
  private int prefHeight = -1;

  public boolean focused = false;

  public LayoutElement[] children;

  /** Width of each child; the last entry holds the leftover width. */
  private int[] childSizes;

  private int lastChildIndex;

  
  public int layoutGroup = 0;
  
  public int focusIndex = 9999;
  public int focusSpan = 0;

  /**
   * Default implementation of how to paint an abstract layout item.
   */
  public void paint(ItemList form, Graphics g, int paintOffset, int width, int paintIndex) {
    // Potentially apply rules to the items, the layout.
    int x = this.marginLeft;
    int y = paintOffset + this.marginTop;
    // The width argument is replaced by the screen width less the side margins.
    width = form.owner.getContentWidth() - this.marginRight - this.marginLeft;
    // The row counts as focused only when it is the form's selected index, the form has focus and
    // the row is visible.
    this.focused = form == null ? true : form.focusIndex == paintIndex && form.selected && this.visible;
    // The background covers the content plus vertical padding. Children are then clipped to the
    // box inside the padding.
    Painter.pushClip(g, x, y, width, this.getPreferredHeight() + this.paddingBottom + this.paddingTop);
    this.paintBackground(g, x, y, width,
        this.getPreferredHeight() + this.paddingBottom + this.paddingTop);
    // We don't allow the children to paint outside themselves.
    Painter.popClip(g);
    x += this.paddingLeft;
    y += this.paddingTop;
    Painter.pushClip(g, x, y, (width - (this.paddingLeft + this.paddingRight)), this.getPreferredHeight());
    this.paintChildren(g, x, y, this.getPreferredHeight(), paintIndex);
    Painter.popClip(g);
  }
  
  /**
   * A positive prefHeight is returned directly only until layoutChildren runs. After that it is a
   * lower bound and maxHeight an upper bound. Example: children of 30 and 45, prefHeight 40,
   * maxHeight 42 give 42.
   */
  public int getPreferredHeight()  {
	  
	if (this.prefHeight > 0 && this.childSizes == null) {
		return this.prefHeight;
	}
	  
    // Find the height of the tallest item, maybe cache this one during init.
    int height = -1;
    for (int i = 0; i < this.children.length; i++) {
      height = Math.max(height, this.children[i].getPaddedHeight());
    }
    if (this.prefHeight != -1) {
      height = Math.max(this.prefHeight, height);
    }
    if (this.maxHeight != -1) {
      height = Math.min(this.maxHeight, height);
    }
    return height;
  }
  
  /**
   * Content height plus both margins and both paddings.
   */
  public final int getTotalHeight() {
	  return this.getPreferredHeight() + this.marginTop + this.marginBottom + this.paddingTop + this.paddingBottom;
  }
  
  private void paintChildren(Graphics g, int x, int y, int height, int index) {
	if (this.children == null || this.childSizes == null) {
		return;
	}
    for (int i = 0; i < this.children.length; i++) {
      int w = this.childSizes[i];
      
			/*
			 * Half of the leftover width goes before the focused child and half
			 * before the child right after the focus span.
			 */
      if(this.childSizes[this.lastChildIndex] > 0) {
    	  int nonFocusChildWidth = this.childSizes[this.lastChildIndex] / 2;
    	  if(this.focusIndex == i) {
    		  x += nonFocusChildWidth;
    	  }
    	  
    	  if(this.focusIndex + this.focusSpan == i) {
    		  x += nonFocusChildWidth;
    	  }
      }
      
      // Children get the focus highlight only when AppCanvas.highlightFocus is set.
      this.children[i].layout(this, g, this.focused && AppCanvas.highlightFocus, x, w, y, height, index);
      
      x += w;
      
    }
  }
  
  /** Sets the parent form and makes this item the children's parent. */
  public final void setForm(ItemList form) {
  	this.form = form;
    for (int i = 0; i < this.children.length; i++) {
      this.children[i].parent = this;
    }
  }
  
  public final TextStyle getStyle() {
    if (this.style != null) {
      return this.style;
    } else {
      return this.form.getStyle();
    }
  }
    
  /***
   * Support for padding/margin, styling taken down to this layer.
   */
  
  public final void setMargins(int top, int bottom, int left, int right) {
    this.marginTop = top;
    this.marginBottom = bottom;
    this.marginLeft = left;
    this.marginRight = right;
  }

  public final void setPadding(int top, int bottom, int left, int right) {
    this.paddingTop = top;
    this.paddingBottom = bottom;
    this.paddingLeft = left;
    this.paddingRight = right;
  }

  /** 
   * Override this to paint the background of the item.
   */
  public void paintBackground(Graphics g, int x, int y, int width, int height) {
    if(this.focused) {
      if (this.getStyle().getBackgroundColor(true) != 0) {
        g.setColor(this.getStyle().getBackgroundColor(true));
        g.fillRect(x, y, width, height);
      }
      if (this.getStyle().getBorderColor(true) != 0) {
        g.setColor(this.getStyle().getBorderColor(true));
        g.drawRect(x, y, width - 1, height - 1);
      }
    } else {
      if (this.getStyle().getBackgroundColor(false) != 0) {
        g.setColor(this.getStyle().getBackgroundColor(false));
        g.fillRect(x, y, width, height);
      }
      if (this.getStyle().getBorderColor(false) != 0) {
        g.setColor(this.getStyle().getBorderColor(false));
        g.drawRect(x, y, width - 1, height - 1);
      }
    }
  }

  public final int getPadding(int side) {
    switch (side) { // case LEFT:
    case 2:
      return this.paddingLeft;
      // case RIGHT:
    case 3:
      return this.paddingRight;
      // case TOP:
    case 0:
      return this.paddingTop;
      // case BOTTOM:
    case 1:
      return this.paddingBottom;
    default:
      return 0;
    }
  }

  public final int getMargin(int side) {
    switch (side) { // case LEFT:
    case 2:
      return this.marginLeft;
      // case RIGHT:
    case 3:
      return this.marginRight;
      // case TOP:
    case 0:
      return this.marginTop;
      // case BOTTOM:
    case 1:
      return this.marginBottom;
    default:
      return 0;
    }
  }
  
  /**
   * Allocate sizes for each child to fill the width it is given.
   */
  public final void layoutChildren(int initialOffsetInList, int[] sizes) {
    this.childSizes = sizes;
    this.lastChildIndex = this.childSizes.length - 1;
    // Array with indices, sorted in the order of the wrap factor.
    int[] order = this.computeOrder();
    // subtract padding and margin
    int remainingWidth = initialOffsetInList 
        - this.paddingLeft
        - this.paddingRight 
        - this.marginLeft 
        - this.marginRight;
    
    for (int i = 0; i < this.children.length; i++) {
      this.children[order[i]].parent = this;
      
      int size = this.children[order[i]].measure(this, remainingWidth);
      
      
      // An entry already in sizes acts as a minimum width, unless the remaining width is smaller.
      if (size > this.childSizes[order[i]]) {
        this.childSizes[order[i]] = size;
      }
      if (remainingWidth - this.childSizes[order[i]] < 0) {
        this.childSizes[order[i]] = remainingWidth;
      }
      remainingWidth -= this.childSizes[order[i]];
    }
    // The leftover width goes to the last entry, any overflow is taken back from the children.
    this.childSizes[this.lastChildIndex] = remainingWidth;
    this.distributeSlack(order, remainingWidth);
  }

  /**
   * Stable insertion sort, highest wrap first. Equal wraps keep their child order.
   */
  private int[] computeOrder() {
    int[] order = new int[this.children.length];
    for (int i = 0; i < order.length; i++) {
      order[i] = i;
    }
    for (int i = 1; i < order.length; i++) {
      int temp = order[i];
      int orderIndex;
      for (orderIndex = i; orderIndex > 0; orderIndex--) {
        if (this.children[temp].wrap > this.children[order[orderIndex - 1]].wrap) {
          order[orderIndex] = order[orderIndex - 1];
        } else {
          break;
        }
      }
      order[orderIndex] = temp;
    }
    return order;
  }

  /**
   * Only runs when the width was negative from the start. Width is taken back from the lowest-wrap
   * children first. Example: -15 with widths 10 then 30 gives 0 and 25. Anything that cannot be
   * taken back stays as a negative last entry.
   */
  private void distributeSlack(int[] order, int remainingWidth) {
    if (remainingWidth >= 0) {
      return;
    }
    int slackBudget = -remainingWidth;
    for (int j = order.length - 1; j >= 0; j--) {
      if (this.childSizes[order[j]] > 0) {
        if (this.childSizes[order[j]] > slackBudget) {
          this.childSizes[order[j]] -= slackBudget;
          slackBudget = 0;
          break;
        } else {
          slackBudget -= this.childSizes[order[j]];
          this.childSizes[order[j]] = 0;
        }
      }
    }
    this.childSizes[this.lastChildIndex] = -slackBudget;
  }
  
  public final void blurChildren() {
	if (this.children == null) {
		return;
	}
	for (int i = 0; i < this.children.length; i++) {
	  this.children[i].onBlur();
	}
  }
  
  public final void focusChildren() {
	if (this.children == null) {
		return;
	}
	for (int i = 0; i < this.children.length; i++) {
	  this.children[i].onFocus();
	}
  }

  /**
   * Asks the form to repaint this row: its total height from its top in the list.
   */
  public final void repaint() {
    this.form.repaintRows(this.listY, this.getTotalHeight());
  }
}
