/*
 * Turns text with simple tags into wrapped lines of styled runs and paints them at a fixed line
 * height. parse splits the text at '<'. A stack of TextAttributes follows nesting: opening tags
 * push the current style and build a new one, closing tags pop it, and "/p" or "br" end the
 * current ItemLine. The collected lines are then wrapped at key.width into lines, which paint and
 * getContentHeight use. lastPaintTime records construction and each paint.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RichTextBlock {

  private Vector pendingLines = new Vector();
  private Vector lines = new Vector();

  public int width;
  public int lineHeight;

  public long lastPaintTime;

  public RichTextBlock(TextLayoutKey key) {
    lastPaintTime = System.currentTimeMillis();
    // width and lineHeight still hold 0 while parse runs, because they are assigned after it.
    parse(this, key);
    width = key.width;
    lineHeight = key.style.getNormalHeight();
  }
  
  /**
   * The height argument bounds the painted height: the clip is width by height, and lines starting
   * at or below y + height are not drawn.
   */
  public final void paint(Graphics g, int x, int y, int height, boolean selected) {
    lastPaintTime = System.currentTimeMillis();
    int yy = y;
    Painter.pushClip(g, x,y,width,height);
    for (int i = 0; i < lines.size(); i++) {
      // Lines are drawn top to bottom one lineHeight apart. Example: lineHeight 12 and height 30
      // paint lines at offsets 0, 12 and 24, and stop at 36.
      if (yy >= y + height) {
        break;
      }
      ((ItemLine)lines.elementAt(i)).paint(g, x, yy, selected);
      yy += lineHeight;
    }
    Painter.popClip(g);
  }

  public final int getContentHeight() {
    return lineHeight * lines.size();
  }

  private void addLine(ItemLine iline) {
    pendingLines.addElement(iline);
  }

  private static void parse(RichTextBlock dest, TextLayoutKey key) {
    // Every piece after the first begins with a tag up to '>' followed by its text. For example,
    // "a<b>c</b>" gives "a", "b>c" and "/b>".
    String[] arr = split(key.text, "<");
    TextAttributes current = new TextAttributes(key.style);

    Stack styles = new Stack();
    styles.push(current);

    ItemLine iline = new ItemLine(dest);

    for (int i = 0; i < arr.length; i++) {
      String s = arr[i];
      // Pieces of only whitespace are skipped entirely, including tags with nothing after them.
      if (s.trim().equals("")) {
        continue;
      }
      if (isTag(s)) {
        if (isLineBreak(s)) {
          // A line is queued even when it holds no items, so "br" tags in a row give empty lines.
          dest.addLine(iline);
          iline = new ItemLine(dest);
        }

        if (isOpenTag(s)) {
          // The outer style is saved so that the matching closing tag restores it.
          styles.push(current);
          current = createAttributes(s, current);
        } else if (!s.startsWith("br") && !s.startsWith("BR")) {
          if (!styles.isEmpty()) {
            current = (TextAttributes)styles.pop();
          } else {
             System.out.println("RECOVERING ERROR: RAN OUT OF STYLES, CHECK FORMAT OF STRING: " + key.text);
            current = new TextAttributes(key.style);
          }
        }
      }

      // The whole piece, tag text included, is handed to TextLine with the style now in effect.
      TextLine tline = new TextLine(s, current);

      if (!tline.isEmpty()) {
        iline.addItem(tline);
      }
    }
    if (iline.hasItems()) {
      dest.addLine(iline);
    }
    // Each pending line is wrapped into lines at key.width in order, leaving the pending queue
    // empty.
    while (dest.pendingLines.size() > 0) {
      ((ItemLine)
       dest.pendingLines.elementAt(0)).splitInto(dest.lines, key.width);
      dest.pendingLines.removeElementAt(0);
    }
  }

  private static boolean isTag(String s) {
    if (s.indexOf('>') > -1) {
      return true;
    }
    return false;
  }

  private static boolean isLineBreak(String s) {
    s = s.toLowerCase();
    return s.startsWith("/p") || s.startsWith("br");
  }
  
  private static boolean isOpenTag(String s) {
    return !s.startsWith("/") && !s.toLowerCase().startsWith("br");
  }
  
  private static TextAttributes createAttributes(String tag, TextAttributes parent) {
    TextAttributes t = new TextAttributes(parent.style);
    // Keeps only the tag and its attributes, in lower case, without '>'.
    tag = tag.substring(0,tag.indexOf('>')).toLowerCase();
    applyAlign(tag, t, parent);
    applyFontStyle(tag, t, parent);
    applyColor(tag, t, parent);
    applyNoBreak(tag, t,parent);
    return t;
  }

  private static void applyAlign(String tag, TextAttributes in, TextAttributes parent) {
    in.alignment = parent.alignment;
    // Only p tags change alignment: "center" or "centre" gives HCENTER, "right" gives RIGHT, and
    // anything else gives LEFT. Other tags inherit the parent alignment.
    if (tag.startsWith("p")) {
      if (tag.indexOf("center") > -1
          || tag.indexOf("centre") > -1) {
        in.alignment = Graphics.HCENTER;
      } else if (tag.indexOf("right") > -1
                 || tag.indexOf("right") > -1) {
        in.alignment = Graphics.RIGHT;
      } else {
        in.alignment = Graphics.LEFT;
      }
    }

  }

  private static void applyFontStyle(String tag, TextAttributes in, TextAttributes parent) {
    in.face = parent.face;
    // Only the first letter is checked, so any tag that begins with u, b or i adds that style bit
    // to the inherited face.
    if (tag.startsWith("u")) {
        in.face |= Font.STYLE_UNDERLINED;
      } else if (tag.startsWith("b")) {
        in.face |= Font.STYLE_BOLD;
      } else if (tag.startsWith("i")) {
        in.face |= Font.STYLE_ITALIC;
      }
  }

  private static void applyColor(String tag, TextAttributes in, TextAttributes parent) {
    in.normalColor = parent.normalColor;
    in.focusColor = parent.focusColor;

    try {
      // Takes six hex digits after "0x" or "#"; a second "0x" sets focusColor. Example: "c 0xff0000
      // 0x00ff00" gives normalColor 0xff0000 and focusColor 0x00ff00.
      if (tag.startsWith("c") && tag.length() >= 8) {
        if (tag.indexOf("0x") > -1) {
          in.normalColor = Integer.parseInt(tag.substring(
              tag.indexOf("0x") + 2, tag.indexOf("0x") + 8), 16);
          in.focusColor = in.normalColor;
          // Skips past the first "0x" so that the next search finds the second one.
          tag = tag.substring(tag.indexOf("0x")+3);
          if (tag.indexOf("0x") > -1) {
            in.focusColor = Integer.parseInt(tag.substring(
                tag.indexOf("0x") + 2, tag.indexOf("0x") + 8), 16);

          }
        } else if (tag.indexOf("#") > -1) {
          in.normalColor = Integer.parseInt(tag.substring(
              tag.indexOf("#") + 1, tag.indexOf("#") + 7), 16);
          in.focusColor = in.normalColor;
        }
      }
    } catch (Exception ex) {
      // A parse failure, such as non-hex digits or too few characters, keeps whatever values were
      // assigned before it.
      ex.printStackTrace();
    }
  }

  private static void applyNoBreak(String tag, TextAttributes in, TextAttributes parent) {
    in.noBreak = parent.noBreak;

    // Only the exact tag "nobr" turns noBreak on. Every other tag inherits it.
    if (tag.toLowerCase().equals("nobr")) {
        in.noBreak = true;
      }
  }

  public static String[] split(String source, String delimiter) {
    // The count is 1 plus each delimiter that is not at the very end. Example: "a<b<" has
    // delimiters at 1 and 3, and 3 + 1 < 4 fails, so the count is 2 and the result is "a", "b". A
    // leading delimiter gives an empty first piece: "<b" gives "", "b".
    int count = 1;

    for (int idx = 0; source.indexOf(delimiter, idx) > -1;
         idx = source.indexOf(delimiter, idx) + 1) {
      if (source.indexOf(delimiter, idx) + delimiter.length() < source.length()) {
        count++;
      }
    }
    String[] targ = new String[count];
    for (int idx = 0; idx < count; idx++) {
      if (source.indexOf(delimiter) > -1) {
        targ[idx] = source.substring(0, source.indexOf(delimiter));
        source =
            source.substring(source.indexOf(delimiter) + delimiter.length(),
                             source.length());
      } else {
        targ[idx] = source;
      }
    }
    return targ;
  }

}
