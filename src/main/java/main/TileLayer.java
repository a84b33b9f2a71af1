/*
 * A rectangular map region with three byte grids of tiles, read from a stream. Grids 0 and 1 are
 * drawn through the shared sprites array, and grid 2 is drawn through game.overlaySprite only
 * while the game flag at flagIndex is set. The static sprites and game fields must be assigned,
 * and load must run, before anything is drawn. intersects stores its result in visible.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import common.Sprite2;

public final class TileLayer
{
  // Constructor
  public TileLayer() {
    this.x = 0;
    this.y = 0;
    this.width  = 0;
    this.height = 0;
    this.tiles  = null;
    this.visible = true;
    // Stays -1 until load runs; drawing before that indexes game.flags with -1.
    this.flagIndex = -1;
  }

  // Instance variables
  public int x;
  public int y;
  public int width;
  public int height;
  public boolean visible;
  public byte[][][] tiles;
  public int flagIndex;

  // Class variables
  public static Sprite2[] sprites;
  public static Game game;

  public final void load(DataInputStream dis)
  {
    try
    {
      dis.readInt();

      this.flagIndex = dis.readInt();
      this.x         = dis.readInt();
      this.y         = dis.readInt();
      this.width     = dis.readInt();
      this.height    = dis.readInt();

      // The grids are indexed [grid][row][column], and each grid is read fully, row by row.
      this.tiles = new byte[3][this.height][this.width];

      for (int i = 0; i < 3; i++)
        for (int j = 0; j < this.height; j++)
          for (int k = 0; k < this.width; k++)
            this.tiles[i][j][k] = dis.readByte();
    }
    catch (IOException e)
    {
    }
  }

  // Check if a given rectangle overlaps with this one.
  public final boolean intersects(int x1, int y1, int x2, int y2)
  {
    // The tested rectangle runs from x1,y1 to x2,y2, and a rectangle that only touches an edge
    // still counts as overlapping.
    if (x2 < this.x)
      this.visible = false;
    else if (y2 < this.y)
      this.visible = false;
    else if (x1 > this.x + this.width)
      this.visible = false;
    else if (y1 > this.y + this.height)
      this.visible = false;
    else {
      this.visible = true;
    }

    return this.visible;
  }

  public final void drawTile(Graphics g, int layer, int x1, int y1, int x2, int y2)
  {
    // x2,y2 is a tile position converted here to a column and row within this layer; x1,y1 is the
    // pixel position to draw at.
    int i = x2 - this.x;
    int j = y2 - this.y;

    // While the flag is set, only cells in column 0 or less, or in the bottom row, are drawn here.
    if (game.flags[this.flagIndex] && i > 0 && j < this.height - 1)
      return;

    if (j < 0) {
      j = 0;
    }
    if (i < 0) {
      i = 0;
    }
    try
    {
      byte b;
      // A value of 0, or a negative byte, means an empty cell; any other value is the frame number
      // in that grid's sprite.
      if ((b = this.tiles[layer][j][i]) > 0) {
        sprites[layer].drawFrame(g, x1, y1, b, true);
      }
    }
    catch (Exception e)
    {
    }
  }

  public final void drawOverlay(Graphics g, int x1, int y1, int x2, int y2)
  {
    if (!game.flags[this.flagIndex]) {
      return;
    }
    int i;
    if ((i = x2 - this.x) < 0) {
      i = 0;
    }
    int j;
    if ((j = y2 - this.y) < 0) {
      j = 0;
    }
    byte b;
    // There is no try here, unlike drawTile, so a position past the right or bottom edge throws to
    // the caller.
    if ((b = this.tiles[2][j][i]) > 0)
      game.overlaySprite.drawFrame(g, x1, y1, b, true);
  }
}
