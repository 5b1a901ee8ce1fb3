/*
 * Answers the sound prompt with the left soft key, so the game moves straight to the title with
 * music started.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartMusicOnTest {
    @Test
    public void leftSoftKeyAtTheSoundPromptTurnsMusicOnThenTitleAndMenuFollow() throws Exception {
        GameHost.start();
        GameHost.waitFor("the sound prompt", () -> GameHost.state() == GameHost.PROMPT);
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals(GameHost.TITLE, GameHost.state());
        assertTrue((Boolean) GameHost.field(GameHost.canvas(), "musicStarted"));
        // The menu must not appear until the title's animation has finished, and by then both
        // music constants must read 1.
        GameHost.waitFor("the main menu", () -> GameHost.state() == GameHost.MENU);
        Object title = GameHost.field(GameHost.canvas(), "titleScreen");
        assertTrue("the title animation ran to its end", (Boolean) GameHost.field(title, "finished"));
        assertEquals(1, GameHost.getInt("GameConstants", "musicState"));
        assertEquals(1, GameHost.getInt("GameConstants", "musicSetting"));
    }
}
