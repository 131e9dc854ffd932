package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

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
    public final TextFont getFont(int size,int style,int instances)
    {
        if(fallbackOnly)
        {
            return catalog.getFont(size,style, instances);
        }
        else if(size < 0)
        {
            size= catalog.getSizeFor(size);
        }
        
        for(int i = 0; i < fontInstances.size(); i++)
        {
            final TextRenderer r= (TextRenderer) fontInstances.elementAt(i);
            // A cached renderer matches when its face holds every requested bit. For example, face
            // 0b0110 serves instances 0b0010.
            if(FontBase.matchesStyle(style,r) && (r.face & instances)==instances && r.size == size)
            {
                return r;
            }
        }
        
        // fontData is null after releaseFontData, so only cached renderers or catalog fonts are
        // returned then.
        if(fontData!=null && fontData.size()!=0)
        {
            return createFont(size,style, instances);
        }
        else
        {
            return catalog.getFont(size,style, instances);
        }
    }

    private TextFont createFont(int size,int style,int instances)
    {
        ResourceFile r= null;
        for(int i = 0; i < fontData.size(); i++)
        {
            // The first data covering all requested bits wins, otherwise the first data loaded.
            // The renderer gets the data's full mask as its face.
            if((((ResourceFile)fontData.elementAt(i)).count & instances)==instances)
            {
                r=(ResourceFile)fontData.elementAt(i);
                break;
            }
        }
        if(r==null)
        {
            r=(ResourceFile)fontData.elementAt(0);
        }


        TextRenderer tr=new TextRenderer(this,r, size, style, r.count);
        fontInstances.addElement(tr);
        return tr;
    }
    
    public final void loadFont(InputStream glf,int instances)
    {
        addFontData(new ResourceFile(glf),instances);
    }
    
    private void addFontData(ResourceFile rf,int instances)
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
        
        // count holds the instance mask this data serves.
        rf.count = instances;
        fontData.addElement(rf);
    }
    
    public final void setFontSize(int size)
    {
        super.setFontSize(size);
    }
    
    /** Switches every created font to the catalog's fallback font */
    public final void useFallbackFonts()
    {
        super.useFallbackFonts();
        fallbackOnly=true;
        // Existing renderers are redirected rather than replaced, so held TextFont references keep
        // working.
        for(int i = 0; i < fontInstances.size(); i++)
        {
            final TextRenderer tr= (TextRenderer) fontInstances.elementAt(i);
            TextFont f = tr;
            tr.setDelegate(catalog.getFont(f.size, f.style, f.face));
        }

    }

    private void releaseFontData()
    {
        fontData=null;
        for(int i=0;i<fontInstances.size();i++)
        {
            TextRenderer tr=(TextRenderer)fontInstances.elementAt(i);
            tr.loadAllGlyphs();
        }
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
