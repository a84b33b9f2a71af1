/*
 * Plays levels from start to finish through Phone's helpers. Each test restarts the MIDlet at the
 * main menu with a chosen saved best level and enters a level. It then forces events by writing
 * fields such as score, player state or boss health, sends keys and paints frames until an
 * expected game state is reached. Assertions check the state, the level number, the score totals
 * and the best level written back to the "billy_cfg" record store.
 */
package main;

import static org.junit.Assert.*;

import common.Utils;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The flow around a level through GameEngine, the MIDlet's keys and its painted frames.
 */
public class FlowTest {

    /**
     * Set by each test from Phone.startAtMenu; hitTheBoss reads it, so it must be assigned first.
     */
    private GameEngine game;

    /**
     * Reads byte index 1 of record 1, the same slot where Phone.startAtMenu writes the best level,
     * so after a win it shows the level that was unlocked.
     */
    private static int savedBestLevel() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("billy_cfg", true);
        byte[] settings = rs.getRecord(1);
        rs.closeRecordStore();
        return settings[1];
    }

    /**
     * Moves the player two cells below the boss and sets direction 0. It paints two frames, then
     * sends fire straight to onKeyPressed without waiting for a panel to settle.
     */
    private void hitTheBoss() throws Exception {
        Game board = game.controller.board;
        // Phone.place also sets the pixel position: a boss at cell (10, 5) puts the player on cell
        // (10, 7) at x 168, y 127.
        Phone.place(board.player, board.boss.cellX, board.boss.cellY + 2);
        board.player.dir = 0;
        Phone.frames(2);
        game.onKeyPressed(Phone.FIRE, 0);
    }

    @Test
    public void tutorialAndStagesStartThroughIntroMapLoadingAndFade() throws Exception {
        // With a saved best of 3, play(1) takes the UP branch in the chooser rather than stepping
        // down with LEFT.
        game = Phone.startAtMenu(3);
        Phone.play(1);
        assertEquals(10, game.state);
        assertEquals(1, game.controller.level);
        assertEquals(9, game.controller.board.player.cellX);

        // Returning to state 1 and confirming twice picks level 3, the saved best, from the
        // chooser.
        game.setState(1);
        Phone.frames(40);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(14));
        assertEquals(3, game.controller.level);
        assertEquals(Utils.getText(62), game.controller.levelTitle);
        // Bounded so a state that never leaves 14 ends the loop, and the assertion below then
        // fails.
        for (int i = 0; i < 20 && game.state == 14; i++) {
            Phone.press(Phone.FIRE);
        }
        assertTrue(Phone.until(10));
        assertEquals(6, Utils.loadingStep);
        assertTrue(game.controller.board.ready);
    }

    @Test
    public void aWonLevelPansToTheBossCountsTheRewardAndOpensTheNextMap() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.play(2);
        // Setting the score before the hit makes the counted reward easy to check: total and
        // displayed score must both end at 300.
        game.controller.score = 300;
        hitTheBoss();
        assertTrue(Phone.until(15));
        // Waits at most 150 batches of ten frames for the renderer's stage to reach 10.
        for (int i = 0; i < 150 && game.renderer.stage != 10; i++) {
            Phone.frames(10);
        }
        assertTrue(game.renderer.armed);
        assertEquals(300, game.controller.totalScore);
        assertEquals(300, game.controller.displayScore);
        game.onKeyPressed(Phone.FIRE, 0);
        assertTrue(Phone.until(14));
        assertEquals(3, game.controller.level);
        // Winning level 2 saves 3 as the best level.
        assertEquals(3, savedBestLevel());
    }

    @Test
    public void fireAsSoonAsTheSlideTakesItKeepsTheLevelsScoreInTheTotal() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.play(2);
        game.controller.score = 300;
        hitTheBoss();
        assertTrue(Phone.until(15));
        // Advances one frame at a time so fire arrives on the first frame where panDone and armed
        // are both true. The second fire checks that an early skip still adds 300 to the total.
        for (int i = 0; i < 500 && !(game.renderer.panDone && game.renderer.armed); i++) {
            Phone.frames(1);
        }
        game.onKeyPressed(Phone.FIRE, 0);
        game.onKeyPressed(Phone.FIRE, 0);
        assertTrue(Phone.until(14));
        assertEquals(300, game.controller.totalScore);
    }

    @Test
    public void deathWithALowScoreOffersRestartOrMenu() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.play(2);
        // Writing state 34 to the player stands in for a death. With a score this low, state 17
        // follows rather than the name entry.
        game.controller.board.player.state = 34;
        assertTrue(Phone.menu(17));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(10));
        assertEquals(2, game.controller.level);

        game.controller.board.player.state = 34;
        assertTrue(Phone.menu(17));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(1));
    }

    @Test
    public void deathWithAHighScoreTakesANameForTheTable() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.play(2);
        // A score of 20000 is high enough to lead to state 20, the name entry, instead of state
        // 17.
        game.controller.score = 20000;
        game.controller.board.player.state = 34;
        assertTrue(Phone.until(20));
        game.onKeyPressed(Phone.DOWN, 0);
        game.onKeyPressed(Phone.RIGHT, 0);
        game.onKeyPressed(Phone.UP, 0);
        Phone.frames(2);
        assertEquals("B9A", game.playerName);
        // Fire stores the entry at rank 0 and shows state 21; one more press leads back to state
        // 1.
        game.onKeyPressed(Phone.FIRE, 0);
        assertEquals(21, game.state);
        assertEquals("B9A", game.scores[0].getName());
        assertEquals(20000, game.scores[0].getScore());
        Phone.press(Phone.FIRE);
        assertEquals(1, game.state);
    }

    @Test
    public void theLastBossLeadsToTheEndingTheStoryAndTheCredits() throws Exception {
        game = Phone.startAtMenu(16);
        Phone.play(16);
        // With health 1, a single hit puts the boss in state 3, and the game passes through state
        // 24 to 22.
        game.controller.board.boss.health = 1;
        hitTheBoss();
        assertEquals(3, game.controller.board.boss.state);
        assertTrue(Phone.until(24));
        assertTrue(Phone.until(22));
        // Waits up to 100 batches of ten frames for the displayed score to count up to 1000.
        for (int i = 0; i < 100 && game.controller.displayScore < 1000; i++) {
            Phone.frames(10);
        }
        assertEquals(1000, game.controller.totalScore);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(23));
        assertEquals(17, game.controller.level);
        for (int i = 0; i < 30 && game.state == 23; i++) {
            Phone.press(Phone.FIRE);
        }
        assertTrue(Phone.until(4));
        Phone.press(Phone.FIRE);
        assertEquals(1, game.state);
    }

    @Test
    public void fireAtOnceOnTheEndingKeepsTheLastLevelsScoreForTheResults() throws Exception {
        game = Phone.startAtMenu(16);
        Phone.play(16);
        game.controller.board.boss.health = 1;
        hitTheBoss();
        assertTrue(Phone.until(22));
        // Fire at the first frame of state 22, before the count finishes, must still leave 1000 in
        // the total.
        game.onKeyPressed(Phone.FIRE, 0);
        assertTrue(Phone.until(23));
        assertEquals(1000, game.controller.totalScore);
    }

    @Test
    public void pauseStopsPlayUntilContinueAndTogglesSound() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.play(2);
        // The right soft key during play gives state 9. Fire there turns sound on, because
        // startAtMenu saved it off, and DOWN then FIRE resumes.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(9, game.state);
        Phone.press(Phone.FIRE);
        assertTrue(game.soundEnabled);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(10));

        // Calling the canvas's pause directly must also end in state 9.
        Phone.midlet.gameCanvas.pause();
        assertEquals(9, game.state);
    }
}
