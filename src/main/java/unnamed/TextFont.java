package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextFont
{
    //-------------------------------------------
    public int size;
    public int color;
    public int face;
    //-------------------------------------------
    public TextFont(int size, int color, int face)
    {
        this.size = size;
        this.color = color;
        this.face = face;
    }

    public abstract void drawString(Graphics g, String text, int x, int y, int anchor);
    public abstract int stringWidth(String text);

    /**
     * Returns text when it fits. Otherwise characters are dropped from the end until the prefix is
     * narrower than width minus the suffix width, and then suffix is appended. Example: width 50
     * and suffix 10 needs a prefix under 40.
     */
    public final String truncate(String text,int width,String suffix)
    {
        int fw=stringWidth(text);
        if(fw<=width)
        {
            return text;
        }
        int dw=stringWidth(suffix);
        int rem = width-dw;
        int sl=text.length();
        // The empty prefix is never tried. If no prefix fits, the full text is returned.
        for(int i=0;i<sl;i++)
        {
            if(stringWidth(text.substring(0,sl-i))<rem)
            {
                return text.substring(0,sl-i)+suffix;
            }
        }
        //this is really bad, oh well
        return text;
    }
}
