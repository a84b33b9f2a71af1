/*
 * Static helpers that size the screen, wrap text into pages and draw it, generate pseudo-random
 * numbers with a Mersenne Twister, read and write length-prefixed strings, and look up localized
 * text. Pagination keeps its results in shared static fields: paginate fills lines and pageStarts,
 * drawPage reads them, and reset clears them. paginate ignores new text until reset has been
 * called. The random generator's table is filled by seed and rebuilt by nextRaw each time its 624
 * words are used up.
 */
package common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Utils
{
  private static int lineSpacing;
  private static int maxWidth;
  private static int maxHeight;
  private static Vector lines;
  private static int[] pageStarts;
  private static boolean paginated;
  private static Font font;
  private static int pageCount;
  private static int linesPerPage;

  public static byte language;

  /**
   * mtIdx 625 marks a table that was never seeded, and 624 marks a table that is used up and due
   * for rebuilding.
   */
  private static int[] mt = new int[624];
  private static int mtIdx = 625;
  private static int[] mt_config = { 0x0, 0x9908b0df }; /* constant vector a */

  /**
   * The generator is reseeded with a fixed value, so the same random sequence follows each call.
   */
  public static void setScreen(Canvas canvas) {
    Utils.canvasHeight = canvas.getHeight();
    Utils.canvasWidth  = canvas.getWidth();
    Utils.loadingStep  = 1;

    Utils.seed(418);

    Utils.canvasHeight = Utils.canvasWidth;
    Utils.gameWidth    = Utils.canvasWidth;

    if (canvasWidth > Utils.canvasHeight || Utils.canvasHeight <= 141) {
      Utils.gameSize = Utils.canvasHeight;
    } else {
      Utils.gameSize = Utils.canvasWidth;
    }
  }

  /**
   * Integer division: a height of 100 with a font height of 14 and a spacing of 2 gives 6 lines.
   */
  private static final int countLinesPerPage() {
    return maxHeight / (font.getHeight() + lineSpacing);
  }

  /**
   * Returns pageCount, the index of the last page, so the pages run from 0 to pageCount.
   */
  public static final int paginate(String str, int width, int height, Font font, int lineSpacing) {
    try
    {
      StringBuffer sb = new StringBuffer();
      Utils.maxWidth = width;
      Utils.maxHeight = height;
      Utils.font = font;
      Utils.lineSpacing = lineSpacing;
      if (Utils.lines == null)
      {
        // Only 20 page starts fit; text that needs more pages throws, the catch below handles it,
        // and the pages found so far are kept.
        Utils.pageStarts = new int[20];
        Utils.lines = new Vector();
        pageCount = 0;
        linesPerPage = countLinesPerPage();
        for (int i = 0; i < str.length(); i++)
        {
          char c = str.charAt(i);
          switch (c)
          {
          // A tab starts a new page after the line it closes, and then falls through to close that
          // line as a newline does.
          case '\t':
            pageStarts[(++pageCount)] = (lines.size() + 1);
          case '\n':
            lines.addElement(sb.toString());
            sb.delete(0, sb.length());
            break;
          default:
            if (font.stringWidth(sb.toString() + c) > Utils.maxWidth)
            {
              // Step back to the last break character to wrap the line there
              int idx = 0;
              char delim = 0;
              StringBuffer strBuf = new StringBuffer();
              // Scans backward until a break character is found or the buffer start is reached;
              // idx counts the characters scanned, including the break.
              do delim = sb.charAt(sb.length() - ++idx);
              while ((delim != ' ') && (delim != '\n') && (delim != '.') && (delim != '\t') && (delim != ',') && (delim != ':') && (sb.length() - idx > 0));

              // Example: for a buffer "hello world", idx is 6 and becomes 5, so "hello " is
              // emitted and "world" carries over. If the break falls within the first 3
              // characters, or none is found, idx becomes 0 and the whole buffer is emitted.
              if (sb.length() - idx < 3) {
                idx = 1;
              }
              idx--; char[] tmpStr = new char[sb.length() - idx];
              sb.getChars(0, sb.length() - idx, tmpStr, 0);
              strBuf.append(tmpStr);
              lines.addElement(strBuf.toString());
              sb.delete(0, sb.length() - idx);
            }
            sb.append(c);
          }

          // Checked after each character: a new page starts once the current page holds
          // linesPerPage lines.
          if (lines.size() - Utils.pageStarts[Utils.pageCount] >= Utils.linesPerPage) {
            Utils.pageStarts[(++Utils.pageCount)] = lines.size();
          }
        }

        // Flushes the unfinished last line.
        if (sb.length() > 0)
        {
          lines.addElement(sb.toString());
          sb.delete(0, sb.length());
        }
      }
      paginated = true;
    }
    catch (Exception e) {
      e.printStackTrace(); } return Utils.pageCount;
  }

  /**
   * Draws the lines of page num from its start to its end, one below the other.
   */
  public static final void drawPage(Graphics g, int num, int x, int y, int col1, int col2, int anchor)
  {
    if (!paginated) {
      return;
    }
    if (num > pageCount) {
      throw new IllegalArgumentException("Page requested exceeds number of pages loaded.");
    }
    int idx = pageStarts[num];
    int lim = idx + linesPerPage;
    int offs = 0;
    // A page before the last ends where the next page starts; the last page is capped by
    // linesPerPage and by the number of lines.
    if (num < pageCount)
      lim = pageStarts[(num + 1)];
    else if (lim > lines.size()) {
      lim = lines.size();
    }
    for (int i = idx; i < lim; i++)
    {
      int dy = y + offs * (font.getHeight() + lineSpacing);
      drawShadowedString(g, (String)lines.elementAt(i), x, dy, col1, col2, anchor);
      offs++;
    }
  }

  public static final void drawShadowedString(Graphics g, String str, int x, int y, int col1, int col2, int anchor)
  {
    // The shadow is drawn one pixel down and right in col2 first, so the text in col1 lands on top
    // of it.
    g.setColor(col2);
    g.drawString(str, x + 1, y + 1, anchor);
    g.setColor(col1);
    g.drawString(str, x, y, anchor);
  }

  /**
   * pageCount and linesPerPage are not cleared here, but the next paginate sets both again.
   */
  public static final void reset() {
    paginated = false;
    lines   = null;
    font    = null;
    pageStarts = null;
  }

  // Fill the Mersenne Twister state from the given seed.
  public static final void seed(int next_seed)
  {
    // Each state word takes the high 16 bits of two successive steps of a linear recurrence, the
    // first as its upper half and the second as its lower half.
    for (int i = 0; i < 624; i++) {
      mt[i]  = (next_seed & 0xFFFF0000);
      next_seed = 69069 * next_seed + 1;
      mt[i] |= (next_seed & 0xFFFF0000) >>> 16;
      next_seed = 69069 * next_seed + 1;
    }

    // Setting 624 makes the next nextRaw rebuild the whole table before it returns a value.
    Utils.mtIdx = 624;
  }

  private static final int nextRaw() {
    int k;
    int y;

    if (mtIdx >= 624)
    {
      if (mtIdx == 625) {
        seed(4357);
      }
      for (k = 0; k < 624 - 397; k++) {
          y  = (mt[k] & 0x80000000) | (mt[k + 1] & 0x7fffffff);
          mt[k] = mt[k + 397] ^ (y >>> 1) ^ mt_config[(y & 0x1)];
      }
      // Wraps back to the start of the table for the offset, since k + 397 runs past 623.
      for (; k < 624 - 1; k++) {
          y  = (mt[k] & 0x80000000) | (mt[k + 1] & 0x7fffffff);
          mt[k] = mt[k + (397 - 624)] ^ (y >>> 1) ^ mt_config[(y & 0x1)];
      }
      // The last word pairs with mt[0], closing the cycle around the table.
      y  = (mt[624 - 1] & 0x80000000) | (mt[0] & 0x7fffffff);
      mt[624 - 1] = mt[397 - 1] ^ (y >>> 1) ^ mt_config[(y & 0x1)];

      mtIdx = 0;
    }

    // Tempering mixes the bits of the stored word before it is returned.
    y  = mt[mtIdx++];
    // Right shifts are unsigned, so the sign bit does not spread into the result.
    y ^= (y >>> 11);
    y ^= ((y << 7)  & 0x9d2c5680);
    y ^= ((y << 15) & 0xefc60000);
    y ^= (y >>> 18);

    return y;
  }

  public static final int nextInt(int num) {
    // floorMod keeps the result in 0..num-1 even for negative raw values; for example, -7 with num
    // 5 gives -2, then 3, then 3.
    return Utils.floorMod(Utils.nextRaw(), num);
  }

  public static final int floorMod(int num1, int num2) {
    return (num1 % num2 + num2) % num2;
  }

  public static final String readString(DataInputStream dis)
    throws IOException
  {
    // The format is a 4-byte length followed by one byte per character, the same layout that
    // writeString produces.
    int len = dis.readInt();

    StringBuffer sb = new StringBuffer(len);
    for (int i = 0; i < len; i++) {
      sb.append((char)dis.readByte());
    }
    return sb.toString();
  }

  public static final void writeString(DataOutputStream dos, String str)
    throws IOException
  {
    byte[] bbuf = new byte[str.length()];
    for (int i = 0; i < str.length(); i++) {
      // Only the low 8 bits of each character are kept, so ASCII text round-trips unchanged.
      bbuf[i] = (byte)str.charAt(i);
    }
    dos.writeInt(bbuf.length);
    dos.write(bbuf);
  }

  public static final String getText(int id) {
    // A language value out of range is stored back as 0, so later calls use 0 as well.
    if (language < 0 || language >= 4) {
      language = 0;
    }
    return UiStrings.localizedStrings[language][id];
  }

  public static int canvasWidth;
  public static int canvasHeight;
  public static int gameWidth;
  public static int gameSize;
  public static int loadingStep;
}
