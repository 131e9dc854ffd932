/*
 * Builds one row of a three-column results table (position, driver and team, then time or points)
 * from plain strings, a StandingsEntry or a LapTime, with a null LapTime giving the header row.
 * paintBackground() stripes rows by the parity of row and draws a rounded panel shape on the first
 * and last rows of the owning form.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class ResultRow extends FormItem
{

    public ResultRow()
    {
        // Overload resolution picks the (LapTime, int) constructor because null cannot convert to
        // int, so this builds the header row with row 0.
        this(null, 0);
    }

    public ResultRow(int row, String position, String driverName, String time)
    {
        this.row = row;
        positionCell = new TruncatedLabel(position);
        nameCell = new TruncatedLabel(driverName);
        timeCell = new TruncatedLabel(time);
        children = (new LayoutElement[] {positionCell, nameCell, timeCell});
        // Only the name cell has wrap 0 and extra side margins, which set it apart from the
        // position and time cells.
        positionCell.wrap = 1;
        nameCell.wrap = 0;
        timeCell.wrap = 1;
        nameCell.setMargins(0, 0, GekkoMIDlet.getSpacing() / 2, GekkoMIDlet.getSpacing() / 2);
        layoutGroup = 0;
        // Rows are created hidden.
        visible = false;
        // Margins are a quarter of getSpacing() and padding is half of it. For example, 8 gives
        // margins of 2 and padding of 4.
        marginRight = marginLeft = GekkoMIDlet.getSpacing() / 4;
        paddingTop = paddingRight = paddingLeft = paddingBottom = GekkoMIDlet.getSpacing() / 2;
    }

    public ResultRow(int row, StandingsEntry entry)
    {
        // The row number becomes the position text and the points go in the time column, e.g. row
        // 3 shows "3", then "driver team", then points.
        this(row, (new StringBuffer()).append("").append(row).toString(), (new StringBuffer()).append(entry.driver).append(" ").append(entry.team).toString(), entry.points);
    }

    public ResultRow(LapTime lapTime, int row)
    {
        this.row = row;
        // A null LapTime builds the header labels with an empty position cell.
        if (lapTime == null)
        {
            positionCell = new TruncatedLabel("");
            nameCell = new TruncatedLabel("DRIVER/TEAM");
            timeCell = new TruncatedLabel("TIME");
        } else
        {
            positionCell = new TruncatedLabel((new StringBuffer()).append("").append(lapTime.position).toString());
            nameCell = new TruncatedLabel((new StringBuffer()).append(abbreviateName(lapTime.driver)).append(" ").append(lapTime.team).toString());
            timeCell = new TruncatedLabel(formatTime(lapTime));
        }
        children = (new LayoutElement[] {positionCell, nameCell, timeCell});
        positionCell.wrap = 1;
        nameCell.wrap = 0;
        timeCell.wrap = 1;
        nameCell.setMargins(0, 0, GekkoMIDlet.getSpacing() / 2, GekkoMIDlet.getSpacing() / 2);
        layoutGroup = 0;
        visible = false;
        marginRight = marginLeft = GekkoMIDlet.getSpacing() / 4;
        paddingTop = paddingRight = paddingLeft = paddingBottom = GekkoMIDlet.getSpacing() / 2;
    }

    public final void paintBackground(Graphics g, int x, int y, int w,
            int h)
    {
        // alternating row colours
        int rowColor = 0xb3b3b3;
        // A row of -1 is treated as 0; even rows use 0xadadad and odd rows keep 0xb3b3b3, e.g. row
        // 1 keeps 0xb3b3b3 and row 2 uses 0xadadad.
        if ((row == -1 ? 0 : row) % 2 == 0)
        {
            rowColor = 0xadadad;
        }
        int halfWidth = GekkoMIDlet.getSpacing() / 2;
        // The clip is popped so drawing can start at marginLeft instead of x, then pushed back to
        // the row area at the end.
        Painter.popClip(g);

        // The first row draws a panel shape and fills its lower half flat. This is skipped when
        // the screen's class is MainMenuScreen or one of its supertypes.
        if (0 == row && !form.owner.getClass().isAssignableFrom(MainMenuScreen.class))
        {
            Painter.fillRoundedBox(g, marginLeft, y, w, h, halfWidth, Graphics.TOP | Graphics.BOTTOM, rowColor, rowColor, rowColor, 0, 0, 100, 0, 1);
            // Filling the lower half flat leaves the rounded shape only on the top edge.
            g.fillRect(marginLeft, h / 2 + y, w, h / 2);
        } else
        if (form.getItem(form.size() - 1) == this)
        {
            Painter.fillRoundedBox(g, marginLeft, y, w, h, halfWidth, Graphics.TOP | Graphics.BOTTOM, rowColor, rowColor, rowColor, 0, 0, 100, 0, 1);
            // For the last row, the upper half is filled flat so only the bottom edge stays
            // rounded.
            g.fillRect(marginLeft, y, w, h / 2);
        } else
        {
            g.setColor(rowColor);
            g.fillRect(marginLeft, y, w, h);
        }
        Painter.pushClip(g, marginLeft, y, w, h);
    }

    private static String abbreviateName(String name)
    {
        // The first letter plus a dot is joined to the text from the first space on, e.g. "Abc
        // Def" becomes "A. Def"; a name with no space or an empty name throws.
        int index = name.indexOf(' ');
        return (new StringBuffer()).append(name.substring(0, 1)).append(".").append(name.substring(index)).toString();
    }

    private static String formatTime(LapTime time)
    {
        StringBuffer buff = new StringBuffer();
        // Minutes and seconds are padded to two digits while hours are not, e.g. 1, 5 and 7 give
        // "1:05:07".
        String minutes = time.minutes >= 10 ? (new StringBuffer()).append("").append(time.minutes).toString() : (new StringBuffer()).append("0").append(time.minutes).toString();
        String seconds = time.seconds >= 10 ? (new StringBuffer()).append("").append(time.seconds).toString() : (new StringBuffer()).append("0").append(time.seconds).toString();
        buff.append(time.hours).append(":").append(minutes).append(":").append(seconds);
        return buff.toString();
    }

    /**
     * row sets the stripe parity and marks the first-row shape.
     */
    private final int row;
    private final TruncatedLabel positionCell;
    private final TruncatedLabel nameCell;
    private final TruncatedLabel timeCell;
}
