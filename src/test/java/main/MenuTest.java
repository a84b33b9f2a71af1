/*
 * Drives the menus of a freshly started MIDlet through Phone: the first-run sound prompt and
 * splash, exit confirmation, settings, help, about, difficulty, high scores and the level unlock
 * sequence. It also checks score ranking, settings records and text pagination directly. Several
 * tests restart with Phone.start(false) to check that a choice survives in the record stores.
 * Static Utils state such as language and lines outlives a single test, so tests that change it
 * reset it at the end.
 */
package main;

import static org.junit.Assert.*;

import common.MainMIDlet;
import common.PersistentList;
import common.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * The menus through the MIDlet as it starts: main menu entries are Play, Settings, Help, About.
 */
public class MenuTest {

    private GameEngine game;

    @Test
    public void firstStartAsksForSoundOnceThenTheSplashLeavesByItself() throws Exception {
        // Wiped stores make this a first run, which starts in state -1. Fire opens the sound
        // question, state 131, and DOWN then FIRE leaves sound off and reaches state 1.
        game = Phone.start(true);
        assertEquals(-1, game.state);
        Phone.frames(2);
        Phone.press(Phone.FIRE);
        assertEquals(131, game.state);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(1));
        assertFalse(game.soundEnabled);

        // A second start finds saved settings, so nothing is asked. The five-second sleep lets the
        // splash time out, and one frame then shows state 1.
        game = Phone.start(false);
        Thread.sleep(5000);
        Phone.frames(1);
        assertEquals(1, game.state);
    }

    @Test
    public void aScreenNoTallerThanWideIsDrawnToo() throws Exception {
        // Starting first ensures the device display exists before it is cast. The finally block
        // restores the tall rectangle so later tests keep a 176 by 220 screen even if the
        // assertion fails.
        Phone.start(false);
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        Rectangle tall = display.getDisplayRectangle();
        display.setDisplayRectangle(new Rectangle(0, 0, 176, 176));
        try {
            game = Phone.start(false);
            Phone.frames(1);
            assertNotEquals(0xFFFFFF, Phone.pixel(88, 88));
        } finally {
            display.setDisplayRectangle(tall);
        }
    }

    @Test
    public void exitAsksFirstAndQuitsOnYes() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.frames(40);
        // The right soft key at the main menu opens state 25, titled with text 185; fire on its
        // default entry returns to state 1.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(25, game.state);
        assertEquals(Utils.getText(185), game.panel.title);
        Phone.press(Phone.FIRE);
        assertEquals(1, game.state);

        Phone.press(Phone.RIGHT_SOFT);
        // UP selects the other entry, and fire then ends the MIDlet, so the emulator no longer
        // holds Phone.midlet as current.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void settingsToggleSoundChangeLanguageAndTurnTheScreen() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.frames(40);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(3, game.state);
        // From the settings screen, state 3, each fire on the first entry flips sound, on and then
        // off again.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(game.soundEnabled);
        Phone.press(Phone.FIRE);
        assertFalse(game.soundEnabled);

        // DOWN then FIRE opens the language list, state 13; picking its second entry returns to
        // state 3 with language 1, so text 21 is no longer the English word.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(13, game.state);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(3, game.state);
        assertEquals(1, Utils.language);
        assertFalse(Utils.getText(21).equals("Settings"));

        // Phone.screen holds the last painted frame, so comparing it before and after choosing
        // orientation 1 proves the screen is drawn differently.
        int[] before = new int[176 * 220];
        Phone.screen.getRGB(before, 0, 176, 0, 0, 176, 220);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, game.orientation);
        int[] after = new int[176 * 220];
        Phone.screen.getRGB(after, 0, 176, 0, 0, 176, 220);
        assertFalse(java.util.Arrays.equals(before, after));

        // After a restart both the language and the orientation are read back from storage.
        game = Phone.start(false);
        assertEquals(1, Utils.language);
        assertEquals(1, game.orientation);
        Phone.press(Phone.FIRE);
        Phone.frames(40);
        // Going through Canvas.keyPressed with the raw code tests the canvas's own key mapping,
        // which onKeyPressed would bypass.
        Method keyPressed = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        int selected = game.panel.selectedIndex;
        // The phone's right key (-4) turns into down in this orientation.
        keyPressed.invoke(Phone.midlet.gameCanvas, new Integer(-4));
        assertEquals(selected + 1, game.panel.selectedIndex);
        // Utils.language is static and would leak into later tests.
        Utils.language = 0;
    }

    @Test
    public void helpPagesForwardAndBackThenLeaves() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.frames(40);
        // Two DOWN presses reach Help, state 8. Fire pages forward and LEFT back, and pageCount +
        // 1 presses step past the last page to state 1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(8, game.state);
        assertTrue(game.controller.pageCount > 0);
        Phone.press(Phone.FIRE);
        assertEquals(1, game.controller.pageIndex);
        Phone.press(Phone.LEFT);
        assertEquals(0, game.controller.pageIndex);
        for (int i = 0; i <= game.controller.pageCount; i++) {
            Phone.press(Phone.FIRE);
        }
        assertEquals(1, game.state);
    }

    @Test
    public void aboutRunsTheCreditsAndReturns() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.frames(40);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals(4, game.state);
        // Moving the timer to 29000 skips most of the credits, so three frames return to the menu
        // with entry 3, About, pending.
        game.renderer.timer = 29000;
        Phone.frames(3);
        assertEquals(1, game.state);
        assertEquals(3, game.panel.pendingIndex);
    }

    @Test
    public void difficultyIsKeptAndTheHighscoresShowTheDefaults() throws Exception {
        game = Phone.startAtMenu(2);
        Phone.frames(40);
        // Fire opens the level chooser, state 2, and DOWN then FIRE opens state 132. Choosing its
        // second entry returns with difficulty 2.
        Phone.press(Phone.FIRE);
        assertEquals(2, game.state);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(132, game.state);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, game.state);
        assertEquals(2, game.difficulty);

        // The high score table, state 21, starts with five default entries: "AAA" on top and 3000
        // in the fifth place.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(21, game.state);
        assertEquals(5, game.scoreCount);
        assertEquals("AAA", game.scores[0].getName());
        assertEquals(3000, game.scores[4].getScore());

        game = Phone.start(false);
        assertEquals(2, game.difficulty);
    }

    @Test
    public void theKeySequenceOnTheLanguageScreenUnlocksEveryLevel() throws Exception {
        game = Phone.startAtMenu(2);
        // Key codes 2, 6 and 5 are LEFT, DOWN and RIGHT. The sequence is sent while state 13 is
        // shown and then saved, so after a restart the chooser offers level 16 although the saved
        // best was 2.
        game.setState(13);
        int[] keys = { 2, 6, 2, 5, 6, 5, 2, 2, 5, 5 };
        for (int i = 0; i < keys.length; i++) {
            game.onKeyPressed(keys[i], 0);
        }
        game.saveSettings(false);
        game = Phone.start(false);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(2, game.state);
        assertEquals(16, game.panel.getCurrentValue());
    }

    @Test
    public void scoresRankStrictlyAndAFullListDropsItsLast() {
        // Ranking is strict: an equal score is not higher.
        assertTrue(new SaveRecord("A", 5).isHigherThan(new SaveRecord("B", 4)));
        assertFalse(new SaveRecord("A", 5).isHigherThan(new SaveRecord("B", 5)));

        // With capacity 3 the list is full after C, A and B. D ties C's 10 and is refused with -1.
        // E's 25 goes in at index 1 and pushes C out, so the count stays 3.
        PersistentList list = new PersistentList(new SaveRecord(), 3);
        list.addOrReplace(new SaveRecord("C", 10));
        list.addOrReplace(new SaveRecord("A", 30));
        list.addOrReplace(new SaveRecord("B", 20));
        assertEquals(-1, list.addOrReplace(new SaveRecord("D", 10)));
        assertEquals(1, list.addOrReplace(new SaveRecord("E", 25)));
        assertEquals(3, list.count);
        assertEquals("A", list.items[0].getName());
        assertEquals("E", list.items[1].getName());
        assertEquals("B", list.items[2].getName());
    }

    @Test
    public void settingsReadBackAsWrittenAndACutShortRecordFallsBack() throws Exception {
        game = Phone.startAtMenu(9);
        game.difficulty = 0;
        game.orientation = 2;
        // A save followed by a load returns the written difficulty and orientation without
        // loadFailed.
        game.saveSettings(false);
        game.loadSettings();
        assertFalse(game.loadFailed);
        assertEquals(0, game.difficulty);
        assertEquals(2, game.orientation);

        // A three-byte record is too short. Loading sets loadFailed and falls back to difficulty 1
        // with sound off.
        RecordStore rs = RecordStore.openRecordStore("billy_cfg", true);
        rs.setRecord(1, new byte[] { 0, 1, 1 }, 0, 3);
        rs.closeRecordStore();
        game.loadSettings();
        assertTrue(game.loadFailed);
        assertEquals(1, game.difficulty);
        assertFalse(game.soundEnabled);
        // Only the in-memory value is reset here, so the next test does not inherit orientation 2.
        game.orientation = 0;
    }

    @Test
    public void paginateWrapsALongTextWithinTheWidth() throws Exception {
        // Sixty "mmmmmm " words must wrap into lines at most 100 pixels wide, three lines to a
        // page. lines is a private static Vector, so it is read by reflection and cleared with
        // Utils.reset before and after. The result equals (lines - 1) / 3, so seven lines return
        // 2.
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 60; i++) {
            text.append("mmmmmm ");
        }
        Utils.reset();
        int pages = Utils.paginate(text.toString(), 100, font.getHeight() * 3, font, 0);
        Field field = Utils.class.getDeclaredField("lines");
        field.setAccessible(true);
        Vector lines = (Vector) field.get(null);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(font.stringWidth((String) lines.elementAt(i)) <= 100);
        }
        assertEquals((lines.size() - 1) / 3, pages);
        Utils.reset();
    }
}
