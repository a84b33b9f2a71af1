/*
 * Runs one level of play on top of a Game board: loadLevel or reset builds the board, then each
 * frame update moves the player from the heldKeys bits, collects pickups, opens exit text pages
 * and drives targeting, enemy AI, the boss and its followers, while drawLevel renders and animates
 * page fades. onKeyPressed and onKeyReleased set heldKeys and fire shots, which take a boss,
 * sprite or free-aim path and add to score and kills. The transition flag, transitionState and
 * tapCount form a small state machine shared by update, drawLevel and onKeyPressed.
 */
package main;

import common.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LevelController {

    // one bit per held direction key
    public byte heldKeys;

    private GameEngine engine;

    /**
     * Null before the first loadLevel or reset and after dispose; update returns early on null,
     * and onKeyPressed and onKeyReleased need it set.
     */
    public Game board;
    public int coins;
    public int score;
    public int kills;
    public int elapsed;
    /**
     * Starts at 1; update indexes a 16-entry exit-text table with level - 1, so exits there need
     * level 1 to 16.
     */
    public short level;

    // score and kills count this level; totalScore adds up the run, displayScore counts up to it
    public int totalScore;
    public int displayScore;
    // set once this level's score has been added to totalScore
    public boolean bonusCollected;

    // the text paged on the map and story screens
    public String levelTitle;
    public int pageIndex;
    public int pageCount;

    public boolean introDone;
    public int scroll;
    public int selection;


    public String caption;
    public boolean paused;

    /**
     * While set, update skips targeting and AI, and onKeyPressed only advances or closes the exit
     * page.
     */
    public boolean transition;
    /**
     * 1 fades in, 0 shows the page, 2 fades out; drawLevel moves 1 to 0 and ends the transition
     * once 2 finishes, and onKeyPressed moves 0 to 2.
     */
    private short transitionState;
    /**
     * Counts time in the current state; drawLevel adds its capped deltaTime on every call, and
     * starting a fade sets it to 0.
     */
    private short transitionTimer = 0;
    public int exitPageCount;



    /**
     * drawMenuFrame also receives it while a page is shown.
     */
    public int tapCount = 0;


    /**
     * fireAttack subtracts offsetX and offsetY from the player's position to place the muzzle
     * effect, and divides the aim vector by three quarters of spriteWidth and spriteHeight (67
     * each for 90).
     */
    private short offsetX;
    private short offsetY;
    private short spriteWidth;
    private short spriteHeight;

    /**
     * Ids already registered, each stored as a one-element int array and found by a linear scan.
     */
    Vector touchedIds = new Vector();

    public LevelController(GameEngine engine) {
        this.engine = engine;

        heldKeys = 0;
        level = 1;
        coins = 0;
        score = 0;
        kills = 0;

        offsetX = 0;
        offsetY = 17;
        spriteWidth = 90;
        spriteHeight = 90;

    }

    /**
     * reset calls this, so each exit text can open again afterwards.
     */
    final void clearTouched() {
        touchedIds.removeAllElements();
    }

    /**
     * Records id and returns true the first time, false on a repeat; registering 139 twice gives
     * true then false.
     */
    final boolean registerId(int id) {
        for (int i = 0; i < touchedIds.size(); i++) {
            if (((int[]) touchedIds.elementAt(i))[0] == id) {
                return false;
            }
        }

        int[] newId = new int[1];
        newId[0] = id;
        touchedIds.addElement(newId);
        return true;

    }

    /**
     * Unlike loadLevel, builds a Game without loading resources, sprites or a map; totalScore,
     * coins and level are kept.
     */
    public final void reset() {
        score = 0;
        kills = 0;
        bonusCollected = false;
        dispose();
        board = new Game(engine);

        clearTouched();
        transition = false;
        heldKeys = 0;

    }

    /**
     * Loading order: resources, then sprites, then the map, then startLevel only when
     * playRegularLevel is set. An IOException leaves board as the partly loaded Game and score and
     * kills unchanged.
     */
    public final void loadLevel(int level, boolean playRegularLevel) throws IOException {
        dispose();

        board = new Game(engine);

        board.loadResources();
        board.initSprites();

        board.loadMap(level);
        if (playRegularLevel) {
            board.startLevel();
        }


        score = 0;
        kills = 0;
    }


    /**
     * Advances one frame by deltaTime; any exception ends the frame silently, and nothing happens
     * without a running board and a player.
     */
    public final void update(int deltaTime) {
        try {
            if (board == null || !board.running) {
                return;
            }
            Sprite player = board.player;
            if (player == null) {
                return;
            }
            int newX = player.x;
            int newY = player.y;

            if (player.alive && heldKeys != 0) {
                if ((heldKeys & 1) != 0) {
                    player.dir = 0;
                } else if ((heldKeys & 2) != 0) {
                    player.dir = 2;
                } else if ((heldKeys & 4) != 0) {
                    player.dir = 1;
                } else if ((heldKeys & 8) != 0) {
                    player.dir = 3;

                }
                // A move covers deltaTime * dir / speed, so a bigger speed value moves slower;
                // with dirX 1000, speed 100 and 50 ms the step is 500. Speed 0 throws and the
                // catch drops the frame.
                newX += (deltaTime * Game.dirX[player.dir]) / player.speed;
                newY += (deltaTime * Game.dirY[player.dir]) / player.speed;
            }

            // animTime grows each frame while the direction holds, even standing still, and
            // restarts at 0 on a turn so the new direction's cycle starts from its first frame.
            if (player.dir == player.lastDir) {
                player.animTime += deltaTime;
            } else {
                player.lastDir = player.dir;
                player.animTime = 0;
            }
            player.frame = board.animations[0][player.dir].frameAt(player.animTime);


            // Only a collision-free move is committed and the cell recomputed; a blocked move
            // keeps the old position and drops to idle speed.
            if (!board.collides(0, newX, newY)) {
                player.x = newX;
                player.y = newY;
                player.cellX = newX / Game.cellSize[0];
                player.cellY = newY / Game.cellSize[1];

                // From index 2, a kind 3 pickup heals 5 up to maxHealth (98 of 100 becomes 100)
                // and a kind 8 adds a magazine, each when its squared distance is under 96, about
                // 9.8 pixels.
                for (int i = 2; i < board.sprites.length; i++) {
                    Sprite sprite = board.sprites[i];
                    if (sprite.kind == 3 && sprite.alive) {

                        int dx = (sprite.x) - board.player.x;
                        int dy = (sprite.y) - board.player.y;
                        int distance = dx * dx + dy * dy;

                        if (distance < 96) {

                            board.player.health += 5;
                            if (board.player.health > board.player.maxHealth) {
                                board.player.health = board.player.maxHealth;
                            }

                            if (board.canPlaySound(true) && board.pickupSound != null) {
                                board.pickupSound.play(false);
                            }

                            sprite.alive = false;

                            sprite.visible = false;
                            sprite.animTime = 6000;
                            // at most one pickup per update
                            break;
                        }

                    } else if (sprite.kind == 8 && sprite.alive) {
                        int dx = (sprite.x) - board.player.x;
                        int dy = (sprite.y) - board.player.y;
                        int distance = dx * dx + dy * dy;
                        if (distance < 96) {
                            board.player.magazines++;

                            if (board.canPlaySound(true) && board.pickupSound != null) {
                                board.pickupSound.play(false);
                            }
                            sprite.alive = false;
                            sprite.visible = false;
                            sprite.animTime = 6000;
                            break;
                        }
                    }
                }

                int exit;
                // 0 switches the engine to state 15, a positive value is an exit number whose text
                // opens once, and a negative value does nothing.
                if ((exit = board.checkGoal()) == 0) {
                    engine.setState(15);

                } else if (exit > 0) {
                    // text shown on reaching this exit, once per id
                    int[] firstTextIds = new int[]{126, 137, 144, 147, 149, 152, 158, 161, 164, 167, 168, 170,
                            174, 176, 178, 181};
                    // Example: level 2, exit 3 gives 137 + 3 - 1 = 139.
                    int textId = firstTextIds[level - 1] + exit - 1;
                    if (registerId(textId)) {
                        // Starts a fade-in and clears held keys so the player stops while the page
                        // is up.
                        transition = true;
                        transitionState = 1;
                        transitionTimer = 0;
                        heldKeys = 0;
                        board.player.speed = Game.idleSpeed;
                        Utils.reset();
                        // If wrapping fails, exitPageCount keeps its previous value and the page
                        // still opens.
                        try {
                            int textHeight = engine.smallFont.getHeight() * 2;
                            exitPageCount = Utils.paginate(Utils.getText(textId), Utils.canvasWidth, textHeight,
                                    engine.smallFont, 0);
                        } catch (Exception e) {
                        }
                        // onKeyPressed compares tapCount with the value paginate returned, and the
                        // page closes after more taps than that.
                        tapCount = 0;
                    }

                }
            } else {

                player.speed = Game.idleSpeed;
            }

            // A transition started above already skips this in the same frame.
            if (!transition && board.running) {
                updateTargeting();

                // Cell range of the view, with one extra column and row for partly visible cells.
                // Example with 16-pixel cells, offsetX 40 and a 176-wide canvas: columns 2 to 14.
                int firstCol = board.offsetX / Game.cellSize[0];
                int lastCol = Utils.canvasWidth / Game.cellSize[0] + firstCol + 1;
                int firstRow = board.offsetY / Game.cellSize[1];
                int lastRow = Utils.canvasHeight / Game.cellSize[1] + firstRow + 1;

                for (int i = 2; i < board.sprites.length; i++) {

                    Sprite sprite = board.sprites[i];

                    // The visible area is the game width across, and gameSize down when the canvas
                    // is taller than 141, else the canvas height.
                    sprite.updateVisibility(
                            board.offsetX,
                            board.offsetY,
                            board.offsetX + Utils.gameWidth,
                            board.offsetY + (Utils.canvasHeight > 141 ? Utils.gameSize : Utils.canvasHeight));

                    // Kind 2 sprites run their AI with the view's cell range.
                    if (sprite.kind == 2) {
                        sprite.updateAI(board, deltaTime, firstCol, lastCol, firstRow, lastRow);
                    }
                }

                if (board.bossActive) {
                    // The cap changes deltaTime itself, so the followers below also get at most
                    // 200.
                    if (deltaTime > 200) {
                        deltaTime = 200;
                    }
                    board.boss.updateBoss(board, deltaTime);
                }

                // Followers run only while the boss has more than 1 health, matching
                // shootBoss switching them off at 1.
                for (int i = 0; i < board.followers.length; i++) {
                    board.followers[i].active = board.boss.health > 1;
                    board.followers[i].update(board, deltaTime);
                }

            }
        } catch (Exception e) {
        }
    }




    /**
     * Only the boss is chosen here: targetIndex is cleared to -1, and set to -2 when the boss is
     * active, in front of the player by isFacing and in line of sight.
     */
    public final void updateTargeting() {
        if (transition) {
            return;
        }

        Sprite m = board.player;
        if (m == null) {
            return;
        }

        m.targetIndex = -1;
        if (board.bossActive) {
            int lx = board.boss.x - m.x;
            int ly = board.boss.y - m.y;

            // Facing away clears hasTarget; a facing boss without line of sight, or no active
            // boss, leaves hasTarget as it was.
            if (!Game.isFacing(m.dir, lx, ly)) {
                m.hasTarget = false;
            } else {
                int sqrD = lx * lx + ly * ly;
                {
                    // Line of sight is tested on grid cells, the pixel positions divided by the
                    // grid cell size.
                    boolean b = board.hasLineOfSight(
                            1,
                            board.boss.x / board.gridCellWidth, board.boss.y / board.gridCellHeight,
                            m.x / board.gridCellWidth, m.y / board.gridCellHeight,
                            0);

                    if (b) {
                        if (m.targetIndex == -1 || m.targetDistance > sqrD) {
                            board.boss.targetDistance = sqrD;
                            board.boss.targetIndex = -2;
                            m.targetIndex = -2;
                            m.targetDistance = sqrD;
                        }


                        m.hasTarget = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shows effect slot ex at pixel x, y with frame t of frame row 9; its row is y over the cell
     * height, so y 40 with 16-pixel cells gives row 2.
     */
    private final void showEffect(int ex, short t, int x, int y, int h, int g) {
        board.effects[ex].visible = true;
        board.effects[ex].x = x;
        board.effects[ex].y = y;
        board.effects[ex].row = board.effects[ex].y / Game.cellSize[1];
        board.effects[ex].frame = board.frames[9][t];
    }

    /**
     * Aims at the boss and, with line of sight, takes one health: from 3 the boss goes to state 2,
     * from 2 to 1 the followers stop, and from 1 to 0 it dies for one kill and 1000 points, ending
     * in state 3. A blocked shot shows the hit effect at the cell traceLine returns.
     */
    private final void shootBoss() {
        Sprite m = board.player;
        Sprite p = board.boss;

        m.shotTimer = 500;
        m.aimDir = Game.directionOf(p.x - m.x, p.y - m.y);
        m.frame = board.frames[0][m.aimDir];

        int dx = m.x / board.gridCellWidth;
        int dy = m.y / board.gridCellHeight;
        int targetCellX = p.x / board.gridCellWidth;
        int targetCellY = p.y / board.gridCellHeight;

        if (board.hasLineOfSight(1, dx, dy, targetCellX, targetCellY, 0)) {
            p.health--;
            p.hitTimer = 0;
            // The boss turns toward the player.
            p.dir = Game.directionOf(m.x - p.x, m.y - p.y);
            if (p.health == 1) {
                for (int i = 0; i < board.followers.length; i++) {
                    board.followers[i].active = false;
                }
            } else if (p.health < 1) {
                if (Utils.nextInt(2) == 0) {
                    p.state = 34;
                } else {
                    p.state = 40;
                }
                p.alive = false;

                p.animTime = 0;


                if (board.canPlaySound(false) && board.deathSound != null) {
                    board.deathSound.play(false);
                }

                kills++;
                score += 1000;

                p.state = 3;

                Game.bossHurt = true;
                p.health = 0;

            } else if (p.state != 2) {
                p.state = 2;
                Game.bossHurt = true;
            }


            // The hit effect is drawn 17 pixels above the boss, with its row taken from that
            // raised y.
            board.effects[1].visible = true;
            board.effects[1].x = p.x;
            board.effects[1].y = p.y - 17;
            board.effects[1].row = (p.y - 17) / Game.cellSize[1];
            board.effects[1].frame = board.frames[9][2];

            return;
        }
        // packed hit cell: column * 32768 + row
        int best = board.traceLine(1, dx, dy, targetCellX, targetCellY);

        // Unpacks the traced cell: 98307 gives column 3 and row 3.
        int wX = best / 32768;
        int wY = best % 32768;

        showEffect(1, (short) 4, wX * board.gridCellWidth, wY * board.gridCellHeight, 0, 0);

        return;
    }

    /**
     * Needs targetIndex >= 0. A hit with line of sight takes one health; at 0 or below the sprite
     * gets one of two death states and frames at random, and only a still-alive sprite is counted,
     * for one kill and 100 points when no boss is active, so repeat hits on a dead sprite add
     * nothing.
     */
    private final void attackTarget() {
        Sprite m = board.player;
        Sprite p = board.sprites[m.targetIndex];

        m.shotTimer = 500;
        m.aimDir = Game.directionOf(p.x - m.x, p.y - m.y);
        m.frame = board.frames[0][m.aimDir];

        int dx = m.x / board.gridCellWidth;
        int dy = m.y / board.gridCellHeight;

        int targetCellX = p.x / board.gridCellWidth;
        int targetCellY = p.y / board.gridCellHeight;

        if (board.hasLineOfSight(1, dx, dy, targetCellX, targetCellY, 0)) {
            p.health--;
            p.dir = Game.directionOf(m.x - p.x, m.y - p.y);

            if (p.health < 1) {
                if (Utils.nextInt(2) == 0) {
                    p.state = 34;
                    p.frame = board.frames[2][Game.deathFrame];
                } else {
                    p.state = 40;
                    p.frame = board.frames[2][Game.altDeathFrame];
                }

                p.animTime = 0;

                if (p.alive) {
                    if (board.canPlaySound(false) && board.deathSound != null) {
                        board.deathSound.play(false);
                    }

                    if (!board.bossActive) {
                        kills++;
                        score += 100;
                    }
                    p.alive = false;
                }
            }

            board.effects[1].visible = true;
            board.effects[1].x = p.x;
            board.effects[1].y = p.y - 17;

            board.effects[1].row = (p.y - 17) / Game.cellSize[1];

            board.effects[1].frame = board.frames[9][2];

            return;

        }

        // A blocked shot shows the effect at the traced cell instead.
        int best = board.traceLine(1, dx, dy, targetCellX, targetCellY);
        int wX = best / 32768;
        int wY = best % 32768;
        showEffect(1, (short) 4, wX * board.gridCellWidth, wY * board.gridCellHeight, 0, 0);
    }

    /**
     * Fires with no target: the aim point lies five cells plus a random part up to two cells ahead
     * in the facing direction, scaled by dirX and dirY over 1000, raised 17 pixels, with up to
     * half a cell height of random jitter on each axis. With 16-pixel cells that is about 80 to
     * 112 pixels out.
     */
    private final void shootAhead() {
        Sprite m = board.player;

        int x = (Utils.nextInt(2 * Game.cellSize[0]) + 5 * Game.cellSize[0]);

        int targetX = (Game.dirX[m.dir] * x) / 1000;
        int targetY = (Game.dirY[m.dir] * x) / 1000;

        targetX = targetX + m.x + (Utils.nextInt(Game.cellSize[1]) - Game.cellSize[1] / 2);
        targetY = targetY + (m.y - 17) + (Utils.nextInt(Game.cellSize[1]) - Game.cellSize[1] / 2);

        // Offset inside the target cell, kept when snapping to a hit cell; targetX 100 with
        // 16-wide cells gives 4.
        int fX = targetX % board.gridCellWidth;
        int fY = targetY % board.gridCellHeight;

        m.aimDir = m.dir;

        int dx = m.x / board.gridCellWidth;
        int dy = m.y / board.gridCellHeight;

        int targetCellX = targetX / board.gridCellWidth;
        int targetCellY = targetY / board.gridCellHeight;

        int best = board.traceLine(1, dx, dy, targetCellX, targetCellY);

        // A positive traced result moves the effect onto that cell at the same offset.
        if (best > 0) {
            targetX = (best / 32768) * board.gridCellWidth + fX;
            targetY = (best % 32768) * board.gridCellHeight + fY;
        }

        showEffect(1, (short) 4, targetX, targetY, fX, fY);
    }

    /**
     * A player in state 34 cannot fire. With no rounds, one magazine reloads 12; with no magazine
     * either, only the empty-clip sound plays. Example: 0 rounds and 2 magazines end as 11 rounds
     * and 1 magazine.
     */
    private final void fireAttack() {
        Sprite m = board.player;

        if (board.player.state == 34) {
            return;
        }

        if (board.player.rounds <= 0) {
            if (board.player.magazines <= 0) {
                m.speed = Game.idleSpeed;

                m.state = 1;
                if (board.canPlaySound(false) && board.emptyClipSound != null) {
                    board.emptyClipSound.play(false);
                }

                return;
            }
            board.player.rounds = 12;
            board.player.magazines--;
        }
        board.player.rounds--;

        // The boss is shot only when it is active and targeted as -2; otherwise a sprite index
        // uses attackTarget, and -1 fires ahead.
        if (!board.bossActive || !(m.targetIndex == -2)) {
            if (m.targetIndex >= 0) {
                attackTarget();
            } else {
                shootAhead();
            }
        }
        else {
            shootBoss();
        }


        // The muzzle effect uses aimDir, so it must follow the shot call that sets it.
        board.effects[0].visible = true;
        board.effects[0].x = m.x - offsetX + Game.dirX[m.aimDir] / (spriteWidth * 3 / 4);
        board.effects[0].y = m.y - offsetY + Game.dirY[m.aimDir] / (spriteHeight * 3 / 4);
        board.effects[0].row = (m.y - offsetY) / Game.cellSize[1];

        board.effects[0].frame = board.frames[9][1];
        m.speed = Game.idleSpeed;
        m.state = 1;

        if (board.canPlaySound(false) && board.shotSound != null) {
            board.shotSound.play(false);
        }
        // the shot alerts every visible sprite
        for (int i = 2; i < board.sprites.length; i++) {
            if (board.sprites[i].visible) {
                board.sprites[i].alerted = true;
                board.sprites[i].chasing = true;
            }
        }
    }

    /**
     * Renders the board, then any exit transition on top. deltaTime is capped at 100, and render
     * errors are ignored so the page still draws.
     */
    public final void drawLevel(Graphics g, boolean bDrawTileBelowPlayer, boolean bDrawTileAbovePlayer,
                             boolean bDrawMonsters, int deltaTime, int cursorY) {

        if (deltaTime > 100 ) {
            deltaTime = 100;
        }

        try {
            board.render(g, bDrawTileBelowPlayer, bDrawMonsters, deltaTime, cursorY);
        } catch (Exception e) {

        }

        transitionTimer += deltaTime;

        if (transition) {
            switch (transitionState) {
                case 0:
                    engine.renderer.drawMenuFrame(g, true, true, tapCount);
                    break;

                case 1:
                    // Fades in over 200; once drawTransition reports finished the page shows.
                    boolean finished = engine.renderer.drawTransition(g, transitionTimer, 200, true, true);

                    if (finished) {
                        transitionState = 0;
                    }
                    break;

                case 2:
                    // Fades out; when finished the transition ends and play resumes on the next
                    // update.
                    finished = engine.renderer.drawTransition(g, transitionTimer, 200, true, false);

                    if (finished) {
                        transition = false;
                        Utils.reset();
                    }
                    break;
            }
        }

    }

    /**
     * Frees map, sprites and resources, then drops board and GameSession.current; a second call
     * does nothing since board is null.
     */
    public final void dispose() {

        if (board == null) {
            return;
        }

        board.freeMap();
        board.freeSprites();
        board.freeResources();
        board = null;
        GameSession.current = null;

        System.gc();
    }

    /**
     * Direction keys set a held bit and walk speed; FIRE shoots and leaves idle speed.
     */
    public final void onKeyPressed(int keyCode, int gameNum) {
        Sprite player = board.player;

        if (transition) {
            // During a page only keys -11, -12 and FIRE count, and only once it has faded in. Key -12
            // skips the rest at once.
            if ((keyCode == -11 || keyCode == -12 || keyCode == Canvas.FIRE) && transitionState == 0) {
                tapCount++;
                // With exitPageCount 2, the third tap closes the page.
                if (tapCount > exitPageCount || keyCode == -12) {
                    transitionState = 2;
                    transitionTimer = 0;
                }
            }
            return;
        }

        // -12 leaves for engine state 9 even while the player is in state 34.
        if (keyCode == -12) {
            engine.setState(9);
            return;
        }

        if (player.state == 34) {
            return;
        }

        switch (keyCode) {
            case -12:
                player.speed = Game.idleSpeed;
                engine.setState(9);
                break;


            case Canvas.UP:
                player.speed = Game.walkSpeed;
                heldKeys |= 1;
                break;

            case Canvas.DOWN:
                player.speed = Game.walkSpeed;
                heldKeys |= 2;
                break;

            case Canvas.LEFT:
                player.speed = Game.walkSpeed;
                heldKeys |= 8;
                break;

            case Canvas.RIGHT:
                player.speed = Game.walkSpeed;
                heldKeys |= 4;
                break;

            case Canvas.FIRE:
                fireAttack();
                player.speed = Game.idleSpeed;
                return;

            default:
                break;
        }
    }

    /**
     * Each mask clears one bit: 0xe up, 0xd down, 7 left, 0xb right. Any release sets idle speed,
     * so holding UP and RIGHT (5) and releasing UP leaves 4: the player turns right at idle speed.
     */
    public final void onKeyReleased(int keyCode, int gameNum) {
        switch (keyCode) {
            case Canvas.UP:
                board.player.speed = Game.idleSpeed;
                heldKeys &= 0xe;
                break;

            case Canvas.DOWN:
                board.player.speed = Game.idleSpeed;
                heldKeys &= 0xd;
                break;

            case Canvas.LEFT:
                board.player.speed = Game.idleSpeed;
                heldKeys &= 7;
                break;

            case Canvas.RIGHT:
                board.player.speed = Game.idleSpeed;
                heldKeys &= 0xb;
                break;

            default:
                break;
        }

    }




}
