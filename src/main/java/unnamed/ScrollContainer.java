/*
 * Lays out a vertical list of Widget items for a ContentPanel, moves focus between them with keys
 * or pointer, and scrolls and paints them with a scrollbar. Items come from getItem or
 * getItemWithStyle, which reuse a pooled widget of exactly the requested class that is not yet in
 * this list, or create and pool one. Each item's style is kept in a parallel array. setStateShown
 * rebinds every item to this container and lays them out. Each paint records the view bounds,
 * settles scrollY through updateScroll and paints the items that meet the viewport. Pointer
 * presses on the scrollbar only set pendingScroll, which the next paint applies.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ScrollContainer extends ContentPanel {

	public Widget focusedItem = null;
	private Widget[] items;
	public int itemGap = -1;
	public int padding = 0;
	public int scrollY = 0;
	/**
	 * Scroll target set by a scrollbar press; -1 means none, and updateScroll clears it on every
	 * paint.
	 */
	public int pendingScroll = -1;
	public int viewTop = 0;
	public int viewBottom = 0;
	public int viewHeight = 0;
	public int thumbLength = 0;
	public int thumbOffset = 0;
	public int labelColumnWidth = -1;
	/**
	 * Padding, each visible item's height, the gaps between them, then padding again.
	 */
	public int contentHeight;
	private boolean scrollable = false;
	public boolean allowOverscroll = false;
	/**
	 * Parallel to items by index, so a container holds at most 15 items; a sixteenth addItem
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private TextStyle[] itemStyles = new TextStyle[15];
	public static TextStyle defaultMetrics;
	/**
	 * One pool for all containers, so one widget may serve several screens; setStateShown
	 * reassigns its owner and font each time a screen is shown.
	 */
	private static Widget[] sharedComponents;
	
	public ScrollContainer(GekkoMIDlet midlet, int headerHeight) {
		super(midlet, headerHeight);
	}
	
	public ScrollContainer() {
		this(null, 0);
	}
	
	public ScrollContainer(GekkoMIDlet midlet) {
		super(midlet);
	}

	/**
	 * Newer components go ahead of older ones, so findOrCreate meets the most recently registered
	 * match first.
	 */
	public static void registerComponents(Widget[] components) {
		if (sharedComponents == null) {
			sharedComponents = components;
			return;
		}
		Widget[] newArray = new Widget[components.length + sharedComponents.length];
		System.arraycopy(components, 0, newArray, 0, components.length);
		System.arraycopy(sharedComponents, 0, newArray, components.length, sharedComponents.length);
		sharedComponents = newArray;
	}
	
	private static Widget findOrCreate(Widget[] selection, Class cls) {
		if (sharedComponents != null){
			for (int i = 0; i < sharedComponents.length; i++) {
				// Both tests pass only when the widget's class is exactly cls: isInstance admits
				// subclasses of cls, and isAssignableFrom admits its superclasses.
				if (cls.isInstance(sharedComponents[i]) && sharedComponents[i].getClass().isAssignableFrom(cls)) {
					boolean itemFound = false;
					if (selection != null){
						// A pooled widget already in this container is skipped, so one container
						// can hold two widgets of the same class.
						for (int j = 0; j < selection.length; j++){
							if (selection[j] == sharedComponents[i]) {
								itemFound = true;
								break;
							}
						}
					}
					if (!itemFound){
						return sharedComponents[i];
					}
				}
			}
		}
		
		try {
			// Needs a public no-argument constructor. The new widget joins the pool for later
			// reuse, and null is returned if creation fails.
			Widget instance = (Widget) cls.newInstance();
			registerComponents(new Widget[] { instance });
			return instance;
		} catch (InstantiationException e) {
			System.err.println("Unable to create component: " + e.toString());
			return null;
		} catch (IllegalAccessException e) {
			System.out.println("Unable to create component: " + e.toString());
			return null;
		}
	}

	/**
	 * Grows items by one slot per call and stores the style at the same index.
	 */
	public final Widget addItem(Widget item, TextStyle font) {
		if (items == null)
			this.items = new Widget[1];
		else {
			Widget[] newItems = new Widget[this.items.length + 1];
			System.arraycopy(this.items, 0, newItems, 0, this.items.length);
			this.items = newItems;
		}
		
		this.items[this.items.length - 1] = item;
		this.itemStyles[this.items.length - 1] = font;
		return this.items[this.items.length - 1];
	}

	public final Widget getItem(Class cls) {
		return (getItemWithStyle(cls, defaultMetrics));
	}
	
	public final Widget getItemWithStyle(Class cls, TextStyle style){
		return addItem(findOrCreate(items, cls), style);
	}
	
	/**
	 * Needs at least one item, because items stays null until addItem runs.
	 */
	public void setStateShown() {
		super.setStateShown();
		for (int i = 0; i < items.length; i++) {
			items[i].reset();
			items[i].owner = this;
			items[i].font = this.itemStyles[i];
		}
		layoutItems();
	}

	public void setStateIdle() {
		super.setStateIdle();
	}
	
	public void deactivate() {
		super.deactivate();
		// Clears selection on every non-null item, hidden or not.
		if (items != null){
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null){
					items[i].clearSelected();
					items[i].onDeactivate();
				}
			}
		}
	}

	public void activate() {
		super.activate();
		if (items != null){
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && items[i].visible){
					items[i].onActivate();
				}
			}
		}
		if (focusedItem != null)
			focusedItem.takeFocus(Canvas.DOWN);
		
	}
	
	public final void layoutItems() {
		// The gap defaults to a quarter of the normal font height, which needs defaultMetrics set.
		if (itemGap < 0)
			itemGap = defaultMetrics.getNormalHeight() / 4;
		
		this.contentHeight = padding;
		computeLabelColumnWidth();
		// E.g. padding 4, two visible items 20 high, gap 5: they sit at y 4 and 29, and
		// contentHeight is 4 + 20 + 5 + 20 + 4 = 53. An invisible item still gets a location but
		// adds no height of its own.
		for (int i = 0; i < items.length; i++) {
			items[i].setLocation(GekkoMIDlet.getMargin(), contentHeight);
			if (items[i].visible) {
				contentHeight += items[i].getHeight();
				if (i + 1 < items.length)
					this.contentHeight += this.itemGap;
			}
		}
		contentHeight += this.padding;
	}

	public void onSelect() {  }
	
	public final void setFocus(Widget selectedItem) {
		if (focusedItem != null) {
			focusedItem.clearSelected();
		}
		focusedItem = selectedItem;
		focusedItem.takeFocus(Canvas.DOWN);
		// With a known view height, the view scrolls up in steps of the normal font size until the
		// item's top is in view. Then, if an earlier focusable item exists, it scrolls down until
		// the item's bottom fits or scrollY comes within one step of its top.
		if (viewHeight > 0) {
			while (scrollY > selectedItem.yPos) {
				scrollY -= defaultMetrics.getNormalSize();
			}
			if (focusedItem != null && canMove(Canvas.UP))  {
				while (scrollY + defaultMetrics.getNormalSize() < selectedItem.yPos
						&& scrollY + viewHeight < selectedItem.yPos
								+ selectedItem.getHeight()) {
					scrollY += defaultMetrics.getNormalSize();
				}
			}
			if (scrollY < 0)
				scrollY = 0;
		}
	}

	public final void onKeyMove(int direction) {
		// Moving down first brings the new item's top within one step of the view's bottom, then,
		// for an item shorter than the view, its bottom too; all scrolling is in steps of the
		// normal font size.
		if (direction == Canvas.DOWN) {
			if (canMove(Canvas.DOWN)) {
				focusNext();
				if (viewHeight != 0) {
					while (scrollY + viewHeight - defaultMetrics.getNormalSize() < focusedItem.yPos) {
						scrollY += defaultMetrics.getNormalSize();
					}
				}
				if(focusedItem.getHeight() < viewHeight){
					while (scrollY + viewHeight - defaultMetrics.getNormalSize() < focusedItem.yPos + focusedItem.getHeight()) {
						scrollY += defaultMetrics.getNormalSize();
					}
				}
												
				this.focusedItem.takeFocus(direction);
			} else if (!isLastItem() && (scrollY + viewHeight - defaultMetrics.getNormalSize() < lastVisibleItem().yPos + lastVisibleItem().getHeight()))  {
				scrollY += defaultMetrics.getNormalSize();
			}
		} else if (direction == Canvas.UP) {
			if (canMove(Canvas.UP)) {
				focusPrevious();
									
				// A short item is scrolled until its top shows; a tall one only until its last two
				// steps of height are in view.
				if(focusedItem.getHeight() < viewHeight){
					while (scrollY > focusedItem.yPos) {
						scrollY -= defaultMetrics.getNormalSize();
					}
				} else {
					while (scrollY > focusedItem.yPos + focusedItem.getHeight() - 2*defaultMetrics.getNormalSize()){
						scrollY -= defaultMetrics.getNormalSize();
					}
				}
				
				// A scroll of less than one step snaps to 0.
				if(scrollY < defaultMetrics.getNormalSize()){
					scrollY = 0;
				}
				this.focusedItem.takeFocus(direction);
			} else {
				// With no focusable item above, the view scrolls up one step but not below 0.
				scrollY -= defaultMetrics.getNormalSize();
				if (scrollY < 0)
					scrollY = 0;
			}
		}	
		
	}
	
	/**
	 * Finds the nearest visible interactive item before the focused one; when focusedItem is null
	 * or not in items, nothing matches and focus stays.
	 */
	private void focusPrevious() {
		boolean isCurrent = false;
		for (int i = this.items.length - 1; i >= 0; i--) {
			if (isCurrent && items[i].isInteractive() && items[i].visible) {
				if (focusedItem != null) {
					focusedItem.clearSelected();
				}
				focusedItem = items[i];
				return;
			} else if (items[i] == focusedItem) {
				isCurrent = true;
			}
		}
	}
	
	/**
	 * Needs at least one item.
	 */
	private boolean isLastItem(){
		if(focusedItem == items[items.length -1]){
			return true;
		}
		return false;
	}
	
	private void focusNext(){
		boolean isCurrent = false;
		for (int i = 0; i < this.items.length; i++) {
			if (isCurrent && items[i].isInteractive() && items[i].visible) {
				if (focusedItem != null) {
					focusedItem.clearSelected();
				}
				focusedItem = items[i];
				return;
			} else if (items[i] == focusedItem) {
				isCurrent = true;
			}
		}
	}
	
	/**
	 * Stops at index 0 even when that item is hidden.
	 */
	private Widget lastVisibleItem(){
		int index = items.length - 1;
		while(index != 0 && !items[index].visible){
			index--;
		}
		return items[index];
	}
	
	public final boolean canMove(int direction) {
		if (direction == Canvas.DOWN) {
			return hasNextFocusable();
		} else if (direction == Canvas.UP) {
			return hasPrevFocusable();
		}
		return false;
	}
	
	/**
	 * Same walk as focusPrevious without moving focus, so canMove is false while nothing has
	 * focus.
	 */
	private boolean hasPrevFocusable(){
		boolean isCurrent = false; 
		for (int i = items.length - 1; i >= 0; i--) {
			if (isCurrent && items[i].isInteractive() && items[i].visible) {
				return true;
			} else if (items[i] == focusedItem) {
				isCurrent = true;
			}
		}
		return false;
	}
	
	private boolean hasNextFocusable(){
		boolean isCurrent = false; 
		for (int i = 0; i < this.items.length; i++) {
			if (isCurrent && items[i].isInteractive() && items[i].visible) {
				return true;
			} else if (items[i] == focusedItem) {
				isCurrent = true;
			} 
		}
		return false;
	}

	
	public final void onSizeChanged() {
		computeLabelColumnWidth();
		layoutItems();
	}

	/**
	 * Stores the largest getLabelWidth among items whose labelMode is not 1 into every item's
	 * labelColumnWidth, or 0 if there are none.
	 */
	public final void computeLabelColumnWidth() {
		labelColumnWidth = 0;
		for (int i = 0; i < items.length; i++) {
			if (labelColumnWidth < items[i].getLabelWidth() && items[i].labelMode != 1) {
				labelColumnWidth = items[i].getLabelWidth();
			}
		}
		for (int i = 0; i < items.length; i++) {
			items[i].labelColumnWidth = labelColumnWidth;
		}
	}

	public final void paintContent(Graphics g, int top, int height) {
		paintItems(g, top, height);
	}
	
	/**
	 * Empty here; paintContent reaches it from paintOverlay after the parent is drawn.
	 */
	public void paintItems(Graphics g, int top, int height){
		
	}
	
	/**
	 * The parent and content underneath are drawn first, then updateScroll settles scrollY before
	 * any item is placed. The focused item is drawn again last so it sits above its neighbours.
	 */
	public void paint(Graphics g, int top, int bottom, Viewport viewport) {
		this.viewTop = top;
		this.viewBottom = bottom;
		thumbLength = 0;
		viewHeight = bottom - top;
		paintOverlay(g, top, bottom, viewport);
		updateScroll();
		for (int i = 0; i < items.length; i++) {
			if (items[i].visible
					&& isCollapsed(i, (top - scrollY), viewport)) {
				items[i].paintWith(g, scrollY, top, bottom, viewport);
			}
		}
		if (focusedItem != null && focusedItem.active)
			focusedItem.paintWith(g, scrollY, top, bottom, viewport);
		paintScrollbar(g, top, bottom);
	}

	private boolean isCollapsed(int idx, int top, Viewport viewport) {
		return viewport.intersects(0, top + items[idx].yPos, GekkoMIDlet.getScreenWidth(),
				items[idx].getHeight());
	}

	private void paintScrollbar(Graphics g, int top, int bottom) {
		if (scrollable && contentHeight > 0) {
			// The thumb scales by view over content: a 200 px view on 800 px of content gives a 50
			// px thumb, and scrollY 300 puts it 75 px below top. It is pulled back if it would
			// pass bottom.
			thumbLength = viewHeight * viewHeight / contentHeight;
			thumbOffset = top + viewHeight * scrollY / contentHeight;
			if (thumbOffset + thumbLength > bottom)
				thumbOffset = top + viewHeight - thumbLength;
			GekkoMIDlet.drawScrollTrack(g, top, viewHeight);
			GekkoMIDlet.drawScrollThumb(g, thumbOffset, thumbLength);
		}
	}

	private void updateScroll() {
		// The first paint that finds content taller than the view turns the scrollbar on and lays
		// out again, because getContentWidth then subtracts the scrollbar width.
		if (contentHeight > viewHeight) {
			if (!scrollable) {
				scrollable = true;
				layoutItems();
			}
			
			if (pendingScroll >= 0)
				scrollY = pendingScroll;
			
		} else if (!allowOverscroll) {
			scrollY = 0;
			if (scrollable) {
				scrollable = false;
				layoutItems();
			}
		}
		pendingScroll = -1;
	}

	public final int getContentWidth() {
		if (scrollable)
			return GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getScrollbarWidth();
		else
			return GekkoMIDlet.getScreenWidth();
	}
	
	private void paintOverlay(Graphics g, int top, int bottom, Viewport viewport) {
		if (this.parent != null) {
			// The parent's selectedIndex and scrollOffset serve as its bottom and top; a top of 0
			// falls back to this view's bounds.
			int parentBottom = this.parent.selectedIndex;
			int parentTop = this.parent.scrollOffset;
			if (parentTop == 0) {
				parentTop = top;
				parentBottom = bottom;
			}
			Painter.pushClip(g, 0, parentTop, GekkoMIDlet.getScreenWidth(), parentBottom - parentTop + 1);
			this.parent.paint(g, parentTop, parentBottom, viewport);
			Painter.popClip(g);
			this.paintContent(g, viewTop, contentHeight);
		}
	}

	public final void scrollBy(int pixelCount) {
		scrollY += pixelCount;
		// Unless allowOverscroll is set, scrollY is capped one step past the point where the
		// content's end meets the view's bottom: content 800, step 16 and view 200 cap it at 616.
		if (!allowOverscroll && this.scrollY > contentHeight
				+ defaultMetrics.getNormalSize() - viewHeight)
			scrollY = contentHeight + defaultMetrics.getNormalSize()
					- viewHeight;
		if (scrollY < 0)
			scrollY = 0;
	}

	public void onKeyPress(int keyCode, int action) {
		// Actions -7 and -11 close any overlay and go back; every other action goes to the focused
		// item, if there is one.
		if(action != -7 && action != -11){
			if(focusedItem != null)
				focusedItem.handleAction(keyCode, action);
		} else {
			if(GekkoMIDlet.hasOverlay())
				GekkoMIDlet.getCanvas().closeOverlay();
			midlet.goBack();
		}
	}

	public final void onPointerPress(int x, int y) {
		// a press on the scrollbar strip jumps the view, anywhere else selects an item
		if (scrollable && (!scrollable || x >= GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getScrollbarWidth())) {
			if (focusedItem != null){
				focusedItem.clearSelected();
			}
			focusedItem = null;
			// Centres the thumb on y and scales to the content: viewTop 40, view 200, content 800,
			// thumb 50 and y 140 give (140 - 25 - 40) * 800 / 200 = 300. That is then capped at
			// contentHeight - viewHeight, and snapped to 0 when under one step.
			pendingScroll = ((((y > viewTop + thumbLength / 2) ? (y - thumbLength / 2)
					: viewTop) - viewTop)
					* contentHeight / viewHeight);
			if (pendingScroll + viewHeight > contentHeight)
				pendingScroll = contentHeight - viewHeight;
			if (pendingScroll < defaultMetrics.getNormalSize() && scrollY != 0)
				pendingScroll = 0;
		} else {
			// Converts the screen y into content coordinates.
			int top = y - viewTop + scrollY;
			int i;
			// Stops at the first visible item whose span holds the point; the focused item's span
			// is its total height and may reach past the next item's top. With no stop, the last
			// item is chosen.
			for (i = 0; i < items.length - 1; i++) {
				if (items[i].visible) {
					if (top < items[i + 1].yPos
							|| (focusedItem == items[i] && top < items[i].yPos
									+ items[i].getTotalHeight()))
						break;
				}
			}
			if (i < items.length) {
				// Focus moves to the pressed item when it is interactive and not already focused,
				// when the current focus is not selected, or when nothing had focus.
				if (items[i].isInteractive() && focusedItem != items[i]
						|| focusedItem != null && !focusedItem.selected) {
					if (focusedItem != null)
						focusedItem.clearSelected();
					focusedItem = items[i];
				}
				if (focusedItem == null)
					focusedItem = items[i];
				items[i].onPointerPress(x, y);
				// The item takes focus as if reached moving down when its own press handling left
				// it unselected.
				if (!items[i].selected)
					items[i].takeFocus(Canvas.DOWN);
			}
		}
	}
	
	public final void onPointerRelease(int x, int y) {
		// A release on the strip (x strictly past its edge) repeats the press logic and asks for a
		// repaint, so pendingScroll is applied.
		if (scrollable && x > GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getScrollbarWidth()) {
			onPointerPress(x, y);
			midlet.requestRepaint();
		}
	}

	public final String translateLabel(String label) {
		return focusedItem.applyLabel(label);
	}
	
	public final void onCommand() {
		// Sends -6 as both key code and action to the focused item, which must exist, then clears
		// AppCanvas.actionPending.
		focusedItem.handleAction(-6, -6);
		AppCanvas.actionPending = false;
	}
	
	public final void repaintRegion(int dirtyY, int dirtyHeight) {
		// Converts the content y to a screen y before asking the canvas to repaint that band.
		GekkoMIDlet.getCanvas().repaintArea(0, viewTop + dirtyY - scrollY,
				GekkoMIDlet.getScreenWidth(), dirtyHeight);
	}

	public void showPanel(String panelName, Object previousState,
			Object args) {
		super.showPanel(panelName, previousState, args);
		// Cleared so the next paint checks overflow again and lays out again if the content needs
		// the scrollbar.
		scrollable = false;
	}

}
