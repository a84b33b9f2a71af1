/*
 * Draws the game's screens outside normal play: splash, loading, level map, in-game HUD, level-end
 * slide, closing story, ending, high scores, name entry and credits. It also draws the black bars
 * that open and close between them. Most draw methods run once per frame, call updateTimer to add
 * a clamped frame delta to timer, and turn timer or elapsed into a per-mille progress value from 0
 * to 1000 that interpolates bar edges or the camera. Every bar effect ends in drawBars, which
 * fills above a top edge and below a bottom edge. The engine's barsOpen flag ties the screens
 * together: drawOpening sets it, while drawFade and drawIntro clear it. Images load on demand into
 * the public sprite fields and are released by nulling them and requesting garbage collection.
 */
package main;

import common.ColorTables;
import common.DialogPanel;
import common.Sprite2;
import common.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Holds per-screen animation flags and counters that persist across frames, so the caller must
 * reset the ones a screen reads (slidingIn, inPlace, panDone, elapsed, stage and so on) before
 * starting that screen.
 */
public final class GameScreens {
   /**
    * Indexed by level - 1 in drawMapScreen, so the level must be 1 to 16. For example, level 4
    * gives node 2: segments 0-1 and 1-2 are drawn, nodes 0 and 1 get the passed-node frame, and
    * node 2 blinks.
    */
   private static final byte LEVEL_PATH_NODE[] = {
         0,  1,  2,  2,  2,  3,  4,  5,
         5,  5,  5,  5,  5,  5,  5,  5
   };   // Maps level number to the current node on the map path

   /**
    * Drawing a segment reads index i + 1, and i + 1 never exceeds the current node, so the arrays
    * need entries up to the highest node in LEVEL_PATH_NODE, which is 5.
    */
   private static final short[] PATH_X = {  // X positions of the map nodes, on a 176 wide screen
         86, 61, 94, 130, 55, 109
   }; 

   private static final short[] PATH_Y = { // Y positions of the map nodes, on a 220 high screen
         86, 86, 166, 92, 55, 41
   };

   private DialogPanel layout;  // Used for soft key margins and the overlay title
   /**
    * Level state read and written by most screens: board, scores, kill count, level title and text
    * paging.
    */
   private LevelController game;
   /**
    * Engine that supplies fonts, the soft-key panel, the name-entry data and the barsOpen flag,
    * and switches state.
    */
   GameEngine app;

   // Images used for loading, splash and menu background
   public Sprite2 logoImage;              // Splash screen logo
   public Sprite2 loadingImage;          // Loading screen image
   public Sprite2 menuBackground;         // Background image for menus

   // Effect sprite and map images
   public Sprite2 effectSprite;
   /**
    * Loaded by loadMap with three frames: frames 0 and 1 alternate on the current map node, and
    * frame 2 marks passed nodes.
    */
   public Sprite2 tilesMap;
   public Sprite2 mapImage;

   // Fade state variables
   private boolean fadeStarted;  // True when fade has begun
   private boolean fadeReversed;  // True once the fade has turned back
   private int fadeOffset;   // Current bar offset of the fade
   /**
    * Grows by one per frame while the bars close and shrinks by one while they reopen, so the bars
    * speed up and then slow down.
    */
   private int fadeStep;      // Step size during fade

   // Shared animation state
   public boolean slidingIn;     // Transition sliding in
   public boolean slidingOut;    // Transition sliding out
   public boolean inPlace;     // Fully shown on screen
   public boolean panDone;     // Camera pan to the boss complete
   public boolean reachedEnd;    // Boss has left the exit area
   public boolean armed;      // Boss exit direction chosen

   /**
    * Milliseconds summed by updateTimer. Screens reset it to 0 when they change step, so it
    * usually measures time within the current step.
    */
   public int timer;      // General timer
   /**
    * Never reset in this class. The camera pans treat elapsed / 3 as progress, so a pan lasts
    * about 3000 ms after elapsed was last reset.
    */
   public int elapsed;    // Total elapsed time
   /**
    * At most 80 ms, because updateTimer clamps it.
    */
   public int delta;      // Time step
   /**
    * Advances every 800 ms on the slide and ending screens. Text, the score tally and soft keys
    * appear at higher stages, and 10 marks a finished tally on the level slide.
    */
   public int stage;      // Animation or fade stage

   public long now;         // Current time
   public long lastTime;     // Previous frame time
   /**
    * Chooses the alternate bar geometry in drawIntro and drawOpening.
    */
   public boolean flipped;

   public boolean effectVisible;  // Effect image is drawn
   public int effectX;       // Effect X position
   public int effectY;       // Effect Y position

   /**
    * When true at the start of a tally frame, the displayed score rises by 17. It is set after the
    * score line is drawn, so counting starts on the frame after the line first appears.
    */
   public boolean scoreChanged;  // Displayed score is counting up
   public boolean finalStarted;   // Final boss animation finished

   /**
    * Text id for the level-slide caption. It is re-chosen as 117 plus Utils.nextInt(4) each time
    * the bars settle.
    */
   private int slideTextId = 117;

   /**
    * Step of drawClosingStory: 0 and 3 open the bars, 2 closes them, and 1 and 4 show text pages.
    * drawClosingStory itself moves 0 to 1, 2 to 3 and 3 to 4.
    */
   public int phase;
   /**
    * Y of the description page on the map screen. loadMap sets it three bold-font lines above the
    * canvas bottom.
    */
   public int infoY;

   /**
    * Only stores references and resets the timing and effect fields. No image is loaded until a
    * screen needs it.
    */
   public GameScreens(GameEngine app, DialogPanel layout, LevelController game) {
      this.game = game;
      this.app = app;
      this.layout = layout;
      Utils.seed(12374);   // Initialize seed
      this.timer = 0;
      this.now = 0L;
      this.lastTime = 0L;
      this.flipped = false;
      this.effectVisible = false;
      this.effectX = 0;
      this.effectY = 0;
   }

   /**
    * Drops the splash and loading images. System.gc only requests a collection, and memory comes
    * back only if nothing else still refers to the sprites.
    */
   public final void releaseImages() {
      this.logoImage = null;
      this.loadingImage = null;
      System.gc();
   }

   /**
    * Runs one frame of a close-then-reopen bar fade and returns true while it is still running.
    * The bars grow from the top and bottom edges by fadeOffset: 0, 0, 1, 3, 6, 10 and so on, until
    * they reach half the canvas height. They then shrink by a falling step until the end test
    * below holds.
    */
   public final boolean drawFade(Graphics graphics) {
      // The first call after a finished fade starts from a zero offset and step.
      if (!this.fadeStarted) {
         this.fadeStarted = true;
         this.fadeReversed = false;
         this.fadeOffset = 0;
         this.fadeStep = 0;
      }

      // The half-height test comes before the step, so the frame that reaches the middle still
      // moves the bars once more before they turn back.
      if (!this.fadeReversed) {
         if (this.fadeOffset >= Utils.canvasHeight / 2) {
            this.fadeReversed = true;
         }

         this.fadeOffset += this.fadeStep;
         ++this.fadeStep;
      } else {
         // Runs once the fade has turned back and the bars have shrunk past the threshold.
         // Returning false ends the fade, clears barsOpen and timer, and lets the next call start a
         // fresh fade.
         if (this.fadeOffset < Utils.gameSize - (Utils.gameSize / 16 * 9 + this.fadeOffset)) {
            this.fadeStarted = false;
            this.app.barsOpen = false;
            this.timer = 0;
            return false;
         }

         this.fadeOffset -= this.fadeStep;
         --this.fadeStep;
      }

      graphics.setColor(0);
      this.drawBars(graphics, this.fadeOffset, Utils.canvasHeight - this.fadeOffset);
      return true;
   }

   private final void loadLogo() {
      if (this.logoImage == null) {
         this.logoImage = Sprite2.load("gflogo.png", 0);
      }

   }

   /**
    * Loads the loading image once and defines frame 0, the main picture, and frame 1, the progress
    * marker that drawLoadingScreen repeats per loading step.
    */
   private final void loadLoadingImages() {
      if (this.loadingImage == null) {
         this.loadingImage = Sprite2.load("gun_loading.png", 2);
         this.loadingImage.frames.setFrame(13, 0, 102, 127, 102, 127, 0);
         this.loadingImage.frames.addFrame(0, 0, 13, 13, 1);
      }

   }

   /**
    * Clears the canvas, loads the logo on first use and draws it centred. For example, a 100 x 40
    * logo on a 176 x 220 canvas is drawn at 38, 90.
    */
   public final void drawSplash(Graphics graphics) {
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      this.clearScreen(graphics);
      if (this.logoImage == null) {
         this.loadLogo();
      }

      // Checked again after loading so that a logo that failed to load is simply not drawn.
      if (this.logoImage != null) {
         int width = this.logoImage.image.getWidth();
         int height = this.logoImage.image.getHeight();
         this.logoImage.draw(graphics, Utils.canvasWidth / 2 - width / 2, Utils.canvasHeight / 2 - height / 2);
      }

   }

   public final void releaseLoading() {
      this.loadingImage = null;
      System.gc();
   }

   public final void releaseLogo() {
      this.logoImage = null;
      System.gc();
   }

   /**
    * Frees the board's map and sprites only when a board exists, then drops every image held here.
    * After this, the map screen needs loadMap again before it can draw.
    */
   public final void releaseAll() {
      if (this.game != null && this.game.board != null) {
         this.effectSprite = null;
         this.game.board.freeMap();
         this.game.board.freeSprites();
      }

      this.menuBackground = null;
      this.logoImage = null;
      this.loadingImage = null;
      this.effectSprite = null;
      this.tilesMap = null;
      this.mapImage = null;
      System.gc();
   }

   public final void clearScreen(Graphics graphics) {
      graphics.setColor(0);
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      graphics.fillRect(0, 0, Utils.canvasWidth, Utils.canvasHeight);
   }

   /**
    * Call once per frame. delta is the time since the previous call, capped at 80 ms so a stall
    * does not make animations jump. A 250 ms gap adds only 80 to timer, and so does the very first
    * call, when lastTime is still 0.
    */
   public final void updateTimer() {
      this.lastTime = this.now;
      this.now = System.currentTimeMillis();
      if (this.now - this.lastTime > 80L) {
         this.delta = 80;
      } else {
         this.delta = (int)(this.now - this.lastTime);
      }

      this.timer += this.delta;
   }

   /**
    * Draws the HUD, then moves the bars between the menu-frame edges and fully open (0 and
    * openBottom) as time goes from 0 to duration. reverse runs it from open back to the frame.
    * duration must be positive. When barsOpen is false it draws nothing and returns false;
    * otherwise it returns true once time has passed duration.
    */
   public final boolean drawTransition(Graphics graphics, int time, int duration, boolean inGame, boolean reverse) {
      if (!this.app.barsOpen) {
         return false;
      } else {
         this.drawHud(graphics);
         boolean finished = false;
         // Top edge when fully open: no top bar.
         int edge = 0;
         int startTop;
         int openBottom;
         int startBottom;
         if (!inGame) {
            startTop = Utils.canvasHeight / 4;
            openBottom = Utils.canvasHeight;
            startBottom = Utils.canvasHeight - startTop;
         } else {
            openBottom = Utils.gameSize;
            startTop = this.app.smallFont.getHeight() * 3 + 2;
            startBottom = Utils.gameSize - startTop;
         }

         int progress;
         // Out of the menu on a 220-high canvas, with time 100 and duration 400: progress is 250,
         // so top = 55 * 750 / 1000 = 41 and bottom = (220 * 250 + 165 * 750) / 1000 = 178. Time
         // equal to duration gives exactly 1000, which does not set finished, so completion is
         // reported one frame later.
         if ((progress = (time * 1000 / duration)) > 1000) {
            progress = 1000;
            finished = true;
         }

         int remaining = 1000 - progress;
         // Swapping the weights plays the same path backwards, from open to the frame.
         if (reverse) {
            int swap = remaining;
            remaining = progress;
            progress = swap;
         }

         this.drawBars(graphics, (edge * progress + startTop * remaining) / 1000, (openBottom * progress + startBottom * remaining) / 1000);
         return finished;
      }
   }

   /**
    * Uses the same edges that drawTransition starts from, so a menu opened by a transition lines
    * up with it. With soft keys shown, it adds the two soft-key labels on the gameSize line and
    * the current page indicator just below the bottom bar.
    */
   public final void drawMenuFrame(Graphics graphics, boolean inGame, boolean showSoftKeys, int page) {
      int top;
      int bottom;
      if (!inGame) {
         top = Utils.canvasHeight / 4;
         bottom = Utils.canvasHeight - top;
      } else {
         top = this.app.smallFont.getHeight() * 3 + 2;
         bottom = Utils.gameSize - top;
      }

      this.drawBars(graphics, top, bottom);
      if (showSoftKeys) {
         graphics.setFont(this.app.smallFont);
         graphics.setColor(16776960);
         graphics.drawString(Utils.getText(183), this.app.panel.leftMargin, Utils.gameSize, Graphics.BOTTOM | Graphics.LEFT);
         graphics.drawString(Utils.getText(184), Utils.gameWidth - this.app.panel.rightMargin, Utils.gameSize, Graphics.BOTTOM | Graphics.RIGHT);
         graphics.setColor(16777215);
         Utils.drawPage(graphics, page, Utils.canvasWidth / 2, bottom + 1, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
      }

   }

   /**
    * Closes the bars from the edges to the middle over 400 ms of timer. Once closed it shows text
    * 30, and after 440 ms it clears barsOpen, resets timer and switches to the pending state. On a
    * 220-high canvas, unflipped, at timer 200: progress is 500, so the edges are 55 and 165.
    */
   public final void drawIntro(Graphics graphics) {
      this.updateTimer();
      int middle;
      int bottom;
      int top;
      if (!this.flipped) {
         middle = Utils.canvasHeight / 2;
         bottom = Utils.canvasHeight;
         top = 0;
      } else {
         middle = Utils.gameSize / 2;
         bottom = Utils.canvasHeight;
         top = -(Utils.canvasHeight - Utils.gameSize);
      }

      int progress;
      if ((progress = (this.timer * 1000 / 400)) > 1000) {
         progress = 1000;
      }

      int remaining = 1000 - progress;
      this.drawBars(graphics, (middle * progress + top * remaining) / 1000, (middle * progress + bottom * remaining) / 1000);
      if (progress >= 1000) {
         graphics.setFont(this.app.baseFont);
         graphics.setColor(16777215);
         graphics.drawString(Utils.getText(30), 1, Utils.canvasHeight - this.app.baseFont.getHeight(), Graphics.TOP | Graphics.LEFT);
      }

      if (this.effectVisible && this.effectSprite != null) {
         this.effectSprite.drawFrame(graphics, this.effectX, this.effectY, GameLogic.effectFrame, true);
      }

      // Leaves about 40 ms with the bars fully closed before the state changes.
      if (this.timer > 440) {
         this.app.barsOpen = false;
         this.timer = 0;
         this.app.setState(this.app.pendingState);
      }

      // Hides the effect once the intro has handed over, or whenever the bars are not marked open.
      if (!this.app.barsOpen) {
         this.effectVisible = false;
      }

   }

   /**
    * Opens the bars from the middle outward over 400 ms of timer, so timer should be 0 when the
    * opening starts. Unflipped, they open fully. Flipped, they stop at the quarter lines: 55 and
    * 165 on a 220-high canvas.
    */
   public final void drawOpening(Graphics graphics) {
      int middle;
      int top;
      int bottom;
      if (!this.flipped) {
         middle = Utils.canvasHeight / 2;
         top = 0;
         bottom = Utils.canvasHeight;
      } else {
         middle = Utils.canvasHeight / 2;
         top = Utils.canvasHeight / 4;
         bottom = Utils.canvasHeight - top;
      }

      int progress;
      // barsOpen is set only once the opening has finished, and callers draw the opening only while
      // barsOpen is false; this is what ends the opening animation.
      if ((progress = (this.timer * 1000 / 400)) > 1000) {
         progress = 1000;
         this.app.barsOpen = true;
      } else {
         this.app.barsOpen = false;
      }

      int remaining = 1000 - progress;
      this.drawBars(graphics, (top * progress + middle * remaining) / 1000, (bottom * progress + middle * remaining) / 1000);
   }

   /**
    * Maps an x from the 176-wide design layout onto the canvas, multiplying first so the integer
    * division keeps precision. For example, 86 on a 240-wide canvas becomes 86 * 240 / 176 = 117.
    */
   final int scaleX(int x) {
      return x * Utils.canvasWidth / 176;
   }

   /**
    * Same for y on the 220-high layout. For example, 166 on a 320-high canvas becomes 53120 / 220
    * = 241.
    */
   final int scaleY(int y) {
      return y * Utils.canvasHeight / 220;
   }

   /**
    * Needs loadMap first. Draws back to front: the map image, the path lines, the passed nodes,
    * the blinking current node, the labels and page text, and finally the opening bars until they
    * are fully open.
    */
   public final void drawMapScreen(Graphics graphics) {
      this.updateTimer();

      this.mapImage.draw(graphics, 0, 0);
      byte current;
      // lastPath + 1 equals the current node, so both loops run once per passed node. Level 1
      // gives node 0, and the loops draw nothing.
      int lastPath = (current = LEVEL_PATH_NODE[this.app.controller.level - 1]) - 1;
      graphics.setColor(0);
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      graphics.setStrokeStyle(1);
      int i;
      for(i = 0; i < lastPath + 1; ++i) {
         graphics.drawLine(this.scaleX(PATH_X[i]), this.scaleY(PATH_Y[i]), this.scaleX(PATH_X[i + 1]), this.scaleY(PATH_Y[i + 1]));
      }

      for(i = 0; i < lastPath + 1; ++i) {
         this.tilesMap.drawFrame(graphics, this.scaleX(PATH_X[i]), this.scaleY(PATH_Y[i]), 2, true);
      }

      // Current node blinks
      if (this.timer / 300 % 2 == 1) {
         // timer / 300 alternates every 300 ms. For example, timer 650 gives slot 2, which is
         // even, so frame 0 is drawn.
         this.tilesMap.drawFrame(graphics, this.scaleX(PATH_X[current]), this.scaleY(PATH_Y[current]), 1, true);
      } else {
         this.tilesMap.drawFrame(graphics, this.scaleX(PATH_X[current]), this.scaleY(PATH_Y[current]), 0, true);
      }

      graphics.setFont(this.app.baseFont);
      graphics.setColor(16777215);
      graphics.drawString(Utils.getText(125), this.app.panel.leftMargin, Utils.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
      graphics.setFont(this.app.boldFont);
      Utils.drawShadowedString(graphics, this.game.levelTitle, Utils.canvasWidth / 2, 15, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
      graphics.setFont(this.app.boldFont);
      // Shows the page that loadMap paginated from the level description, at the height stored in
      // infoY.
      Utils.drawPage(graphics, this.game.pageIndex, Utils.canvasWidth / 2, this.infoY, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
      if (!this.app.barsOpen) {
         this.drawOpening(graphics);
      }

   }

   /**
    * Draws nothing until the board is ready. The level gets the frame delta so play advances by
    * real time. The HUD and, until barsOpen is set, the opening bars are drawn on top.
    */
   public final void drawGameScreen(Graphics graphics) {
      if (this.game != null && this.game.board != null && this.game.board.ready) {
         this.updateTimer();
         graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);

         // A NullPointerException from drawLevel is caught, so the frame still gets its HUD and
         // bars.
         try {
            this.game.drawLevel(graphics, true, true, true, this.delta, 0);
         } catch (NullPointerException e) {
         }

         this.drawHud(graphics);
         if (!this.app.barsOpen) {
            this.drawOpening(graphics);
         }

      }
   }

   /**
    * Draws the HUD strip below the play area when the canvas is taller than 141. Life and ammo
    * icons are drawn only when no slide animation is active and the level intro is not done. The
    * score and remaining-target numbers sit at fixed design x positions, 164 and 69, which are not
    * scaled.
    */
   private final void drawHud(Graphics graphics) {
      if (this.game != null && this.game.board != null && this.game.board.ready) {
         if (Utils.canvasHeight > 141) {
            // The clip is stretched past the canvas height so the strip drawn at gameSize is not
            // cut off.
            graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight + this.game.board.hud.image.getHeight());
            this.game.board.hud.draw(graphics, 0, Utils.gameSize);
         }

         graphics.setFont(this.app.baseFont);
         graphics.setColor(16776960);
         if (!this.inPlace && !this.slidingIn && !this.slidingOut && !this.game.introDone) {
            int lifeWidth = this.game.board.icons[10].getFrameWidth(31) + 1;
            int lifeHeight = this.game.board.icons[10].getFrameHeight(31) + 1;

            int i;
            // Health is split into two rows of icons: the left row gets ceil(health / 2) and the
            // right row, drawn from the right edge inward, gets floor(health / 2). Health 5 gives
            // 3 on the left and 2 on the right.
            for(i = 0; i < this.game.board.player.health / 2 + this.game.board.player.health % 2; ++i) {
               this.game.board.icons[10].drawFrame(graphics, 1 + i * lifeWidth, Utils.gameSize - lifeHeight, 31, true);
            }

            for(i = 0; i < this.game.board.player.health / 2; ++i) {
               this.game.board.icons[10].drawFrame(graphics, Utils.canvasWidth - lifeWidth - i * lifeWidth, Utils.gameSize - lifeHeight, 31, true);
            }

            int ammoWidth = this.game.board.icons[8].getFrameWidth(32) + 1;
            int ammoHeight = this.game.board.icons[8].getFrameHeight(32);

            // At most 3 magazine icons, each shifted 2 px right and alternately raised 2 px,
            // giving a stacked look.
            for(i = 0; i < Math.min(this.game.board.player.magazines, 3); ++i) {
               this.game.board.icons[8].drawFrame(graphics, ammoWidth / 2 + 2 + i * 2, ammoHeight - i % 2 * 2, 32, true);
            }
         }

         // Canvases 141 high or less get no HUD strip, so its numbers are skipped too.
         if (Utils.canvasHeight <= 141) {
            return;
         }

         int textY = Utils.gameSize + 12;
         graphics.drawString(Integer.toString(this.game.score), 164, textY, Graphics.TOP | Graphics.RIGHT);
         if (!this.game.board.hideCounter) {
            graphics.drawString(Integer.toString(this.game.board.totalTargets - this.game.kills), 69, textY, Graphics.TOP | Graphics.RIGHT);
         }
      }

   }

   /**
    * Draws the status bar at the top-left, with the score and the remaining-target count centred
    * at x 21 on fixed rows.
    */
   public final void drawMiniHud(Graphics graphics) {
      if (this.game != null && this.game.board != null && this.game.board.ready) {
         this.game.board.statusBar.draw(graphics, 0, 0);
         graphics.setFont(this.app.baseFont);
         graphics.setColor(16776960);
         graphics.drawString(Integer.toString(this.game.score), 21, 140, Graphics.TOP | Graphics.HCENTER);
         if (!this.game.board.hideCounter) {
            graphics.drawString(Integer.toString(this.game.board.totalTargets - this.game.kills), 21, 45, Graphics.TOP | Graphics.HCENTER);
         }
      }

   }

   /**
    * Draws frame 0 positioned from the bottom-right corner, then one frame-1 marker for each
    * completed loading step. Each marker is offset by the ColorTables.layoutX and layoutY entries,
    * so loadingStep must not exceed those tables' lengths.
    */
   public final void drawLoadingScreen(Graphics graphics) {
      this.updateTimer();
      graphics.setColor(0);
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      graphics.fillRect(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      if (this.loadingImage == null) {
         this.loadLoadingImages();
      }

      this.loadingImage.drawFrame(graphics, Utils.canvasWidth, Utils.canvasHeight, 0, true);

      for(int i = 0; i < Utils.loadingStep; ++i) {
         this.loadingImage.drawFrame(graphics, Utils.canvasWidth - ColorTables.layoutX[i], Utils.canvasHeight - ColorTables.layoutY[i], 1, true);
      }

      graphics.setFont(this.app.baseFont);
      graphics.setColor(16777215);
      // Clips to the bottom text row. drawBars later resets the clip for the opening bars.
      graphics.setClip(0, Utils.canvasHeight - this.app.baseFont.getHeight(), Utils.canvasWidth, this.app.baseFont.getHeight());
      graphics.drawString(Utils.getText(30), 1, Utils.canvasHeight - this.app.baseFont.getHeight(), Graphics.TOP | Graphics.LEFT);
      if (!this.app.barsOpen) {
         this.drawOpening(graphics);
      }

   }

   /**
    * Level-end sequence. First the camera pans from the player to the boss over about 3000 ms of
    * elapsed. Then the boss walks until it leaves the exit area. Alongside this, the bars slide in
    * to a fixed band, hold while the caption and score tally run in 800 ms stages, and can slide
    * out again.
    */
   public final void drawLevelSlide(Graphics graphics) {
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      // Keeps scroll at 0 on every frame of the slide.
      this.game.scroll = 0;
      this.updateTimer();
      this.elapsed += this.delta;
      if (!this.panDone) {
         // Pan the view from the player to the boss
         int progress;
         if ((progress = this.elapsed / 3) > 1000) {
            this.panDone = true;
         } else {
            int remaining = 1000 - progress;
            // Linear blend by progress. For example, elapsed 1500 gives progress 500, so the view
            // sits halfway between player and boss.
            this.game.board.viewX = (this.game.board.player.x * remaining + this.game.board.boss.x * progress) / 1000;
            this.game.board.viewY = (this.game.board.player.y * remaining + this.game.board.boss.y * progress) / 1000;
         }
      } else if (!this.reachedEnd) {
         // Walk the boss out of the exit area
         Boss boss = this.game.board.boss;
         // The exit direction is chosen once, and only while the boss still has hits: state 1 if
         // it is left of maxX, otherwise state 3. With zero hits the boss keeps its current state.
         if (boss.hits > 0 && !this.armed) {
            if (boss.x < boss.maxX) {
               boss.state = 1;
            } else {
               boss.state = 3;
            }

            this.armed = true;
         }

         boss.velX = GameLogic.speedX[boss.state];
         boss.velY = GameLogic.speedY[boss.state];
         boss.stateTime += this.delta;
         // Restarts the animation clock whenever the state or the move duration changes, so the
         // walk animation starts from its first frame.
         if (boss.stateDuration != GameLogic.moveDuration || boss.prevState != boss.state) {
            boss.prevState = boss.state;
            boss.stateDuration = GameLogic.moveDuration;
            boss.stateTime = 0;
         }

         // Moves the boss by velocity scaled to the frame time. For example, velX 100, duration
         // 1000 and delta 40 move it 4 units.
         boss.x += this.delta * boss.velX / boss.stateDuration;
         boss.y += this.delta * boss.velY / boss.stateDuration;
         boss.frame = this.game.board.animations[0][boss.state].frameAt(boss.stateTime);
         // Picks the walk animation by direction: animations[1][0] for state 1 and
         // animations[1][1] otherwise.
         if (boss.state == 1) {
            boss.frame = this.game.board.animations[1][0].frameAt(boss.stateTime);
         } else {
            boss.frame = this.game.board.animations[1][1].frameAt(boss.stateTime);
         }

         // The boss counts as gone once it is more than 10 left of the exit or more than 20 past
         // its right end.
         if (boss.x < this.game.board.exitX - 10 || boss.x > this.game.board.exitX + this.game.board.exitWidth + 20) {
            this.reachedEnd = true;
         }

         this.scoreChanged = false;
      }

      // The bars leave a band 9/16 of gameSize tall. With gameSize 176: 176 * 900 / 1600 = 99, so
      // gap is 77, barTop 38 and barBottom 138.
      int gap = Utils.gameSize - Utils.gameSize * 900 / 1600;
      int barTop = gap / 2;
      int barBottom = Utils.gameSize - barTop;
      int screenTop = 0;
      int screenBottom = Utils.gameSize;
      // Bars move 1 px per 12 ms of timer, so sliding in 38 px takes about 456 ms.
      int slide = this.timer / 12;
      if (this.slidingIn) {
         int top = screenTop + slide;
         int bottom = screenBottom - slide;
         // On reaching the band, the bars lock there, timer and stage restart and a new caption is
         // chosen. The level is not drawn on that frame.
         if (top >= barTop) {
            top = barTop;
            bottom = barBottom;
            this.slidingIn = false;
            this.slidingOut = false;
            this.timer = 0;
            this.inPlace = true;
            this.stage = 0;
            this.slideTextId = 117 + Utils.nextInt(4);
         } else {
            this.game.drawLevel(graphics, false, false, true, 0, 0);
         }

         this.drawBars(graphics, top, bottom);
      } else if (this.slidingOut) {
         int top = barTop + slide;
         int bottom = barBottom - slide;
         // The bars keep moving toward each other until they cross by more than 5 px. With edges
         // 38 and 138 that happens at slide 53, around timer 636. The flags are then cleared and
         // the full-screen edges drawn.
         if (top > bottom + 5) {
            this.timer = 0;
            top = 0;
            bottom = Utils.gameSize;
            this.slidingOut = false;
            this.inPlace = false;
         } else {
            this.game.drawLevel(graphics, false, false, true, 0, 0);
         }

         this.drawBars(graphics, top, bottom);
      } else if (this.inPlace) {
         this.game.drawLevel(graphics, false, false, true, 0, 0);
         this.drawBars(graphics, barTop, barBottom);
         if (this.reachedEnd) {
            // In place with the boss gone, stage rises by one every 800 ms.
            if (this.timer > 800) {
               ++this.stage;
               this.timer = 0;
            }

            // The caption shows for stages 0 to 3, about the first 3.2 seconds.
            if (this.stage < 4) {
               int textTop = barTop - this.app.largeFont.getHeight() / 2;
               graphics.setFont(this.app.largeFont);
               Utils.drawShadowedString(graphics, Utils.getText(this.slideTextId), Utils.canvasWidth / 2, textTop, 16776960, 0, Graphics.BOTTOM | Graphics.HCENTER);
            }

            // Adds the level score to the total only once per level. bonusCollected must be
            // cleared before the next level's slide.
            if (!this.game.bonusCollected) {
               this.game.bonusCollected = true;
               this.game.totalScore += this.game.score;
            }

            if (this.scoreChanged) {
               this.game.displayScore += 17;
            }

            // Stops the count-up at the total and marks the tally done with stage 10. For example,
            // total 1000 and display 990 plus 17 gives 1007, which is clamped to 1000. At stage 10
            // the count-up keeps overshooting, so any later stage increment is undone in the same
            // frame.
            if (this.game.totalScore < this.game.displayScore || this.stage == 10) {
               this.stage = 10;
               this.game.displayScore = this.game.totalScore;
            }

            this.scoreChanged = false;
            int center = Utils.gameSize / 2;
            // Stage 4 adds the title line, and stage 5 onward adds the kills and score lines and
            // the soft key.
            if (this.stage > 3) {
               Utils.drawShadowedString(graphics, Utils.getText(2), Utils.canvasWidth / 2, center - 50, 16776960, 0, Graphics.TOP | Graphics.HCENTER);
            }

            graphics.setFont(this.app.baseFont);
            int lineY = center - 40;
            if (this.stage > 4) {
               int killsY = lineY + this.app.baseFont.getHeight() * 2;
               Utils.drawShadowedString(graphics, Utils.getText(51) + ": " + Integer.toString(this.game.kills), Utils.canvasWidth / 2, killsY, 16776960, 0, Graphics.TOP | Graphics.HCENTER);
               if (this.stage > 3) {
                  int scoreY = killsY + this.app.baseFont.getHeight() * 3;
                  Utils.drawShadowedString(graphics, Utils.getText(50) + ": " + Integer.toString(this.game.displayScore), Utils.canvasWidth / 2, scoreY, 16776960, 0, Graphics.TOP | Graphics.HCENTER);
                  this.scoreChanged = true;
                  graphics.setFont(this.app.smallFont);
                  graphics.setColor(16776960);
                  // The soft-key label is text 183 once the tally has finished at stage 10, and
                  // text 27 before that.
                  graphics.drawString(Utils.getText(this.stage == 10 ? 183 : 27), this.app.panel.leftMargin, Utils.gameSize, Graphics.BOTTOM | Graphics.LEFT);
               }
            }
         }
      } else {
         // With no bar animation active, the whole canvas is filled in the current colour.
         graphics.fillRect(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      }

      this.drawHud(graphics);
   }

   /**
    * Black screen with only the effect sprite, at effectX and effectY, showing
    * GameLogic.effectFrame.
    */
   public final void drawEffect(Graphics graphics) {
      graphics.setColor(0);
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      graphics.fillRect(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      if (this.effectSprite != null) {
         this.effectSprite.drawFrame(graphics, this.effectX, this.effectY, GameLogic.effectFrame, true);
      }

   }

   /**
    * Frees the menu, splash, loading and effect images before loading the map images, then
    * prepares this level's title and paginated description. Text ids are offset by level - 1:
    * level 3 uses title 62 and description 80.
    */
   public final void loadMap() {
      this.menuBackground = null;
      this.logoImage = null;
      this.loadingImage = null;
      this.effectSprite = null;
      System.gc();
      this.mapImage = Sprite2.load("map.png", 1);
      this.tilesMap = Sprite2.load("tiles-map.png", 3);
      this.tilesMap.frames.setFrame(0, 2, 5, 6, 2, 2, 0);
      this.tilesMap.frames.setFrame(5, 0, 8, 8, 4, 4, 1);
      this.tilesMap.frames.setFrame(13, 0, 8, 8, 4, 4, 2);
      int descriptionId = 78 + this.game.level - 1;
      int titleId = 60 + this.game.level - 1;
      this.game.levelTitle = Utils.getText(titleId);
      this.game.pageIndex = 0;
      // Called before paginate, as startLevel and drawClosingStory also do whenever they paginate
      // new text.
      Utils.reset();
      // Each description page is two and a half bold-font lines tall.
      int pageHeight = this.app.boldFont.getHeight() * 5 / 2;
      this.infoY = Utils.canvasHeight - 3 * this.app.boldFont.getHeight();
      this.game.pageCount = Utils.paginate(Utils.getText(descriptionId), Utils.canvasWidth - 10, pageHeight, this.app.boldFont, 0);
   }

   /**
    * Drops only the map image. tilesMap stays loaded.
    */
   public final void releaseMap() {
      this.mapImage = null;
   }

   /**
    * Lists the stored scores in the bold font, one entry every 1.5 line heights, with the name on
    * the left and the score on the right. With no scores it shows text 39. The soft-key labels and
    * the overlay title are placed from the layout's margins and overlay position.
    */
   public final void drawHighScores(Graphics graphics) {
      int margin = this.app.boldFont.getHeight();
      // Centres room for seven bold lines between the overlay title and the bottom text. With a
      // 220-high canvas, bold 15, overlayY 5, title font 15 and base font 12: (220 - 105 - 5 - 15
      // - 12) / 2 = 41, plus 5 + 15 + 2, gives a first line at 63.
      int lineY = (Utils.canvasHeight - this.app.boldFont.getHeight() * 7 - this.layout.overlayY - this.layout.selectedFont.getHeight() - this.app.baseFont.getHeight()) / 2 + this.layout.overlayY + this.layout.selectedFont.getHeight() + 2;
      graphics.setColor(0);
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      graphics.fillRect(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      if (this.menuBackground != null) {
         this.menuBackground.draw(graphics, 0, 0);
      } else {
         // The first call only loads the background, so that frame shows a plain black backdrop.
         this.menuBackground = Sprite2.load("menu_background.png", 1);
      }

      graphics.setFont(this.app.boldFont);
      if (this.app.scoreCount > 0) {
         for(int i = 0; i < this.app.scoreCount; ++i) {
            String name = this.app.scores[i].getName();
            String score = "" + this.app.scores[i].getScore();
            Utils.drawShadowedString(graphics, name, margin, lineY, 16777215, 0, Graphics.TOP | Graphics.LEFT);
            Utils.drawShadowedString(graphics, score, Utils.canvasWidth - margin, lineY, 16777215, 0, Graphics.TOP | Graphics.RIGHT);
            lineY += this.app.boldFont.getHeight() + this.app.boldFont.getHeight() / 2;
         }
      } else {
         Utils.drawShadowedString(graphics, Utils.getText(39), Utils.canvasWidth / 2, Utils.canvasHeight / 2, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
      }

      graphics.setFont(this.app.baseFont);
      Utils.drawShadowedString(graphics, Utils.getText(27), this.layout.leftMargin, Utils.canvasHeight + this.layout.bottomMargin, 16777215, 0, Graphics.BOTTOM | Graphics.LEFT);
      Utils.drawShadowedString(graphics, Utils.getText(28), Utils.canvasWidth - this.layout.rightMargin, Utils.canvasHeight + this.layout.bottomMargin, 16777215, 0, Graphics.BOTTOM | Graphics.RIGHT);
      graphics.setFont(this.layout.selectedFont);
      Utils.drawShadowedString(graphics, Utils.getText(37), this.layout.overlayX, this.layout.overlayY + 2, 16777215, 0, Graphics.TOP | Graphics.LEFT);
   }

   public final void drawNameEntry(Graphics graphics) {
      // Builds the three-letter name from the alphabet indices, so each letter must be a valid
      // index into alphabet.
      this.app.playerName = "" + this.app.alphabet[this.app.letters[0]] + this.app.alphabet[this.app.letters[1]] + this.app.alphabet[this.app.letters[2]];
      // The name row sits one large-font line plus 2 px below the prompt, which is two large-font
      // lines down.
      int promptY = this.app.largeFont.getHeight() * 2;
      int nameY = promptY + 2 + this.app.largeFont.getHeight();
      int centerX = Utils.canvasWidth / 2;
      int textColor = 16777215;
      graphics.setColor(0);
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      graphics.fillRect(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      if (this.effectVisible && this.effectSprite != null) {
         this.effectSprite.drawFrame(graphics, this.effectX, this.effectY, GameLogic.effectFrame, true);
      }

      graphics.setFont(this.app.boldFont);
      Utils.drawShadowedString(graphics, Utils.getText(10), centerX, 8, textColor, 0, Graphics.TOP | Graphics.HCENTER);
      graphics.setFont(this.app.baseFont);
      int scoreY = Utils.canvasHeight / 2 + (this.app.boldFont.getHeight() + 1);
      Utils.drawShadowedString(graphics, Utils.getText(50) + " " + this.game.totalScore, centerX, scoreY, textColor, 0, Graphics.TOP | Graphics.HCENTER);
      graphics.setFont(this.app.largeFont);
      Utils.drawShadowedString(graphics, Utils.getText(33), centerX, promptY, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
      // Starts two letter cells left of centre, and each loop step moves one cell before drawing.
      // With an 'M' width of 10 (cell 12) and centre 88, the letters are drawn at 76, 88 and 100.
      int letterX = centerX - (this.app.largeFont.charWidth('M') + 2) * 2;

      for(int i = 0; i < 3; ++i) {
         letterX += this.app.largeFont.charWidth('M') + 2;
         int letterColor;
         // The letter being edited is drawn in a different colour from the other two.
         if (this.app.selectedIndex == i) {
            letterColor = 16776960;
         } else {
            letterColor = 16777215;
         }

         Utils.drawShadowedString(graphics, "" + this.app.alphabet[this.app.letters[i]], letterX, nameY, letterColor, 0, Graphics.TOP | Graphics.HCENTER);
      }

      graphics.setFont(this.app.baseFont);
      graphics.setColor(16776960);
      Utils.drawShadowedString(graphics, Utils.getText(27), this.layout.leftMargin, Utils.canvasHeight + this.layout.bottomMargin, 16777215, 0, Graphics.BOTTOM | Graphics.LEFT);
   }

   public final void loadMenuBackground() {
      if (this.menuBackground == null) {
         this.menuBackground = Sprite2.load("menu_background.png", 1);
      }

   }

   /**
    * Returns false when the credits are over. The page changes every 2000 ms of timer, with pages
    * 1 and 2 showing the same pair of lines. Outside the ending the credits stop at 22 s; during
    * the ending, text 1 shows from 22 s to 30 s.
    */
   public final boolean drawCredits(Graphics graphics) {
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      if (this.menuBackground != null) {
         this.menuBackground.draw(graphics, 0, 0);
      } else {
         this.menuBackground = Sprite2.load("menu_background.png", 1);
      }

      this.updateTimer();
      int lineHeight = this.app.boldFont.getHeight();
      Font titleFont = this.app.boldFont;
      Font textFont = this.app.baseFont;
      graphics.setFont(this.app.baseFont);
      Utils.drawShadowedString(graphics, Utils.getText(27), this.app.panel.leftMargin, Utils.canvasHeight - this.app.panel.bottomMargin, 16777215, 0, Graphics.BOTTOM | Graphics.LEFT);
      Utils.drawShadowedString(graphics, Utils.getText(28), Utils.canvasWidth - this.app.panel.rightMargin, Utils.canvasHeight - this.app.panel.bottomMargin, 16777215, 0, Graphics.BOTTOM | Graphics.RIGHT);
      graphics.setFont(titleFont);
      Utils.drawShadowedString(graphics, Utils.getText(114), Utils.canvasWidth / 2, lineHeight, 16776960, 0, Graphics.TOP | Graphics.HCENTER);
      // Vertical start for a block three bold lines tall, centred on the canvas.
      int top = (Utils.canvasHeight - lineHeight * 3) / 2;

      // Cycle through text pages every two seconds
      switch(this.timer / 2000) {
      case 0:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 11, 0, top);
         break;
      case 1:
      case 2:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 96, 97, top);
         break;
      case 3:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 99, 98, top);
         break;
      case 4:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 101, 100, top);
         break;
      case 5:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 103, 102, top);
         break;
      case 6:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 105, 104, top);
         break;
      case 7:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 107, 106, top);
         break;
      case 8:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 109, 108, top);
         break;
      case 9:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 111, 110, top);
         break;
      case 10:
         this.drawTwoLines(graphics, titleFont, textFont, lineHeight, 113, 112, top);
         break;
      case 11:
      case 12:
      case 13:
      case 14:
         if (!this.app.inEnding) {
            return false;
         }

         graphics.setFont(titleFont);
         Utils.drawShadowedString(graphics, Utils.getText(1), Utils.canvasWidth / 2, top, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
         break;
      case 15:
         return false;
      default:
         break;
      }

      return true;
   }

   /**
    * Draws a title line in titleFont, then a text line in textFont below it, and returns the y
    * just under the second line. With top 80 and lineHeight 15, the lines go at 98 and 115, and it
    * returns 130.
    */
   private final int drawTwoLines(Graphics graphics, Font titleFont, Font textFont, int lineHeight, int titleId, int textId, int top) {
      graphics.setFont(titleFont);
      int y = top + (lineHeight + 3);
      Utils.drawShadowedString(graphics, Utils.getText(titleId), Utils.canvasWidth / 2, y, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
      graphics.setFont(textFont);
      y += lineHeight + 2;
      Utils.drawShadowedString(graphics, Utils.getText(textId), Utils.canvasWidth / 2, y, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
      return y + lineHeight;
   }

   /**
    * Pans the camera from player to boss like the level slide and slides the bars in to a band a
    * sixth of gameSize from each edge. Returns false once the bars are in place and the pan is
    * done. With gameSize 176, the band edges are 29 and 147.
    */
   public final boolean drawClosingTransition(Graphics graphics) {
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      this.updateTimer();
      this.elapsed += this.delta;
      if (!this.panDone) {
         int progress;
         if ((progress = this.elapsed / 3) > 1000) {
            this.panDone = true;
         } else {
            int remaining = 1000 - progress;
            this.game.board.viewX = (this.game.board.player.x * remaining + this.game.board.boss.x * progress) / 1000;
            this.game.board.viewY = (this.game.board.player.y * remaining + this.game.board.boss.y * progress) / 1000;
         }
      }

      this.game.drawLevel(graphics, false, false, true, 0, 0);
      int barTop = Utils.gameSize / 6;
      int barBottom = Utils.gameSize - barTop;
      int screenTop = 0;
      int screenBottom = Utils.gameSize;
      int slide = this.timer / 12;
      if (this.slidingIn) {
         int top = screenTop + slide;
         int bottom = screenBottom - slide;
         if (top >= barTop) {
            top = barTop;
            bottom = barBottom;
            this.slidingIn = false;
            this.slidingOut = false;
            this.timer = 0;
            this.inPlace = true;
            this.stage = 0;
         }

         this.drawBars(graphics, top, bottom);
      } else {
         // Without slidingIn, the bars are drawn straight at the band.
         this.drawBars(graphics, barTop, barBottom);
      }

      if (this.inPlace && this.panDone) {
         return false;
      }

      return true;
   }

   /**
    * Plays boss animation [1][4] until it runs out, then runs a staged tally like the level slide.
    * The soft-key label switches to text 183 once the displayed score has reached the total.
    */
   public final void drawEnding(Graphics graphics) {
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      this.game.scroll = 0;
      this.updateTimer();
      this.elapsed += this.delta;
      if (!this.finalStarted) {
         Boss boss = this.game.board.boss;
         boss.stateTime += this.delta;
         short lastFrame = boss.frame;
         boss.frame = this.game.board.animations[1][4].frameAt(boss.stateTime);
         // A frame of -1 from frameAt is taken as the end of the animation, so the last real frame
         // is kept on screen.
         if (boss.frame == -1) {
            boss.frame = lastFrame;
            this.finalStarted = true;
         }
      }

      this.game.drawLevel(graphics, false, false, true, this.delta, 0);
      int gap = Utils.gameSize - Utils.gameSize * 900 / 1600;
      int barTop = gap / 2;
      this.drawBars(graphics, barTop, Utils.gameSize - barTop);
      if (this.finalStarted) {
         graphics.setFont(this.app.baseFont);
         if (this.timer > 800) {
            ++this.stage;
            this.timer = 0;
         }

         if (this.stage < 4) {
            graphics.setFont(this.app.largeFont);
            // Centres the caption vertically inside the top bar.
            int textTop = (barTop - this.app.largeFont.getHeight()) / 2;
            Utils.drawShadowedString(graphics, Utils.getText(116), Utils.canvasWidth / 2, textTop, 16776960, 0, Graphics.TOP | Graphics.HCENTER);
         }

         if (!this.game.bonusCollected) {
            this.game.bonusCollected = true;
            this.game.totalScore += this.game.score;
         }

         if (this.scoreChanged) {
            this.game.displayScore += 17;
         }

         // Clamps the count-up so it lands exactly on the total.
         if (this.game.totalScore < this.game.displayScore) {
            this.game.displayScore = this.game.totalScore;
         }

         this.scoreChanged = false;
         int center = Utils.gameSize / 2;
         if (this.stage > 3) {
            Utils.drawShadowedString(graphics, "Game Completed", Utils.canvasWidth / 2, center - 50, 16776960, 0, Graphics.TOP | Graphics.HCENTER);
         }

         graphics.setFont(this.app.baseFont);
         int lineY = center - 40;
         if (this.stage > 4) {
            int scoreY = lineY + this.app.baseFont.getHeight() * 2;
            Utils.drawShadowedString(graphics, "Total Score: " + Integer.toString(this.game.displayScore), Utils.canvasWidth / 2, scoreY, 16776960, 0, Graphics.TOP | Graphics.HCENTER);
            this.scoreChanged = true;
            graphics.setFont(this.app.smallFont);
            graphics.setColor(16776960);
            graphics.drawString(Utils.getText(this.game.displayScore == this.game.totalScore ? 183 : 27), this.app.panel.leftMargin, Utils.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
         }
      }

   }

   /**
    * Readies the ending: the boss's death animation runs first, then the title, score and soft key
    * rise stage by stage. The closing transition's bars are done with, so a later game shows its
    * HUD again.
    */
   public final void prepareStory() {
      this.inPlace = false;
      this.finalStarted = false;
      this.scoreChanged = false;
      this.stage = 0;
      this.timer = 0;
   }

   /**
    * Runs the closing story as a phase machine; any exception skips the rest of that frame. Phases
    * 0 and 3 open the bars from the middle to the quarter lines over 800 ms. Phase 2 closes them
    * again over 800 ms. Phases 1 and 4 hold the quarter-line bars and show the title and the
    * current text page.
    */
   public final void drawClosingStory(Graphics graphics) {
      try {
         this.updateTimer();
         int openTop = Utils.canvasHeight / 4;
         int openBottom = Utils.canvasHeight - openTop;
         int middle = Utils.canvasHeight / 2;
         int top = openTop;
         int bottom = openBottom;
         // Phases 1 and 4 keep the default quarter-line edges.
         if (this.phase != 0 && this.phase != 3) {
            if (this.phase == 2) {
               int progress;
               // Closing from the quarter lines to the middle. On a 220-high canvas at timer 400:
               // progress 500 gives top (110 + 55) / 2 = 82.
               if ((progress = 1000 * this.timer / 800) > 1000) {
                  progress = 1000;
                  this.timer = 0;
                  this.phase = 3;
               }

               int remaining = 1000 - progress;
               top = (middle * progress + openTop * remaining) / 1000;
               bottom = (middle * progress + openBottom * remaining) / 1000;
               this.game.drawLevel(graphics, false, false, true, 0, GameLogic.viewShifts[5]);
            } else if (this.phase == 1) {
               this.game.drawLevel(graphics, true, false, true, 0, GameLogic.viewShifts[5]);
            } else if (this.phase == 4) {
               this.game.drawLevel(graphics, false, false, false, 0, GameLogic.viewShifts[5]);
            }
         } else {
            // The third drawLevel argument is true only in phase 0.
            this.game.drawLevel(graphics, true, false, this.phase == 0, 0, GameLogic.viewShifts[5]);
            int progress;
            if ((progress = 1000 * this.timer / 800) > 1000) {
               progress = 1000;
               this.timer = 0;
               if (this.phase == 0) {
                  this.phase = 1;
               } else {
                  // After the second opening, the second story is set up: title 77, with text 95
                  // paginated into pages two small-font lines tall.
                  this.phase = 4;
                  this.game.levelTitle = Utils.getText(77);
                  this.game.pageIndex = 0;
                  Utils.reset();
                  this.game.pageCount = Utils.paginate(Utils.getText(95), Utils.canvasWidth - 10, this.app.smallFont.getHeight() * 2, this.app.largeFont, 0);
               }
            }

            int remaining = 1000 - progress;
            top = (middle * remaining + openTop * progress) / 1000;
            bottom = (middle * remaining + openBottom * progress) / 1000;
         }

         graphics.setColor(0);
         graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
         graphics.fillRect(0, 0, Utils.canvasWidth, top);
         graphics.fillRect(0, bottom, Utils.canvasWidth, Utils.canvasHeight - bottom);
         if (this.phase == 1 || this.phase == 4) {
            Utils.drawShadowedString(graphics, this.game.levelTitle, Utils.canvasWidth / 2, 15, 16776960, 0, Graphics.TOP | Graphics.HCENTER);
            Utils.drawPage(graphics, this.game.pageIndex, Utils.canvasWidth / 2, Utils.canvasHeight - (this.app.smallFont.getHeight() * 3 + 2), 16776960, 0, Graphics.TOP | Graphics.HCENTER);
            graphics.setFont(this.app.smallFont);
            graphics.setColor(16776960);
            graphics.drawString(Utils.getText(183), this.app.panel.leftMargin, Utils.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
         }
         return;
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Prepares the story screens: it sets the boss frame, restarts the phase machine at 0, loads
    * title 76 and paginates text 94. If more than 200 ms passed since the last timestamp, delta
    * becomes 0. For example, a 150 ms gap gives delta 150, but a 5 s gap gives 0. timer itself is
    * not touched.
    */
   public final void startLevel() {
      // Sets the boss frame before the level intro draws; from the menus no level is loaded yet.
      if (this.game.board != null) {
         this.game.board.boss.frame = 8;
      }
      this.phase = 0;
      this.lastTime = this.now;
      this.now = System.currentTimeMillis();
      if (this.now - this.lastTime > 200L) {
         this.lastTime = this.now;
      }

      this.delta = (int)(this.now - this.lastTime);
      this.game.levelTitle = Utils.getText(76);
      this.game.pageIndex = 0;
      Utils.reset();
      int pageHeight = this.app.smallFont.getHeight() * 2;
      this.game.pageCount = Utils.paginate(Utils.getText(94), Utils.canvasWidth - 10, pageHeight, this.app.largeFont, 0);
   }

   /**
    * Fills black from y 0 to top and from bottom to the canvas height. Under MIDP, a top of 0 or
    * less, or a bottom at or below the canvas height, gives an empty rectangle, so that bar is not
    * drawn.
    */
   public final void drawBars(Graphics graphics, int top, int bottom) {
      graphics.setColor(0);
      graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
      graphics.fillRect(0, 0, Utils.canvasWidth, top);
      graphics.fillRect(0, bottom, Utils.canvasWidth, Utils.canvasHeight - bottom);
   }
}
