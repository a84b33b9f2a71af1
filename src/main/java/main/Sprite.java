package main;

import common.Utils;

/**
 * A figure on the map: the player (sprites[0]), the boss (sprites[1]), bandits (kind 2), the
 * boss's followers (kind 7), health kits (kind 3), ammo boxes (kind 8) and the two shot effects.
 * x and y are the feet, in map pixels.
 */
public class Sprite {

    public int kind;
    public int x;
    public int y;
    public int cellX;
    public int cellY;
    public int row;
    public int dir;
    public int lastDir;
    public int speed;
    public boolean alive;
    public boolean visible;
    public boolean active;
    public int animTime;
    public short frame;
    public int state;

    public int health;
    public int maxHealth;
    public int magazines;
    public int rounds;

    // the player's aim: -1 none, -2 the boss, else a sprites index, and its squared distance
    public int targetIndex = -1;
    public int targetDistance;
    public boolean hasTarget;
    public int aimDir;

    // time to the next shot (bandits) or to the end of the aim pose (player), in ms
    public int shotTimer;
    // time since the last hit taken; the figure blinks for 400 ms
    public int hitTimer = 1000;

    // alerted bandits shoot the player in sight; chasing ones also walk up to him
    public boolean alerted;
    public boolean chasing;

    public int[] data;

    /**
     * In view when the feet lie in the rectangle, widened by the figure's size. What was picked up
     * (animTime 6000) or has lain dead for six seconds is never seen again.
     */
    public final void updateVisibility(int x1, int y1, int x2, int y2) {
        // The x range is widened 8 each side for the 16-pixel width. The y range reaches 24 below
        // the view, since the figure stands 24 pixels above its feet.
        visible = (alive || animTime < 6000) && x > x1 - 8 && x < x2 + 8 && y > y1 && y < y2 + 24;
    }

    /**
     * A follower acts as a bandit for as long as the boss keeps him active.
     */
    public final void update(Game game, int dt) {
        if (active) {
            int firstCol = game.offsetX / Game.cellSize[0];
            int firstRow = game.offsetY / Game.cellSize[1];
            // One more cell than the view holds, to take in a partly shown column or row.
            updateAI(game, dt, firstCol, firstCol + Utils.gameWidth / Game.cellSize[0] + 1,
                    firstRow, firstRow + Utils.gameSize / Game.cellSize[1] + 1);
        }
    }

    /**
     * A bandit in the view cells offers himself as the player's target when he stands in front of
     * the player, in sight and nearer than the target found so far. He is alerted once he sees the
     * player; alerted, he turns to him, walks up to him while chasing, and shoots when in sight.
     */
    public final void updateAI(Game game, int dt, int firstCol, int lastCol, int firstRow, int lastRow) {
        // animTime runs on for the dead, so the six-second limit in render and updateVisibility
        // expires.
        animTime += dt;
        Sprite player = game.player;
        // Once the player lies dead (state 34), no bandit acts.
        if (!alive || player.state == 34
                || cellX < firstCol || cellX > lastCol || cellY < firstRow || cellY > lastRow) {
            return;
        }

        int dx = player.x - x;
        int dy = player.y - y;
        int distance = dx * dx + dy * dy;
        boolean sight = game.hasLineOfSight(1, cellX, cellY, player.cellX, player.cellY, 0);

        // -dx, -dy is the bandit seen from the player. distance is squared, so it is compared only
        // with targetDistance.
        if (sight && Game.isFacing(player.dir, -dx, -dy)
                && (player.targetIndex == -1 || player.targetDistance > distance)) {
            // The search starts at 2 to skip the player and boss; the index is found by identity.
            for (int i = 2; i < game.sprites.length; i++) {
                if (game.sprites[i] == this) {
                    player.targetIndex = i;
                }
            }
            player.targetDistance = distance;
            player.hasTarget = true;
        }

        // Once alerted, a bandit stays alerted.
        alerted |= sight;
        if (!alerted) {
            return;
        }

        dir = Game.directionOf(dx, dy);
        // Bandits walk at half the player's pace and stop two cells short of him; blocked on the
        // main axis, they try the other one.
        if (chasing && distance > 32 * 32) {
            // The side try is the other axis, towards the player.
            int side = (dir == 0 || dir == 2) ? (dx > 0 ? 1 : 3) : (dy > 0 ? 2 : 0);
            int[] tries = { dir, side };
            for (int t = 0; t < 2; t++) {
                // Half the player's pace: a 50 ms frame moves 50 * 1000 / 24000 = 2 pixels.
                int nx = x + dt * Game.dirX[tries[t]] / (Game.walkSpeed * 2);
                int ny = y + dt * Game.dirY[tries[t]] / (Game.walkSpeed * 2);
                if (!game.collides(0, nx, ny)) {
                    x = nx;
                    y = ny;
                    cellX = x / Game.cellSize[0];
                    cellY = y / Game.cellSize[1];
                    break;
                }
            }
        }
        frame = game.animations[2][dir].frameAt(animTime);

        // The shot clock only runs while he is alerted and in view.
        shotTimer -= dt;
        if (sight && shotTimer <= 0) {
            game.shootAtPlayer(this);
        }
    }
}
