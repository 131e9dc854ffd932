/*
 * Lays FormItems out top to bottom and moves a single selection among them. setItems attaches the
 * items, lays them out (giving each a listY offset and a shared layout array per group), selects
 * item 0 and counts the visible ones. Each paintWith call recomputes screenY, and key navigation,
 * pointer hits and scrollToSelection all convert listY offsets to screen positions through it, so
 * they rely on an earlier paint. Moving past either end blurs the selection and passes the move to
 * the owner via onKeyMove. Children get focus only while both selected and activated are set.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Vertical list of FormItems in which only visible items can be selected; focusIndex is the
 * selected one. Items sharing a layoutGroup share one layout array in itemGroups.
 */
public class ItemList extends Widget {
	private int scrollSpeed;
	public int focusIndex;
	public FormItem[] items;
	/**
	 * One array per distinct layoutGroup, indexed like collectGroups' result; every item of a
	 * group passes the same array to layoutChildren.
	 */
	private int[][] itemGroups;
	private int visibleCount = 0;
	/**
	 * Set by onActivate and cleared by onDeactivate and reset; select focuses the new item's
	 * children only while it is true.
	 */
	private boolean activated;

	public ItemList() {
		this.reset();
	}

	/**
	 * Called from the constructor too, so a new list starts enabled, empty and with focusIndex 0.
	 */
	public final void reset() {
		super.reset();
		this.enabled = true;
		if (this.itemGroups != null) {
			for (int i = 0; i < this.itemGroups.length; ++i) {
				if (this.itemGroups[i] != null) {
					this.itemGroups[i] = null;
				}
			}
		}

		this.itemGroups = null;
		this.items = null;
		this.focusIndex = 0;
		// scrollSpeed is the font height at reset time and caps each scroll step.
		this.scrollSpeed = this.getCurrentFont().size;
		this.activated = false;
	}

	public final void onDeactivate() {
		super.onDeactivate();
		if (this.items != null) {
			for (int i = 0; i < this.items.length; ++i) {
				this.items[i].blurChildren();
			}
		}

		this.activated = false;
	}

	/**
	 * Refocuses the selected item only when the list is selected and focusIndex is in range.
	 */
	public final void onActivate() {
		super.onActivate();
		if (this.items != null && this.selected && this.focusIndex >= 0
				&& this.focusIndex < this.items.length) {
			this.items[this.focusIndex].focusChildren();
		}

		this.activated = true;
	}

	/**
	 * Example: yPos 40, top 20, padding 4 and scroll 30 give screenY 40+20+4-30 = 34.
	 */
	public final void paintWith(Graphics g, int scroll, int top, int bottom, Viewport viewport) {
		if (!(this.items == null)) {
			if (this.items.length != 0) {
				// screenY is the list's top y on screen. onPointerPress and the
				// scroll code measure from it.
				this.screenY = this.yPos + top + this.getPaddingTop() - scroll;
				int yCursor = this.screenY;
				this.paint(g, this.getPaddingLeft(), this.screenY - this.getPaddingTop(), GekkoMIDlet.getScreenWidth()
						- this.paddingRight - this.getPaddingLeft(), this.getHeight());

				int index;
				// Skips items ending above top; null items add no height here.
				for (index = 0; index < this.items.length; ++index) {
					if (this.items[index] != null) {
						// An item is kept once its bottom reaches top. For example, cursor 0,
						// height 30 and top 25 give 30 >= 25, so painting starts at that item.
						if (yCursor + this.items[index].getTotalHeight() >= top) {
							break;
						}

						yCursor += this.items[index].getTotalHeight();
					}
				}

				// Painting stops once past bottom or the viewport's clip bottom.
				for (; index < this.items.length; ++index) {
					// The test covers a full-screen-width strip, so the x position plays no part
					// in it.
					if (this.isVisible(index, yCursor, viewport)) {
						this.items[index].paint(this, g, yCursor, yCursor + this.items[index].getTotalHeight(), index);
					}

					yCursor += this.items[index].getTotalHeight();
					if (yCursor > bottom) {
						break;
					}

					if (yCursor > viewport.clipBottom) {
						return;
					}
				}
			}
		}
	}

	private boolean isVisible(int index, int top, Viewport viewport) {
		return viewport.intersects(0, top, GekkoMIDlet.getScreenWidth(), this.items[index].getTotalHeight());
	}

	/**
	 * Indexes directly, so items must be set and focusIndex must be in range.
	 */
	public final FormItem getSelectedItem() {
		return this.items[this.focusIndex];
	}

	public final void handleAction(int keyCode, int action) {
		int edge;
		if (this.isInactive()) {
			super.handleAction(keyCode, action);
			return;
		}

		// -6 and FIRE call owner.onSelect. UP and DOWN step to the previous or next visible item.
		switch (action) {
		case -6:
		case Canvas.FIRE:
			this.owner.onSelect();
			break;
		case Canvas.UP:
			// edge is the screen y of the previous visible item's top, or the list top when there
			// is none. The selection moves only if that point is not above viewTop. Otherwise the
			// list just scrolls toward it.
			if ((edge = this.screenY + this.getPrevOffset()) >= AppCanvas.viewTop) {
				int previous;
				if ((previous = this.findPrevVisible()) == -1) {
					this.blurSelected();
					this.owner.onKeyMove(Canvas.UP);
					return;
				}

				this.select(previous);
				// Recomputed for the new selection, so the scroll below reveals the item ahead of
				// it. Example: viewTop 20 and a new edge of 5 scroll by 5-20 = -15.
				edge = this.screenY + this.getPrevOffset();
			}
			if ((edge = edge - AppCanvas.viewTop) < 0) {
				this.scrollBy(edge);
			}
			break;
		case Canvas.DOWN:
			// Mirror of UP: edge is the bottom of the next visible item, or the list height when
			// there is none, and the selection moves only if that point is not below viewBottom.
			if ((edge = this.screenY + this.getNextOffset()) <= AppCanvas.viewBottom) {
				int next;
				if ((next = this.findNextVisible()) == -1) {
					this.blurSelected();
					this.owner.onKeyMove(Canvas.DOWN);
					return;
				}

				this.select(next);
				edge = this.screenY + this.getNextOffset();
			}
			// Only a positive overshoot past viewBottom scrolls, capped by scrollBy.
			if ((edge = edge - AppCanvas.viewBottom) > 0) {
				this.scrollBy(edge);
			}
		}

	}

	/**
	 * Blurs the old item before changing the index. Neither visibility nor range is checked here.
	 */
	public final void select(int index) {
		this.blurSelected();
		this.focusIndex = index;
		if (this.activated && this.items != null) {
			this.items[this.focusIndex].focusChildren();
		}

	}

	public final void blurSelected() {
		if (this.items != null && this.focusIndex >= 0
				&& this.focusIndex < this.items.length) {
			this.items[this.focusIndex].blurChildren();
		}

	}

	private void focusSelected() {
		if (this.items != null && this.focusIndex >= 0
				&& this.focusIndex < this.items.length) {
			this.items[this.focusIndex].focusChildren();
		}

	}

	private boolean isInactive() {
		return !this.visible || !this.isInteractive() || !this.selected || this.items == null || this.owner == null;
	}

	/**
	 * With no earlier visible item it returns 0, so the UP edge becomes the list's own top.
	 */
	private int getPrevOffset() {
		int previous;
		if ((previous = this.findPrevVisible()) != -1) {
			return this.items[previous].listY;
		} else {
			return 0;
		}
	}

	public final int findPrevVisible() {
		for (int i = this.focusIndex - 1; i >= 0; --i) {
			if (this.items[i].visible) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * With no later visible item it returns the whole list height, padding included.
	 */
	private int getNextOffset() {
		int next;
		if ((next = this.findNextVisible()) != -1) {
			return this.items[next].listY + this.items[next].getTotalHeight();
		} else {
			return this.getHeight();
		}
	}

	public final int findNextVisible() {
		for (int i = this.focusIndex + 1; i < this.items.length; ++i) {
			if (this.items[i].visible) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * A hidden list reports 0. Null entries add nothing, and the padding is added once around the
	 * items.
	 */
	public final int getHeight() {
		if (!this.visible) {
			return 0;
		} else if (this.items == null) {
			return 0;
		} else {
			int height = 0;

			for (int i = 0; i < this.items.length; ++i) {
				if (this.items[i] != null) {
					height += this.items[i].getTotalHeight();
				}
			}

			return this.getPaddingTop() + height + this.getPaddingBottom();
		}
	}

	public final void clearSelected() {
		this.selected = false;
		this.blurSelected();
	}

	/**
	 * Becomes true at the first non-null visible item, so a list of hidden items cannot take part
	 * in navigation.
	 */
	public final boolean isInteractive() {
		if (!this.enabled) {
			return false;
		} else {
			boolean isInteractive = false;
			if (this.items != null) {
				for (int i = 0; !isInteractive && i < this.items.length; ++i) {
					if (this.items[i] != null && this.items[i].visible) {
						isInteractive = true;
					}
				}
			}

			return isInteractive;
		}
	}

	/**
	 * The direction is ignored. The selected item's children are focused whether or not the list
	 * is activated.
	 */
	public final void takeFocus(int direction) {
		this.focusSelected();
		this.selected = true;
	}

	public final void onPointerPress(int x, int y) {
		if (this.items == null) {
			return;
		}
		if (this.items.length == 0) {
			return;
		}

		int index = -1;
		// Walks down subtracting item heights until the offset is used up. Example: an offset of
		// 45 with heights 30 and 30 leaves 15 after index 0 and -15 after index 1, giving index 1.
		// A tap at or above the top leaves index -1, and one below the last item leaves index
		// equal to length.
		for (int remaining = y - (this.screenY + this.getPaddingTop()); remaining > 0;) {
			++index;
			if (index >= this.items.length) {
				remaining = 0;
			} else {
				remaining -= this.items[index].getTotalHeight();
			}
		}

		// Tapping the already selected item acts like FIRE. Any other in-range visible item is
		// only selected.
		if (this.focusIndex == index) {
			this.owner.onSelect();
		} else if (index < this.items.length && index >= 0 && this.items[index].visible) {
			this.select(index);
		}

	}

	/**
	 * Needs a prior paint to have set screenY. It scrolls one capped step so the selected item's
	 * top is not above viewTop, or else its bottom is not below viewBottom.
	 */
	private void scrollToSelection() {
		if (this.screenY == -1) {
			return;
		} 

		int sel = this.screenY + this.items[this.focusIndex].listY;
		int lSel = sel + this.items[this.focusIndex].getTotalHeight();
		if (sel < AppCanvas.viewTop) {
			this.scrollBy(sel - AppCanvas.viewTop);
		} else if (lSel > AppCanvas.viewBottom) {
			this.scrollBy(lSel - AppCanvas.viewBottom);
		}
	}

	/**
	 * Items are attached before layout, and selection comes last so it focuses an item that is
	 * already laid out. With null content, attaching and layout return early and nothing is
	 * selected.
	 */
	public final void setItems(FormItem[] content) {
		this.items = content;
		this.attachItems();
		this.layoutItems();
		if (this.items != null && this.items.length > 0) {
			this.select(0);
		}

		this.countVisible();
	}

	private void countVisible() {
		this.visibleCount = 0;

		if (this.items != null) {
			for (int i = 0; i < this.items.length; ++i) {
				if (this.items[i] != null && this.items[i].visible) {
					++this.visibleCount;
				}
			}
		}

	}

	private void attachItems() {
		if (this.items != null && this.items.length > 0) {
			for (int i = 0; i < this.items.length; ++i) {
				this.items[i].setForm(this);
			}
		}

	}

	public final FormItem getItem(int index) {
		if (this.items == null) {
			return null;
		} else {
			return index >= 0 && index < this.items.length ? this.items[index] : null;
		}
	}

	/**
	 * Also sets each item's listY to its y offset. Without an owner nothing is laid out. Each
	 * shared array is sized from the first item with that layoutGroup: its children count plus
	 * one.
	 */
	public final void layoutItems() {
		// Empty or missing items leave listY and itemGroups untouched.
		if (this.items == null) {
			return;
		}
		if (this.items.length == 0) {
			return;
		}

		int[] groups = this.collectGroups();
		if (this.owner == null) {
			return;
		}
		// Every item is laid out to the owner's content width.
		int itemWidth = this.owner.getContentWidth();
		this.itemGroups = new int[groups.length][];
		int itemOffset = 0;
		for (int i = 0; i < this.items.length; ++i) {

			for (int k = 0; k < groups.length; ++k) {
				if (this.items[i].layoutGroup == groups[k]) {
					if (this.itemGroups[k] == null) {
						// Later items of the same group reuse this array whatever their own
						// children count.
						this.itemGroups[k] = new int[this.items[i].children.length + 1];
					}

					this.items[i].layoutChildren(itemWidth, this.itemGroups[k]);
					break;
				}
			}

			// listY accumulates heights. Example: heights 20 and 35 give listY 0 and 20.
			this.items[i].listY = itemOffset;
			itemOffset += this.items[i].getTotalHeight();
		}
	}

	// distinct layout groups of the items, in order of first appearance
	private int[] collectGroups() {
		// Sized for the case where every item has its own group.
		int[] groups = new int[this.items.length];

		for (int i = 0; i < groups.length; ++i) {
			groups[i] = -1;
		}

		int count = 0;

		for (int i = 0; i < this.items.length; ++i) {
			int group = this.items[i].layoutGroup;

			int l;
			// A group already in the first count slots ends the scan; otherwise it is stored at
			// slot count. Groups 3, 3, 5 give {3, 5}. A group of -1 matches an empty slot
			// and is never collected, so such items are not laid out.
			for (l = 0; l < groups.length && group != groups[l]; ++l) {
				if (l >= count) {
					count = l + 1;
					groups[l] = group;
					break;
				}
			}
		}

		int[] result;
		// Trims the result to the count of groups found.
		System.arraycopy(groups, 0, result = new int[count], 0, count);
		return result;
	}

	/**
	 * Hidden or out-of-range indexes are ignored, so no blur or scroll happens for them.
	 */
	public final void selectAndScroll(int index) {
		if (this.items != null && index >= 0 && index < this.items.length) {
			if (this.items[index].visible) {
				this.select(index);
				this.scrollToSelection();
			}
		}
	}

	/**
	 * Converts a list-relative y into the owner's coordinates by adding yPos and paddingTop.
	 */
	public final void repaintRows(int y, int height) {
		this.owner.repaintRegion(this.yPos + this.getPaddingTop() + y, height);
	}

	/**
	 * Steps shorter than 1.5 times scrollSpeed pass through unchanged. Longer ones are cut to one
	 * scrollSpeed in that direction. Example: scrollSpeed 16 gives a threshold of 16*150/100 = 24,
	 * so 20 scrolls 20, 50 scrolls 16 and -30 scrolls -16.
	 */
	private void scrollBy(int amount) {
		if (amount >= 0) {
			if (amount < this.scrollSpeed * 150 / 100) {
				this.owner.scrollBy(amount);
			} else {
				this.owner.scrollBy(this.scrollSpeed);
			}
		} else if (amount > -this.scrollSpeed * 150 / 100) {
			this.owner.scrollBy(amount);
		} else {
			this.owner.scrollBy(-this.scrollSpeed);
		}

	}

	/**
	 * Relays out the items before moving, so listY offsets and group arrays match the owner's
	 * current width.
	 */
	public final void setLocation(int x, int y) {
		this.layoutItems();
		super.setLocation(x, y);
	}

	public final int size() {
		return this.items != null ? this.items.length : 0;
	}
}
