/*
 * Drives whole tutorial frames through LevelController and checks the results on the board it
 * loads: positions, health, rounds, targets, score and drawn pixels. Each test starts from a
 * freshly loaded level 1 with the random source seeded, so shot outcomes repeat from run to run.
 * Helpers at the top load the map and advance time in 50 ms frames; the tests then place the
 * player, press keys and read the board's fields.
 */
package main;

import static org.junit.Assert.*;

import common.Utils;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/**
 * The level engine through LevelController on the tutorial's map: rows 0-23, columns 0-21, the
 * building at (6, 5) 7 x 5, bandits sprites[2] (9, 7), [4] (2, 11), [5] (17, 11), health kits [3]
 * (17, 7) and [6] (3, 18), the ammo box [7] (9, 18), the boss at (8, 2), exit 1 around the start.
 */
public class EngineTest {

    private GameEngine game;
    private LevelController level;
    private Game board;

    @Before
    public void loadTutorial() throws Exception {
        // The engine is set up with barsOpen raised before the level loads, and the controller it
        // holds does the loading.
        game = Phone.start(true);
        game.barsOpen = true;
        level = game.controller;
        level.level = 1;
        level.loadLevel(1, true);
        board = level.board;
        // Seeding after the load fixes every later Utils.nextInt draw, such as the 2-in-10 hit
        // roll in shootAtPlayer.
        Utils.seed(7);
    }

    private void run(int ms) {
        Graphics g = Phone.screen.getGraphics();
        // Each pass is one 50 ms frame, so run(50) is a single frame and run(9000) is 180. Drawing
        // comes before update, so the camera offsets, roof flags and bossActive that render sets
        // are fresh for that frame's update.
        for (int t = 0; t < ms; t += 50) {
            level.drawLevel(g, true, true, true, 50, 0);
            level.update(50);
        }
    }

    @Test
    public void loadingReadsTheMapAndTheReleaseLetsItGo() {
        assertTrue(board.ready && board.running);
        assertEquals(9, board.player.cellX);
        assertEquals(22, board.player.cellY);
        assertEquals(10, board.player.health);
        assertEquals(12, board.player.rounds);
        assertEquals(8, board.boss.cellX);
        assertEquals(2, board.sprites[2].kind);
        assertEquals(3, board.sprites[3].kind);
        assertEquals(8, board.sprites[7].kind);
        // Three bandits of kind 2 count as targets; the tutorial boss escapes, so loadMap adds
        // nothing for him.
        assertEquals(3 + 0, board.totalTargets);
        assertNotNull(board.icons[10]);
        assertNotNull(board.shotSound);

        level.dispose();
        assertNull(level.board);
        assertNull(board.icons);
        assertNull(board.hud);
        assertNull(GameSession.current);
    }

    @Test
    public void drawsThePlayerAndOpensTheRoofWhileHeIsInside() {
        Phone.place(board.player, 4, 7);
        run(50);
        int sx = board.player.x - board.offsetX;
        int sy = board.player.y - board.offsetY;
        // Five pixels above the feet lies inside the player's figure. The roof cell at column 10,
        // row 7 (4 pixels in, moved to screen space by the offsets) shows the roof while he stands
        // outside.
        assertEquals(0x2060e0, Phone.pixel(sx, sy - 5));
        int roofX = 10 * 16 + 4 - board.offsetX;
        int roofY = 7 * 16 + 4 - board.offsetY;
        assertEquals(0x803030, Phone.pixel(roofX, roofY));

        Phone.place(board.player, 8, 7);
        run(50);
        assertTrue(board.flags[0]);
        roofX = 10 * 16 + 4 - board.offsetX;
        roofY = 7 * 16 + 4 - board.offsetY;
        // Once he is inside the building, flags[0] is set and the same pixel shows the inside
        // instead.
        assertEquals(0x907050, Phone.pixel(roofX, roofY));
    }

    @Test
    public void walksUntilAWallAndPicksUpKitsAndBoxes() {
        Phone.place(board.player, 5, 19);
        run(50);
        level.onKeyPressed(Phone.LEFT, 0);
        run(100);
        assertTrue(board.player.x < 5 * 16 + 8);
        assertEquals(3, board.player.dir);
        run(1500);
        // Five pixels left of x is the left edge of the feet box, so x of at least 21 keeps that
        // edge out of column 0.
        assertTrue(board.player.x >= 16 + 5);
        assertFalse(board.collides(0, board.player.x, board.player.y));
        assertTrue(board.collides(0, board.player.x - 16, board.player.y));
        level.onKeyReleased(Phone.LEFT, 0);
        int x = board.player.x;
        run(200);
        assertEquals(x, board.player.x);

        board.player.health = 8;
        Phone.place(board.player, 3, 18);
        run(50);
        // The kit raises health from 8 back to 10, the most allowed by Defaults.
        assertEquals(10, board.player.health);
        assertFalse(board.sprites[6].alive);

        Phone.place(board.player, 9, 18);
        run(50);
        assertEquals(3, board.player.magazines);
        assertFalse(board.sprites[7].alive);
    }

    @Test
    public void firesAtTheNearestBanditInFrontAndKillsHim() {
        Phone.place(board.player, 12, 11);
        board.player.dir = 1;
        run(50);
        // Facing right from (12, 11), only bandit [5] at (17, 11) lies in front; bandit [4] at (2,
        // 11) is behind.
        assertEquals(5, board.player.targetIndex);
        level.onKeyPressed(Phone.FIRE, 0);
        assertFalse(board.sprites[5].alive);
        assertTrue(board.sprites[5].state == 34 || board.sprites[5].state == 40);
        assertEquals(100, level.score);
        assertEquals(1, level.kills);
        assertEquals(11, board.player.rounds);
        assertTrue(board.effects[0].visible && board.effects[1].visible);
    }

    @Test
    public void aShotWithoutTargetLeavesAMarkOnTheTreesAndAlertsTheBanditsInView() {
        Phone.place(board.player, 4, 12);
        board.player.dir = 2;
        run(50);
        // Facing down, bandit [4] at (2, 11) is up and to the left, so isFacing(2, ...) fails on
        // the sign of dy.
        assertEquals(-1, board.player.targetIndex);
        assertTrue(board.sprites[4].visible);
        level.onKeyPressed(Phone.FIRE, 0);
        assertTrue(board.effects[1].visible);
        // The stray shot leaves its mark in row 14, where the shot layer first blocks below the
        // player.
        assertEquals(14, board.effects[1].y / 16);
        assertTrue(board.sprites[4].chasing && board.sprites[4].alerted);
    }

    @Test
    public void reloadsFromAMagazineAndClicksWhenNoneIsLeft() {
        Phone.place(board.player, 4, 19);
        board.player.rounds = 0;
        board.player.magazines = 1;
        level.onKeyPressed(Phone.FIRE, 0);
        // One press takes the magazine and fires once, leaving 11 of its 12 rounds.
        assertEquals(11, board.player.rounds);
        assertEquals(0, board.player.magazines);

        board.player.rounds = 0;
        // Clearing the effect first lets the check below show that an empty gun without magazines
        // fires no shot.
        board.effects[0].visible = false;
        level.onKeyPressed(Phone.FIRE, 0);
        assertEquals(0, board.player.rounds);
        assertFalse(board.effects[0].visible);
    }

    @Test
    public void alertedBanditsChaseAndShootHarderOnHarderDifficulty() throws Exception {
        int[] lost = new int[3];
        // Hit chance is 2 in 10 at difficulty 0 and 6 in 10 at 2, and shots come every 2000 or
        // 1200 ms, so the harder run must lose more health.
        for (int d = 0; d <= 2; d += 2) {
            loadTutorial();
            game.difficulty = (short) d;
            Phone.place(board.player, 12, 11);
            board.sprites[5].chasing = true;
            run(9000);
            // Bandit [5] started at 17 * 16 + 8; any smaller x shows he chased to the left.
            assertTrue(board.sprites[5].x < 17 * 16);
            lost[d] = 10 - board.player.health;
        }
        assertTrue(lost[2] > lost[0]);
    }

    @Test
    public void theDeadPlayerCannotMoveOrFire() {
        Phone.place(board.player, 12, 11);
        board.player.health = 1;
        // With one health point, a single hit from bandit [5] in sight drops the player to state
        // 34.
        run(8000);
        assertEquals(34, board.player.state);
        assertFalse(board.player.alive);
        int rounds = board.player.rounds;
        level.onKeyPressed(Phone.FIRE, 0);
        assertEquals(rounds, board.player.rounds);
    }

    @Test
    public void anExitShowsItsPageOnce() {
        // The player starts at (9, 22), inside exit 1.
        assertEquals(1, board.checkGoal());
        run(50);
        assertTrue(level.transition);
        run(300);
        level.onKeyPressed(Phone.RIGHT_SOFT, 0);
        run(300);
        assertFalse(level.transition);
        run(100);
        assertFalse(level.transition);

        Phone.place(board.player, 4, 7);
        assertEquals(-1, board.checkGoal());
    }

    @Test
    public void theBossWinsTheLevelOnceHit() {
        Phone.place(board.player, 8, 4);
        board.player.dir = 0;
        game.state = 10;
        run(50);
        assertTrue(board.bossActive);
        // -2 is the boss in targetIndex.
        assertEquals(-2, board.player.targetIndex);
        level.onKeyPressed(Phone.FIRE, 0);
        assertEquals(4, board.boss.health);
        run(100);
        assertEquals(1, board.boss.hits);
        // A boss who escapes wins the level for the player once hits is above 0, whatever his
        // health.
        assertEquals(0, board.checkGoal());
        assertEquals(15, game.state);
    }

    @Test
    public void theLastBossDiesAndHisFollowersStopAtHisLastHealth() throws Exception {
        level.level = 16;
        level.loadLevel(16, true);
        board = level.board;
        assertTrue(board.followers.length > 0);
        Phone.place(board.player, board.boss.cellX, board.boss.cellY + 2);
        board.player.dir = 0;
        run(50);
        assertTrue(board.followers[0].active);
        board.boss.health = 2;
        level.onKeyPressed(Phone.FIRE, 0);
        run(50);
        assertFalse(board.followers[0].active);
        level.onKeyPressed(Phone.FIRE, 0);
        assertEquals(3, board.boss.state);
        assertFalse(board.boss.alive);
        assertEquals(1000, level.score);
    }

    @Test
    public void gameSoundsPlayOnlyWithSoundOn() {
        game.soundEnabled = false;
        assertFalse(board.canPlaySound(true));
        game.soundEnabled = true;
        // Both calls hold here because no tune is playing.
        assertTrue(board.canPlaySound(true) && board.canPlaySound(false));
    }

    @Test
    public void facingDirectionAndSightRules() {
        assertTrue(Game.isFacing(0, 3, -10));
        // Moving 12 right for 10 up is wider than the up quarter allows.
        assertFalse(Game.isFacing(0, 12, -10));
        assertFalse(Game.isFacing(2, 0, -10));
        assertTrue(Game.isFacing(1, 10, 10));
        assertTrue(Game.isFacing(3, -5, 0));
        assertEquals(1, Game.directionOf(5, 2));
        assertEquals(3, Game.directionOf(-5, 2));
        // On a tie directionOf picks the vertical axis, and dy of 2 gives down.
        assertEquals(2, Game.directionOf(2, 2));
        assertEquals(0, Game.directionOf(0, -1));

        assertTrue(board.hasLineOfSight(1, 9, 22, 9, 10, 0));
        // The cells are 12 rows apart, beyond the range of 5.
        assertFalse(board.hasLineOfSight(1, 9, 22, 9, 10, 5));
        assertFalse(board.hasLineOfSight(1, 3, 15, 3, 12, 0));
        // The packed value is column 3 times 32768 plus row 14.
        assertEquals(3 * 32768 + 14, board.traceLine(1, 3, 15, 3, 12));
        // Water stops walking but neither shots nor sight.
        assertTrue(board.hasLineOfSight(1, 3, 18, 3, 15, 0));
        // The feet at the bottom of row 16 in column 3 touch a cell that blocks walking.
        assertTrue(board.collides(0, 3 * 16 + 8, 16 * 16 + 15));
    }
}
