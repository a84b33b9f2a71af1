/*
 * Draws one image either whole or as sub-rectangles called frames, each with an anchor offset.
 * drawFrame moves the whole image so that the chosen frame's top-left corner lands at the draw
 * point minus the anchor. It can clip the drawing to the frame's size, and it then restores the
 * caller's clip. load reads the image from a resource path with a leading "/" and returns null if
 * that fails. The frame table is created empty, so frames must be stored with addFrame or setFrame
 * before they are drawn.
 */
package common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite2 {
  /**
   * A frame is a source rectangle inside the image, plus an anchor that is subtracted from the
   * draw position.
   */
  public static class Frame {
    public int x;
    public int y;
    public int width;
    public int height;
    public int anchorX;
    public int anchorY;

    public Frame(int startX, int startY, int frameWidth, int frameHeight,
        int anchor_x, int anchor_y) {
      this.x = startX;
      this.y = startY;
      this.width = frameWidth;
      this.height = frameHeight;
      this.anchorX = anchor_x;
      this.anchorY = anchor_y;
    }
  }

  public static class FrameList {
    public Frame[] frameList;

    public FrameList (int len) {
      this.frameList = new Frame[len];
    }

    /**
     * The anchor is 0,0, so the frame's top-left corner sits exactly at the draw point.
     */
    public final void addFrame(int startX, int startY, int width, int height,
        int idx) {
      this.setFrame(startX, startY, width, height, 0, 0, idx);
    }

    public final void setFrame(int startX, int startY, int width, int height,
        int anchorX, int anchorY, int idx) {
      // This replaces any frame already at idx; idx must be below the length given to the
      // constructor.
      this.frameList[idx] = new Frame(startX, startY, width, height, anchorX, anchorY);
    }

    public final Frame getFrame(int idx) {
      return this.frameList[idx];
    }
  }

  public Image image;
  public FrameList frames;

  public final void draw(Graphics g, int x, int y) {
    g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public final void drawFrame(Graphics g, int x, int y, int frame, boolean clip) {
    int clipX, clipY, clipWidth, clipHeight;
    clipX = g.getClipX();
    clipY = g.getClipY();
    clipWidth = g.getClipWidth();
    clipHeight = g.getClipHeight();

    Frame f = this.frames.getFrame(frame);
    // Example: with anchor (8,16), drawing at (100,50) puts the frame's corner at (92,34), and the
    // image is drawn at (92 - f.x, 34 - f.y).
    int ox = x - f.anchorX;
    int oy = y - f.anchorY;

    if (clip) {
      // setClip replaces the current clip rather than intersecting with it, so the frame can draw
      // outside the caller's clip area.
      g.setClip(ox, oy, this.frames.frameList[frame].width, this.frames.frameList[frame].height);
    }
    g.drawImage(this.image, ox - f.x, oy - f.y, Graphics.TOP | Graphics.LEFT);
    // The clip saved at the start is restored even when clip is false, so the caller's Graphics
    // state is left unchanged.
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public final int getFrameWidth(int frame) {
    return this.frames.frameList[frame].width;
  }

  public final int getFrameHeight(int frame) {
    return this.frames.frameList[frame].height;
  }

  public static final Sprite2 load(String path, int length) {
    Sprite2 s = new Sprite2();
    try {
      s.image = Image.createImage("/" + path);
    } catch (Exception e) {
      return null;
    }
    // With a length of zero or less, frames stays null, and drawFrame and the frame-size getters
    // then fail.
    if (length > 0) {
      s.frames = new FrameList(length);
    }
    return s;
  }
}
