/*
 * Answers the sound prompt with the right soft key and checks that music stays off in the canvas
 * flag and both music constants, then picks the third menu row and waits for the MIDlet to be
 * destroyed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartMusicOffTest {
    @Test
    public void rightSoftKeyTurnsMusicOffAndTheMoreGamesRowExits() throws Exception {
        GameHost.startToMenu(GameHost.SOFT_RIGHT);
        assertFalse((Boolean) GameHost.field(GameHost.canvas(), "musicStarted"));
        assertEquals(0, GameHost.getInt("GameConstants", "musicState"));
        assertEquals(0, GameHost.getInt("GameConstants", "musicSetting"));

        Object hud = GameHost.field(GameHost.canvas(), "gameMenu");
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.DOWN);
        // Two DOWN presses from row 0 reach row 2.
        assertEquals(2, GameHost.field(hud, "selectedIndex"));
        GameHost.press(GameHost.SELECT);
        GameHost.waitFor("the game to exit", GameHost::midletDestroyed);
        assertFalse((Boolean) GameHost.get("GameCanvas", "running"));
    }
}
