/*
 * Checks that starting a level writes a save and that Continue on the main menu restores it. A new
 * game's save is read back as six values. Points and lives are then changed in play and the game
 * is left to the menu through the pause menu. Continue must restore the saved level, points, lives
 * and hearts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest {
    @Test
    public void aLevelStartSavesAndContinueStartsTheSavedLevelWithItsValues() throws Exception {
        GameHost.newGame();
        // level 0, 2 lives, 3 hearts, double jump, attack, 100 points
        assertArrayEquals(new int[] {0, 2, 3, 1, 1, 100}, GameHost.readSave());

        // 5000 and 4 differ from the saved 100 and 2, so the final asserts can tell a reloaded
        // save from values kept in play.
        GameHost.set("GameConstants", "points", 5000);
        GameHost.set("GameConstants", "lifeCount", 4);
        GameHost.press(GameHost.SOFT_RIGHT);
        Object hud = GameHost.field(GameHost.canvas(), "gameMenu");
        GameHost.moveTo("pauseIndex", 4);
        GameHost.press(GameHost.SELECT);
        GameHost.press(GameHost.SELECT);
        assertEquals(GameHost.MENU, GameHost.state());

        GameHost.moveTo("selectedIndex", 1);
        GameHost.press(GameHost.SELECT);
        assertTrue("Continue finds the save", (Boolean) GameHost.field(hud, "hasSaveData"));
        assertEquals("shown as the first level", 0, ((int[]) GameHost.field(hud, "saveData"))[0]);
        GameHost.press(GameHost.SELECT);
        GameHost.waitFor("the saved level", () -> GameHost.state() == GameHost.PLAY);
        assertEquals(0, GameHost.getInt("GameConstants", "levelIndex"));
        assertEquals(100, GameHost.getInt("GameConstants", "points"));
        assertEquals(2, GameHost.getInt("GameConstants", "lifeCount"));
        assertEquals(3, GameHost.getInt("GameConstants", "hearts"));
    }
}
