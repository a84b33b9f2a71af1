package main;

import static org.junit.Assert.*;

import common.Utils;

import org.junit.Test;

public class MenuTest {

    @Test
    public void firstStartAsksForSoundOnceThenShowsTheMenu() throws Exception {
        GameEngine game = Phone.start(true);
        assertEquals(-1, game.state);
        Phone.frames(2);
        Phone.press(Phone.FIRE);
        assertEquals(131, game.state);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(1));
        assertFalse(game.soundEnabled);

        game = Phone.start(false);
        Phone.press(Phone.FIRE);
        assertEquals(1, game.state);
    }
}
