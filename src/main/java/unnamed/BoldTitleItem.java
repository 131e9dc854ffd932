package unnamed;

/**
 * Row showing a message's date and session name in bold.
 */
public final class BoldTitleItem extends AbstractWidget {

  public BoldTitleItem(Message m, int index) {
    this.itemIndex = index;
    this.children = new LayoutElement[] { 
        new TextItem("<b>" + m.date.toString() + " - " + RaceData.sessionNames[m.round] + "</b>")};
    this.setDefaultPadding();
  }
}
