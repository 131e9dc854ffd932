package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Builds TextRenderers from loaded font data. It uses the catalog's fonts in fallback mode or when
 * no data is loaded.
 */
public final class FontManager extends FontBase
{
    private boolean fallbackOnly=false;
    private Vector fontData;
    private Vector fontInstances;
    //------------------------------------------
    public FontManager(FontCatalog parent)
    {
        super(parent);
        fontData=new Vector();
        fontInstances=new Vector();
        // Below graphics level 4 no font data is ever loaded.
        if (Painter.getGraphicsLevel()<4)
        {
            fallbackOnly=true;
        }
    }
    //------------------------------------------
    public final TextFont getFont(int size,int color,int face)
    {
        if(fallbackOnly)
        {
            return catalog.getFont(size,color, face);
        }
        else if(size < 0)
        {
            size= catalog.getSizeFor(size);
        }
        
        for(int i = 0; i < fontInstances.size(); i++)
        {
            final TextRenderer r= (TextRenderer) fontInstances.elementAt(i);
            // A cached renderer matches when its face holds every requested bit. For example, face
            // 0b0110 serves face 0b0010.
            if(FontBase.matchesColor(color,r) && (r.face & face)==face && r.size == size)
            {
                return r;
            }
        }
        
        // fontData is empty after releaseFontData, so only cached renderers or catalog fonts are
        // returned then.
        if(fontData!=null && fontData.size()!=0)
        {
            return createFont(size,color, face);
        }
        else
        {
            return catalog.getFont(size,color, face);
        }
    }

    private TextFont createFont(int size,int color,int face)
    {
        ResourceFile r= null;
        for(int i = 0; i < fontData.size(); i++)
        {
            // The first data covering all requested bits wins, otherwise the first data loaded.
            // The renderer gets the data's full mask as its face.
            if((((ResourceFile)fontData.elementAt(i)).faceMask & face)==face)
            {
                r=(ResourceFile)fontData.elementAt(i);
                break;
            }
        }
        if(r==null)
        {
            r=(ResourceFile)fontData.elementAt(0);
        }


        TextRenderer tr=new TextRenderer(this,r, size, color, r.faceMask);
        fontInstances.addElement(tr);
        return tr;
    }
    
    public final void loadFont(InputStream glf,int faces)
    {
        addFontData(new ResourceFile(glf),faces);
    }
    
    private void addFontData(ResourceFile rf,int faces)
    {
        if(fallbackOnly)
        {
            return;
        }
        
        // Any read failure switches the whole manager to fallback fonts. OOM releases the partial
        // data first.
        try
        {
            rf.read();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
            useFallbackFonts();
            return;
        }
        catch(OutOfMemoryError oom)
        {
            rf.release();
            System.gc();
            useFallbackFonts();
            return;
        }
        
        // faceMask holds the faces this data serves.
        rf.faceMask = faces;
        fontData.addElement(rf);
    }
    
    /** Switches every created font to the catalog's fallback font */
    public final void useFallbackFonts()
    {
        fallbackOnly=true;
        // Existing renderers are redirected rather than replaced, so held TextFont references keep
        // working.
        for(int i = 0; i < fontInstances.size(); i++)
        {
            final TextRenderer tr= (TextRenderer) fontInstances.elementAt(i);
            tr.setDelegate(catalog.getFont(tr.size, tr.color, tr.face));
        }

    }

    void releaseFontData()
    {
        fontData.removeAllElements();
        for(int i=0;i<fontInstances.size();i++)
        {
            TextRenderer tr=(TextRenderer)fontInstances.elementAt(i);
            tr.loadAllGlyphs();
        }
    }
    
    /**
     * Draws one character that the font data has no glyph for with the catalog's system font, in
     * the given colour on a transparent background.
     */
    final Image getGlyphImage(int size,int colour,int face,int ch)
    {
        TextFont f=catalog.getFont(size,colour,face);
        String s=String.valueOf((char)ch);
        int w=Math.max(f.stringWidth(s),1);
        int h=Math.max(f.size,1);
        Image img=Image.createImage(w,h);
        Graphics g=img.getGraphics();
        int[] rgb=new int[w*h];
        // The background is any colour other than the text colour; it is read back as the device
        // stores it, then made transparent.
        g.setColor(~colour & 0xFFFFFF);
        g.fillRect(0,0,w,h);
        img.getRGB(rgb,0,w,0,0,1,1);
        int background=rgb[0];
        f.drawString(g,s,0,0,Graphics.TOP|Graphics.LEFT);
        img.getRGB(rgb,0,w,0,0,w,h);
        for(int i=0;i<rgb.length;i++)
        {
            if(rgb[i]==background)
            {
                rgb[i]=0;
            }
        }
        return Image.createRGBImage(rgb,w,h,true);
    }

    /**
     * Styles are refreshed before the font data is dropped.
     */
    public final void releaseAll(TextStyle[] allStyles)
    {
        for(int i = 0; i < allStyles.length; i++)
        {
            allStyles[i].refreshStyles();
        }
        
        releaseFontData();
    }
}
