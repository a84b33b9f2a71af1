package main;

import common.DialogPanel;
import common.MainMIDlet;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet on MicroEmulator's default device, headless in this JVM, its record stores in
 * memory. The game loop is stopped, so a test paints the frames and sends the keys itself.
 */
final class Phone {

    /**
     * These are key codes as onKeyPressed takes them. The soft keys are negative.
     */
    static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8, LEFT_SOFT = -11, RIGHT_SOFT = -12;

    static MainMIDlet midlet;
    static GameEngine game;
    static Image screen;

    /** Starts the MIDlet; a first run when the record stores are wiped. */
    static GameEngine start(boolean wipe) throws Exception {
        // The emulator starts once per JVM, with up to 10 s of waiting. Later calls only build a
        // new MIDlet.
        if (MIDletBridge.getCurrentMIDlet() == null) {
            Headless.main(new String[] { "--usesystemclassloader", "common.MainMIDlet" });
            for (int i = 0; i < 500 && !(MIDletBridge.getCurrentMIDlet() instanceof MainMIDlet); i++) {
                Thread.sleep(20);
            }
            ((MainMIDlet) MIDletBridge.getCurrentMIDlet()).gameCanvas.stop();
        }
        // Deleting every store makes the next start a first run.
        if (wipe) {
            String[] stores = RecordStore.listRecordStores();
            for (int i = 0; stores != null && i < stores.length; i++) {
                RecordStore.deleteRecordStore(stores[i]);
            }
        }
        midlet = new MainMIDlet();
        midlet.startApp();
        // The canvas starts again when it is shown; the loop is stopped after that.
        for (int i = 0; i < 100 && !midlet.gameCanvas.isShown(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        midlet.gameCanvas.stop();
        Thread.sleep(100);
        game = midlet.gameCanvas.game;
        // Frames are painted into this 176x220 image, not onto the device display.
        screen = Image.createImage(176, 220);
        return game;
    }

    /** Starts a later run whose settings unlock levels up to best, sound off, at the main menu. */
    static GameEngine startAtMenu(int best) throws Exception {
        start(true);
        RecordStore rs = RecordStore.openRecordStore("billy_cfg", true);
        // Record 1 as these tests use it: byte 1 holds the best level. Because the store now
        // exists, the second start is a later run.
        byte[] settings = { 0, (byte) best, 0, 0, 1, 0, 0 };
        rs.setRecord(1, settings, 0, settings.length);
        rs.closeRecordStore();
        start(false);
        // One fire leaves the splash for the main menu.
        press(FIRE);
        return game;
    }

    /** From the main menu into level n through the level chooser, until play starts. */
    static void play(int n) throws Exception {
        press(FIRE);
        if (n == 1) {
            press(UP);
        } else {
            // The chooser opens at the best level, and each left steps it down by one.
            for (int i = game.panel.getCurrentValue(); i > n; i--) {
                press(LEFT);
            }
        }
        press(FIRE);
        until(14);
        // Presses fire at most 20 times through state 14, then paints 30 frames of play.
        for (int i = 0; i < 20 && game.state == 14; i++) {
            press(FIRE);
        }
        until(10);
        frames(30);
    }

    /** Puts the player on a cell. */
    static void place(Sprite s, int col, int row) {
        // Places the sprite at the cell's bottom middle: cell (9, 4) gives x 152, y 79.
        s.x = col * 16 + 8;
        s.y = row * 16 + 15;
        s.cellX = col;
        s.cellY = row;
    }

    /** Paints n frames about 20 ms apart; in play the level moves on as the game loop has it. */
    static void frames(int n) throws InterruptedException {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; i++) {
            if (game.state == 10) {
                // The level only moves on in state 10, by 20 ms per frame, matching the sleep.
                game.controller.update(20);
            }
            midlet.gameCanvas.paint(g);
            Thread.sleep(20);
        }
    }

    /** Paints until the game is in state, at most about ten seconds; true when it got there. */
    static boolean until(int state) throws InterruptedException {
        // Paints up to 500 frames of about 20 ms each, some ten seconds.
        for (int i = 0; i < 500 && game.state != state; i++) {
            frames(1);
        }
        return game.state == state;
    }

    /** Paints until the game is in state and its menu has slid in; true when it got there. */
    static boolean menu(int state) throws Exception {
        boolean there = until(state);
        settle();
        return there;
    }

    /** Presses key and paints until the menu panel has settled again. */
    static void press(int key) throws Exception {
        game.onKeyPressed(key, 0);
        settle();
    }

    private static void settle() throws Exception {
        // This is the panel's private flag for a slide in progress.
        Field sliding = DialogPanel.class.getDeclaredField("transitioning");
        sliding.setAccessible(true);
        // Three frames come before the wait, since the slide may not have begun yet. Three more
        // after it paint the settled view.
        frames(3);
        for (int i = 0; i < 200 && sliding.getBoolean(game.panel); i++) {
            frames(1);
        }
        frames(3);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }
}
