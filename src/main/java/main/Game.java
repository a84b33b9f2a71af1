package main;

import common.MediaPlayer;
import common.Sprite2;
import common.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * One level: its map, figures, sheets and sounds. LevelController loads it in four steps
 * (loadResources, initSprites, loadMap, startLevel) and drives it; the screens draw it with render.
 */
public final class Game {

    /**
     * Cell width and height in pixels; figure cells are pixel positions divided by these.
     */
    public static final int[] cellSize = { 16, 16 };

    // direction vectors times 1000: 0 up, 1 right, 2 down, 3 left
    public static final int[] dirX = { 0, 1000, 0, -1000 };
    public static final int[] dirY = { -1000, 0, 1000, 0 };

    // divisors of the step: at walkSpeed the player covers 1000 / 12000 pixels a millisecond
    public static final int idleSpeed = Integer.MAX_VALUE;
    /**
     * A 50 ms frame moves 50 * 1000 / 12000 = 4 pixels. As a divisor, idleSpeed leaves dt * 1000 /
     * idleSpeed at 0 for any frame time.
     */
    public static final int walkSpeed = 12000;

    // entries of frames[2], the two ways a bandit falls
    public static final int deathFrame = 0;
    public static final int altDeathFrame = 1;

    // raised by every hit on the boss, taken by the boss's next update
    public static boolean bossHurt;

    private final GameEngine engine;

    public Sprite player;
    public Boss boss;
    public Sprite[] sprites;
    public Sprite[] followers;
    public Sprite[] effects;

    public short[][] frames;
    public FrameTable[][] animations;

    // sheets by the kind they draw: 0 player, 1 boss, 2 and 7 bandits, 3 and 10 health, 8 ammo,
    // 9 effects
    public Sprite2[] icons;
    public Sprite2 hud;
    public Sprite2 statusBar;
    public Sprite2 effectSprite;
    public Sprite2 overlaySprite;
    private Sprite2 groundSheet;
    private Sprite2 wallSheet;

    public MediaPlayer pickupSound;
    public MediaPlayer deathSound;
    public MediaPlayer shotSound;
    public MediaPlayer emptyClipSound;

    // the map: ground frames, then layer 0 that stops walking and layer 1 that stops shots and sight
    private int cols;
    private int rows;
    private byte[][] ground;
    private byte[][][] blocks;
    private TileLayer[] buildings;
    // one flag a building: the player is inside, so its roof is open
    public boolean[] flags;
    // exits: column, row, width, height (cells) and number
    private short[][] exits;
    // the map's figures, one row each: kind, column, row, direction, health, three values by kind
    // (the boss: exit column, exit width, escapes) and the animation start time
    public int[][] levelTable;

    // the camera looks at viewX, viewY; offsetX, offsetY is the top-left of what is drawn
    public int viewX;
    public int viewY;
    public int offsetX;
    public int offsetY;
    public int savedOffsetX;
    public int savedOffsetY;
    public int gridCellWidth = cellSize[0];
    public int gridCellHeight = cellSize[1];

    public boolean running;
    public boolean ready;
    public boolean bossActive;
    public int totalTargets;
    public boolean hideCounter;
    public int exitX;
    public int exitWidth;

    public Game(GameEngine engine) {
        this.engine = engine;
    }

    /**
     * Whether (dx, dy) lies in the quarter in front of one facing dir.
     */
    public static final boolean isFacing(int dir, int dx, int dy) {
        // A diagonal such as (10, 10) lies in both neighbouring quarters; (0, 0) lies in none. Any
        // dir outside 0-2 counts as left.
        switch (dir) {
            case 0:
                return dy < 0 && -dy >= Math.abs(dx);
            case 1:
                return dx > 0 && dx >= Math.abs(dy);
            case 2:
                return dy > 0 && dy >= Math.abs(dx);
            default:
                return dx < 0 && -dx >= Math.abs(dy);
        }
    }

    /**
     * The direction of the longer axis of (dx, dy); vertical on a tie.
     */
    public static final int directionOf(int dx, int dy) {
        // (0, 0) gives 0, up.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 1 : 3;
        }
        return dy > 0 ? 2 : 0;
    }

    /**
     * Loads the sheets, their frames and the sounds.
     */
    public final void loadResources() {
        // Only kinds 0-3 and 7-10 get a sheet; render picks the sheet by kind.
        icons = new Sprite2[11];
        icons[0] = sheet("player.png", 12, 16, 24, 8, 23);
        icons[1] = sheet("boss.png", 12, 16, 24, 8, 23);
        // One sheet object serves both kinds.
        icons[2] = icons[7] = sheet("bandit.png", 10, 16, 24, 8, 23);
        icons[3] = icons[10] = sheet("medkit.png", 33, 10, 10, 5, 9);
        icons[8] = sheet("ammo.png", 33, 10, 10, 5, 9);
        icons[9] = effectSprite = sheet("effects.png", 5, 12, 12, 6, 6);
        groundSheet = sheet("ground.png", 4, 16, 16, 0, 0);
        wallSheet = sheet("walls.png", 4, 16, 16, 0, 0);
        overlaySprite = sheet("interior.png", 4, 16, 16, 0, 0);
        // Static: every TileLayer draws from these; freeResources drops them.
        TileLayer.sprites = new Sprite2[] { sheet("building.png", 4, 16, 16, 0, 0), sheet("roof.png", 4, 16, 16, 0, 0) };
        TileLayer.game = this;
        hud = Sprite2.load("hud.png", 0);
        statusBar = Sprite2.load("status.png", 0);

        pickupSound = sound("pickup");
        deathSound = sound("death");
        shotSound = sound("shot");
        emptyClipSound = sound("empty");
    }

    /**
     * Frame i of the sheet is the i-th cell of a row of width by height cells.
     */
    private static Sprite2 sheet(String name, int count, int width, int height, int anchorX, int anchorY) {
        Sprite2 s = Sprite2.load(name, count);
        for (int i = 0; i < count; i++) {
            // Frame i starts i * width pixels in: frame 3 of a 16-wide sheet starts at x 48.
            s.frames.setFrame(i * width, 0, width, height, anchorX, anchorY, i);
        }
        return s;
    }

    private static MediaPlayer sound(String name) {
        MediaPlayer p = new MediaPlayer();
        p.load(0, 0, name);
        return p;
    }

    /**
     * The frame tables: player, boss and bandit sheets share one layout, two walk frames a
     * direction (0-7), the boss's stand (8) and the falls (9-11); the player aims with 8-11.
     */
    public final void initSprites() {
        // Only entries 0, 2 and 9 are filled. render picks the player's aim frame as
        // frames[0][aimDir], so aimDir must be 0-3.
        frames = new short[10][];
        frames[0] = new short[] { 8, 9, 10, 11 };
        frames[2] = new short[] { 8, 9 };
        frames[9] = new short[] { 0, 1, 2, 3, 4 };

        FrameTable[] walk = new FrameTable[4];
        for (int d = 0; d < 4; d++) {
            // Direction d walks on frames 2d and 2d + 1: left (3) uses 6 and 7.
            walk[d] = new FrameTable((short) 400, (short) 2, true, new byte[] { (byte) (2 * d), (byte) (2 * d + 1) });
        }
        FrameTable death = new FrameTable((short) 900, (short) 3, false, new byte[] { 9, 10, 11 });
        // The player and bandits index their tables by direction. The boss's table holds right,
        // left, up, down, then the fall.
        animations = new FrameTable[][] { walk, { walk[1], walk[3], walk[0], walk[2], death }, walk };

        effects = new Sprite[] { new Sprite(), new Sprite() };
    }

    /**
     * Reads /level{n}.map: shorts columns and rows; bytes of the ground, walking and shot layers,
     * row by row; a short count of nine-short figure rows (the player first, then the boss); a
     * short count of five-short exits; a short count of buildings in TileLayer.load's layout.
     */
    public final void loadMap(int level) throws IOException {
        InputStream in = getClass().getResourceAsStream("/level" + level + ".map");
        // A missing map fails here rather than as a null read later.
        if (in == null) {
            throw new IOException("no map for level " + level);
        }
        DataInputStream dis = new DataInputStream(in);
        try {
            cols = dis.readShort();
            rows = dis.readShort();
            ground = new byte[rows][cols];
            blocks = new byte[2][rows][cols];
            readLayer(dis, ground);
            readLayer(dis, blocks[0]);
            readLayer(dis, blocks[1]);

            levelTable = new int[dis.readShort()][9];
            sprites = new Sprite[levelTable.length];
            int followerCount = 0;
            totalTargets = 0;
            for (int i = 0; i < levelTable.length; i++) {
                for (int j = 0; j < 9; j++) {
                    levelTable[i][j] = dis.readShort();
                }
                // Row 1 is always the boss, so a map needs at least two figures or the cast below
                // fails.
                Sprite s = i == 1 ? new Boss() : new Sprite();
                s.kind = levelTable[i][0];
                // The feet sit at the bottom middle pixel of the cell: column 9, row 22 gives x
                // 152, y 367.
                s.x = levelTable[i][1] * cellSize[0] + cellSize[0] / 2;
                s.y = levelTable[i][2] * cellSize[1] + cellSize[1] - 1;
                s.cellX = levelTable[i][1];
                s.cellY = levelTable[i][2];
                s.dir = s.lastDir = levelTable[i][3];
                s.health = s.maxHealth = levelTable[i][4];
                s.alive = true;
                // Kits and boxes stand on fixed frames; figures start on the first walk frame of
                // their direction.
                s.frame = (short) (s.kind == 3 ? 31 : s.kind == 8 ? 32 : 2 * s.dir);
                if (s.kind == 2 || s.kind == 7) {
                    // Bandits and followers count as targets; a boss who fights to the death adds
                    // one more.
                    totalTargets++;
                }
                if (s.kind == 7) {
                    followerCount++;
                }
                sprites[i] = s;
            }
            player = sprites[0];
            boss = (Boss) sprites[1];
            boss.homeX = boss.x;
            boss.escapes = levelTable[1][7] != 0;
            if (!boss.escapes) {
                totalTargets++;
            }
            hideCounter = totalTargets == 0;
            // Exit column 10, width 4 gives exitX 160, exitWidth 64, maxX 192, the middle of the
            // exit.
            exitX = levelTable[1][5] * cellSize[0];
            exitWidth = levelTable[1][6] * cellSize[0];
            boss.maxX = exitX + exitWidth / 2;

            followers = new Sprite[followerCount];
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i].kind == 7) {
                    // Filled from the end, so followers come in reverse map order and
                    // followerCount ends at 0.
                    followers[--followerCount] = sprites[i];
                }
            }

            exits = new short[dis.readShort()][5];
            for (int i = 0; i < exits.length; i++) {
                for (int j = 0; j < 5; j++) {
                    exits[i][j] = dis.readShort();
                }
            }

            buildings = new TileLayer[dis.readShort()];
            // render sets flags[b.flagIndex], so each flagIndex must be below the number of
            // buildings.
            flags = new boolean[buildings.length];
            for (int i = 0; i < buildings.length; i++) {
                buildings[i] = new TileLayer();
                buildings[i].load(dis);
            }
        } finally {
            // Closing the DataInputStream also closes the resource stream, on a failed read too.
            dis.close();
        }
    }

    private static void readLayer(DataInputStream dis, byte[][] layer) throws IOException {
        for (int r = 0; r < layer.length; r++) {
            // Every row must hold exactly cols bytes; a short file throws EOFException.
            dis.readFully(layer[r]);
        }
    }

    /**
     * Arms the player with the defaults and lets the level run.
     */
    public final void startLevel() {
        // The map's health for the player is overwritten here on every start.
        player.health = player.maxHealth = Defaults.playerData[0];
        player.magazines = Defaults.playerData[1];
        player.rounds = Defaults.playerData[2];
        player.speed = idleSpeed;
        Game.bossHurt = false;
        running = true;
        ready = true;
        GameSession.current = this;
    }

    public final void freeResources() {
        // Sounds are stopped before they are released.
        finishLevel();
        // loadResources sets all four together, so pickupSound stands for them.
        if (pickupSound != null) {
            pickupSound.release();
            deathSound.release();
            shotSound.release();
            emptyClipSound.release();
        }
        pickupSound = deathSound = shotSound = emptyClipSound = null;
        // icons and effectSprite stay until freeSprites.
        groundSheet = wallSheet = overlaySprite = null;
        hud = statusBar = null;
        TileLayer.sprites = null;
    }

    public final void freeMap() {
        running = false;
        ready = false;
        ground = null;
        blocks = null;
        buildings = null;
    }

    public final void freeSprites() {
        icons = null;
        effectSprite = null;
    }

    /**
     * Game sounds play while sound is on; one that does not insist waits while a tune plays.
     */
    public final boolean canPlaySound(boolean insist) {
        // Sound off silences everything; insist only plays over a tune.
        return engine.soundEnabled && (insist || engine.music == null);
    }

    /**
     * Stops the game's sounds before a tune plays.
     */
    public final void finishLevel() {
        if (pickupSound != null) {
            pickupSound.stop();
            deathSound.stop();
            shotSound.stop();
            emptyClipSound.stop();
        }
    }

    /**
     * A bandit's or the boss's shot: it hits more often, and comes sooner, the harder the game.
     * The player falls (state 34) when his health is gone.
     */
    final void shootAtPlayer(Sprite shooter) {
        // The next shot comes after 2000, 1600 or 1200 ms at difficulty 0, 1 or 2.
        shooter.shotTimer = 2000 - 400 * engine.difficulty;
        if (canPlaySound(false) && shotSound != null) {
            shotSound.play(false);
        }
        // A hit needs nextInt(10) below 2 + 2 * difficulty, a bar of 2, 4 or 6.
        if (Utils.nextInt(10) >= 2 + 2 * engine.difficulty) {
            return;
        }
        player.health--;
        player.hitTimer = 0;
        if (player.health < 1) {
            // Health never stays below 0.
            player.health = 0;
            player.state = 34;
            player.alive = false;
            if (canPlaySound(false) && deathSound != null) {
                deathSound.play(false);
            }
        }
    }

    private final boolean blocks(int layer, int col, int row) {
        // Cells outside the map block on every layer, so nothing walks off it and lines stop at
        // the edge.
        return col < 0 || row < 0 || col >= cols || row >= rows || blocks[layer][row][col] != 0;
    }

    /**
     * Whether the feet, a box 10 pixels wide and 4 high at (x, y), touch a cell that blocks on
     * layer (0 walking, 1 shots).
     */
    public final boolean collides(int layer, int x, int y) {
        // At x 152, y 367 the box spans columns 9 to 9 and rows 22 to 22.
        int left = (x - 5) / cellSize[0];
        int right = (x + 5) / cellSize[0];
        int top = (y - 4) / cellSize[1];
        int bottom = y / cellSize[1];
        // Integer division truncates towards zero, so x - 5 = -3 would give column 0. The x < 5
        // and y < 4 tests stop the box from hanging off the map's left or top edge.
        return x < 5 || y < 4 || blocks(layer, left, top) || blocks(layer, right, top)
                || blocks(layer, left, bottom) || blocks(layer, right, bottom);
    }

    /**
     * Walks the cells from (x0, y0) towards (x1, y1) and returns the first one after the start
     * that blocks on layer, packed column * 32768 + row, or Integer.MIN_VALUE when none does.
     */
    private final int firstBlock(int layer, int x0, int y0, int x1, int y1) {
        // A line through cells that may step both axes at once on a diagonal. The start cell is
        // never tested; the end cell is.
        int dx = Math.abs(x1 - x0);
        int dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        while (x0 != x1 || y0 != y1) {
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x0 += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y0 += sy;
            }
            if (blocks(layer, x0, y0)) {
                // A row must stay below 32768. (3, 14) packs to 3 * 32768 + 14 = 98318.
                return x0 * 32768 + y0;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Whether nothing on layer stands between the two cells; range, when above 0, is the farthest
     * one can see, in cells.
     */
    public final boolean hasLineOfSight(int layer, int x0, int y0, int x1, int y1, int range) {
        // The distance is the longer axis in cells: from (9, 22) to (9, 10) is 12, beyond a range
        // of 5.
        if (range > 0 && Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) > range) {
            return false;
        }
        // A blocking end cell counts as no sight.
        return firstBlock(layer, x0, y0, x1, y1) == Integer.MIN_VALUE;
    }

    /**
     * The first cell on the way that blocks on layer, else the end cell, packed column * 32768 +
     * row.
     */
    public final int traceLine(int layer, int x0, int y0, int x1, int y1) {
        int block = firstBlock(layer, x0, y0, x1, y1);
        return block == Integer.MIN_VALUE ? x1 * 32768 + y1 : block;
    }

    /**
     * 0 once the level is won (a boss who escapes has been hit), n while the player stands on exit
     * n, else -1.
     */
    public final int checkGoal() {
        // A hit on a boss who escapes wins before the exits are looked at.
        if (boss.hits > 0 && boss.escapes) {
            return 0;
        }
        for (int i = 0; i < exits.length; i++) {
            short[] e = exits[i];
            // Exit rectangles are half-open: columns e[0] to e[0] + e[2] - 1.
            if (player.cellX >= e[0] && player.cellX < e[0] + e[2] && player.cellY >= e[1] && player.cellY < e[1] + e[3]) {
                return e[4];
            }
        }
        return -1;
    }

    /**
     * Draws the square game area: ground and walls, buildings, figures (the player on top), roofs
     * and shot effects. With followPlayer the camera moves to the player; cursorY shifts the view
     * down. Also opens the roof over the player and brings the boss into the fight once he is in
     * view and can still be fought.
     */
    public final void render(Graphics g, boolean followPlayer, boolean drawSprites, int dt, int cursorY) {
        int width = Utils.gameWidth;
        int height = Utils.gameSize;
        if (followPlayer) {
            viewX = player.x;
            viewY = player.y;
        }
        // The view centres on the camera but stays inside the map. With a 176-pixel view on a
        // 352-pixel map, x 100 gives 12 and x 340 gives 176. On a map narrower than the view the
        // outer max gives 0.
        offsetX = Math.max(0, Math.min(viewX - width / 2, cols * cellSize[0] - width));
        offsetY = Math.max(0, Math.min(viewY - height / 2 + cursorY, rows * cellSize[1] - height));

        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);

        int firstCol = offsetX / cellSize[0];
        int firstRow = offsetY / cellSize[1];
        // The view may reach past the map; only map cells are drawn.
        int lastCol = Math.min(cols - 1, (offsetX + width - 1) / cellSize[0]);
        int lastRow = Math.min(rows - 1, (offsetY + height - 1) / cellSize[1]);
        for (int r = firstRow; r <= lastRow; r++) {
            for (int c = firstCol; c <= lastCol; c++) {
                int sx = c * cellSize[0] - offsetX;
                int sy = r * cellSize[1] - offsetY;
                // Frame 0 leaves the cell black.
                if (ground[r][c] > 0) {
                    groundSheet.drawFrame(g, sx, sy, ground[r][c], true);
                }
                if (blocks[0][r][c] > 0) {
                    wallSheet.drawFrame(g, sx, sy, blocks[0][r][c], true);
                }
            }
        }

        for (int i = 0; i < buildings.length; i++) {
            TileLayer b = buildings[i];
            // Inside means inside the outer ring of cells. The building at (6, 5), 7 x 5, counts
            // columns 7-11 and rows 6-8.
            flags[b.flagIndex] = player.cellX > b.x && player.cellX < b.x + b.width - 1
                    && player.cellY > b.y && player.cellY < b.y + b.height - 1;
        }
        // Layer 0 goes under the figures and layer 1 over them, so roofs hide who stands beneath.
        drawBuildings(g, 0, firstCol, firstRow, lastCol, lastRow);

        // Both axes must be within half the view of the player. An escaper who has been hit never
        // comes back into the fight.
        bossActive = boss.alive && (boss.hits == 0 || !boss.escapes)
                && Math.abs(boss.x - player.x) < width / 2 && Math.abs(boss.y - player.y) < height / 2;

        // The aim pose only counts down while the level is drawn.
        if (player.shotTimer > 0) {
            player.shotTimer -= dt;
        }
        if (drawSprites) {
            // Drawn back to front, so sprites[0], the player, lands on top.
            for (int i = sprites.length - 1; i >= 0; i--) {
                Sprite s = sprites[i];
                // The blink clock runs even for figures not drawn.
                s.hitTimer += dt;
                // The player and boss are always drawn. Others stop 6000 ms after falling or being
                // picked up. Within 400 ms of a hit a figure hides on odd 100 ms spans: shown at
                // 250, hidden at 150.
                if ((i < 2 || s.alive || s.animTime < 6000) && (s.hitTimer > 400 || s.hitTimer / 100 % 2 == 0)) {
                    short f = (i == 0 && s.shotTimer > 0) ? frames[0][s.aimDir] : s.frame;
                    icons[s.kind].drawFrame(g, s.x - offsetX, s.y - offsetY, f, true);
                }
            }
        }

        drawBuildings(g, 1, firstCol, firstRow, lastCol, lastRow);

        // The shot effects show in play only, not on the screens that stand still.
        for (int i = 0; i < effects.length; i++) {
            Sprite e = effects[i];
            if (e.visible && dt > 0) {
                effectSprite.drawFrame(g, e.x - offsetX, e.y - offsetY, e.frame, true);
                e.animTime += dt;
                // An effect lasts just over 150 ms of play.
                if (e.animTime > 150) {
                    e.visible = false;
                    e.animTime = 0;
                }
            }
        }
    }

    /**
     * Layer 0 of the buildings in view, with the inside of those that are open, or their roofs
     * (layer 1).
     */
    private final void drawBuildings(Graphics g, int layer, int firstCol, int firstRow, int lastCol, int lastRow) {
        for (int i = 0; i < buildings.length; i++) {
            TileLayer b = buildings[i];
            if (!b.intersects(firstCol, firstRow, lastCol, lastRow)) {
                continue;
            }
            // Only the part of the building within the view cells is drawn.
            for (int r = Math.max(firstRow, b.y); r <= Math.min(lastRow, b.y + b.height - 1); r++) {
                for (int c = Math.max(firstCol, b.x); c <= Math.min(lastCol, b.x + b.width - 1); c++) {
                    int sx = c * cellSize[0] - offsetX;
                    int sy = r * cellSize[1] - offsetY;
                    b.drawTile(g, layer, sx, sy, c, r);
                    if (layer == 0) {
                        b.drawOverlay(g, sx, sy, c, r);
                    }
                }
            }
        }
    }
}
