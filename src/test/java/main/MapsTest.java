package main;

import static org.junit.Assert.*;

import common.Utils;

import org.junit.Test;

public class MapsTest {

    /**
     * Holds the first text index of each level's exits. Entry n-1 opens level n and entry n bounds
     * it, so level 1's exits use 126 to 136. The 17th entry only bounds level 16.
     */
    private static final int[] FIRST_TEXT = { 126, 137, 144, 147, 149, 152, 158, 161, 164, 167, 168, 170, 174, 176, 178, 181, 183 };

    /**
     * Every map loads through the loading steps; levels 1 to 16 hold what is needed to play and win
     * them: a player who can walk to the boss, bandits, a health kit, an ammo box, exits whose texts
     * lie in the level's range, and the boss inside the area he leaves by.
     */
    @Test
    public void everyMapLoadsAndEveryLevelCanBePlayedAndWon() throws Exception {
        LevelController level = Phone.start(true).controller;
        // Level 17 is checked only for its player and boss.
        for (int n = 1; n <= 17; n++) {
            level.level = (short) n;
            level.loadLevel(n, true);
            Game board = level.board;
            assertEquals(0, board.player.kind);
            assertTrue(board.sprites[1] instanceof Boss);
            if (n == 17) {
                continue;
            }
            int[] kinds = new int[11];
            // Counting starts past the boss at index 1. Every kind must lie below 11 to fit in
            // kinds.
            for (int i = 2; i < board.sprites.length; i++) {
                kinds[board.sprites[i].kind]++;
            }
            assertTrue("bandits " + n, kinds[2] > 0);
            assertTrue("health kit " + n, kinds[3] > 0);
            assertTrue("ammo box " + n, kinds[8] > 0);
            assertEquals("followers " + n, n == 16, board.followers.length > 0);
            assertEquals("boss escapes " + n, n < 16, board.boss.escapes);
            assertTrue("boss area " + n + " " + board.boss.x + " " + board.exitX + " " + board.exitWidth, board.boss.x >= board.exitX && board.boss.x < board.exitX + board.exitWidth);

            // Walk the map from the player's start: every exit stepped on, the boss reached.
            boolean[][] seen = new boolean[64][64];
            // Each cell is coded as col*64+row. seen lets each cell in only once, so the queue's
            // 4096 slots cannot overflow.
            int[] queue = new int[64 * 64];
            int head = 0;
            int tail = 0;
            queue[tail++] = board.player.cellX * 64 + board.player.cellY;
            seen[board.player.cellX][board.player.cellY] = true;
            boolean reachedBoss = false;
            while (head < tail) {
                int col = queue[head] / 64;
                int row = queue[head++] % 64;
                // Each reached cell is tried as the player's position, since checkGoal reads the
                // player.
                Phone.place(board.player, col, row);
                int exit = board.checkGoal();
                if (exit > 0) {
                    int text = FIRST_TEXT[n - 1] + exit - 1;
                    assertTrue("exit " + exit + " of level " + n, text < FIRST_TEXT[n]);
                    assertTrue(Utils.getText(text).length() > 0);
                }
                // The boss counts as reached from any cell exactly one step from his cell, up,
                // down, left or right.
                reachedBoss |= Math.abs(col - board.boss.cellX) + Math.abs(row - board.boss.cellY) == 1;
                for (int d = 0; d < 4; d++) {
                    // Dividing by 1000 turns dirX and dirY into whole cell steps.
                    int c = col + Game.dirX[d] / 1000;
                    int r = row + Game.dirY[d] / 1000;
                    if (c >= 0 && r >= 0 && c < 64 && r < 64 && !seen[c][r]
                            && !board.collides(0, c * 16 + 8, r * 16 + 15)) {
                        seen[c][r] = true;
                        queue[tail++] = c * 64 + r;
                    }
                }
            }
            assertTrue("boss reached in level " + n, reachedBoss);
        }
    }
}
