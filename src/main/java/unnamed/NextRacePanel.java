/*
 * Shows a countdown to the next race in RaceData.races as a label and day, hour and minute
 * segments on a two-part grey gradient. updateCountdown fills days, hours and minutes from the
 * first race whose end time is still ahead. While active the panel is registered with the canvas
 * as a Tickable, and each nextUpdateTime call refreshes the countdown, asks for a repaint and sets
 * the next tick. paintContent shortens the label, then drops minutes, then hours, until the text
 * fits the owner's content width.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class NextRacePanel extends Widget implements Tickable
{
    private boolean showMinutes=true, showHours=true;
    /**
     * labelWidth adds to getHeight beyond the content height; padding spaces the segments and
     * places the separators.
     */
    private int labelWidth=GekkoMIDlet.getSpacing() / 2, padding=GekkoMIDlet.getSpacing() / 3, days, hours, minutes;
    public NextRacePanel()
    {
        updateCountdown();
    }

    public final void reset()
    {
        defaultVisible = visible;
        super.reset();
    }
    
    public final boolean isInteractive()
    {
        return false;
    }
    
    public final int getHeight()
    {
        return getStyle().getNormalSize() + getPaddingTop() + getPaddingBottom()+labelWidth;
    }
  
    public final int getContentHeight()
    {
        return getStyle().getNormalSize() + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Sums the label, the shown segments and padding: two paddings always and one more when
     * minutes show, matching how paintContent advances x between segments.
     */
    private int measureWidth(String label)
    {
        TextFont font=getStyle().getStyle(false);
        return font.stringWidth(label)
                + font.stringWidth("D"+days)
                + (showHours?font.stringWidth("H"+hours):0)
                + (showMinutes?font.stringWidth("M"+minutes) + padding:0)
                + padding*2;
    }

    public final void paintContent(Graphics g, final int scroll, final int top, int bottom)
    {
        screenY = yPos + top - scroll;
        int width = owner.getContentWidth();
        String label  = "NEXT RACE DAY";
        int textWidth;
        // Each step applies only if the previous one still overflows. showMinutes and showHours
        // are never set back to true in this class, so a segment hidden once stays hidden in later
        // paints.
        if((textWidth=measureWidth(label))>width)
        {
            label="NEXT RACE";
            textWidth=measureWidth(label);
        }
        if(textWidth>width)
        {
            showMinutes=false;
            textWidth=measureWidth(label);
        }
        if(textWidth>width)
        {
            showHours=false;
            textWidth=measureWidth(label);
        }
        Painter.fillGradient(g,0,screenY, width,getContentHeight()/2,0xC4BFBF,0xF1F1F1);
        Painter.fillGradient(g,0,screenY+getContentHeight()/2, width,getContentHeight()/2,0xF1F1F1,0xC4BFBF);
        TextFont font=getStyle().getStyle(false);
        // The text block is centred using the width measured after shortening.
        int x=(width - textWidth) / 2;
        font.drawString(g,label,x,screenY,Graphics.TOP | Graphics.LEFT);
        x+=font.stringWidth(label)+padding;
        // Each separator sits about halfway into the padding before its segment.
        drawSeparator(g,x-padding/2-1,screenY, getContentHeight());
        font.drawString(g,"D"+days,x,screenY,Graphics.TOP | Graphics.LEFT);
        x+=font.stringWidth("D"+days)+padding;
        if(showHours)
        {
            drawSeparator(g,x-padding/2-1,screenY, getContentHeight());
            font.drawString(g,"H"+hours,x,screenY,Graphics.TOP | Graphics.LEFT);
            x+=font.stringWidth("H"+hours)+padding;
        }
        if(showMinutes)
        {
            drawSeparator(g,x-padding/2-1,screenY, getContentHeight());
            font.drawString(g,"M"+minutes,x,screenY,Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void onActivate()
    {
        super.onActivate();
        registerListener();
    }

    public final void onDeactivate()
    {
        super.onDeactivate();
        unregisterListener();
    }

    private void registerListener()
    {
        GekkoMIDlet.getCanvas().addTickable(this);
    }
    private void unregisterListener()
    {
        GekkoMIDlet.getCanvas().removeTickable(this);
    }

    /**
     * Returns an absolute time: two seconds ahead while minutes show, one hour ahead once they are
     * hidden.
     */
    public final long nextUpdateTime()
    {
        long nextTime=System.currentTimeMillis();
        updateCountdown();
        ContentPanel.midlet.requestRepaint();
        if (showMinutes)
        {
            nextTime+= 2 * 1000L;
        }
        else
        {
            nextTime+= 1 * 60 * 60 * 1000L;
        }
        return nextTime;
    }

    private void updateCountdown()
    {
        int nextRace=findNextRaceIndex();

        // With no race ending after now, the countdown shows 365 days and zero hours and minutes.
        if (nextRace <= -1 || nextRace >= RaceData.races.length)
        {
            days=365;
            hours=0;
            minutes=0;
            return;
        }

        // startTime and eventCode must parse as numbers, or NumberFormatException is thrown.
        long untilStart = Long.parseLong(RaceData.races[nextRace].startTime) - System.currentTimeMillis();
        //add two days
        untilStart += 2 * 24 * 60 * 60 * 1000L + Integer.parseInt(RaceData.races[nextRace].eventCode) * 60 * 60 * 1000;//add gmt offset to deal with timezone

        // For example, untilStart 90,061,000 ms gives 1501 minutes, so 1 day, then 61 minutes left
        // gives 1 hour and 1 minute.
        long rem = untilStart / 1000 / 60;//to minutes

        days = (int) rem / 60 / 24;//numdays
        rem = rem - days * 24 * 60;
        hours = (int) rem / 60;
        rem = rem - hours * 60;
        minutes = (int) rem;
    }
    
    /**
     * Scans in array order and takes the first race whose endTime, parsed as milliseconds, is
     * later than now, so the array's order decides which race counts as next; -1 when none does.
     */
    private static int findNextRaceIndex()
    {
        long currentTime=System.currentTimeMillis();
        int nextRace=-1;
        for (int i=0;i<RaceData.races.length;i++)
        {
            if (currentTime < Long.parseLong(RaceData.races[i].endTime))//check end date
            {
                nextRace=i;
                break;
            }
        }
        return nextRace;
    }
    
    /**
     * Draws a two-pixel-wide vertical line, a light column then a dark one, matching the gradient
     * colours.
     */
    private static void drawSeparator(Graphics g,int x,int y, int h)
    {
        g.setColor(0xF1F1F1);
        g.fillRect(x,y,1,h);
        g.setColor(0xC4BFBF);
        g.fillRect(x+1,y,1,h);
    }
    
    public final TextStyle getStyle()
    {
        // The style is shared from the midlet, so size and font follow its labelStyle.
        return ContentPanel.midlet.labelStyle;
    }
}
