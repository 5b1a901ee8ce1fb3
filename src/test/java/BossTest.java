/*
 * Drives a saved game on level 16 to its boss. It checks that two fire-key strikes of 50 each take
 * the boss from 100 health to its defeat, and that the victory page, the ending and one key press
 * lead back to the main menu. The shared static boss field is assigned once in the test and read
 * by health and strike, so neither helper may run before that assignment. Each strike waits for a
 * state it can land in, places the player, and then steps the player out of reach.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {
    /**
     * Null until the test assigns it from the canvas's bear field.
     */
    private static Object boss;

    private static int health() throws Exception {
        return (Integer) GameHost.field(boss, "health");
    }

    /** Waits for the boss to idle, walk or attack, strikes it from 30 px to its left, then steps far away. */
    private static void strike() throws Exception {
        GameHost.waitFor("the boss to idle, walk or attack", () -> {
            int state = (Integer) GameHost.field(boss, "state");
            return state == 0 || state == 1 || state == 4;
        });
        int before = health();
        GameHost.placePlayer((Integer) GameHost.field(boss, "posX") - 30);
        GameHost.press('5');
        // Health is captured before the press, so the wait ends on the first drop. The assert then
        // requires exactly 50 less: 100 becomes 50, then 50 becomes 0.
        GameHost.waitFor("the strike to land", () -> health() < before);
        assertEquals("50 a strike", before - 50, health());
        GameHost.placePlayer(900);
        // The next strike may only begin once playerState is back at 0 with the player at x 900.
        GameHost.waitFor("the strike to end", () -> GameHost.playerInt("playerState") == 0);
    }

    @Test
    public void theFireKeyWearsTheBossDownToItsDefeatThenTheEndingAndTheMenu() throws Exception {
        GameHost.startToMenu(GameHost.SOFT_LEFT);
        GameHost.writeSave(16, 2, 3, 1, 1, 100);
        GameHost.continueGame();
        assertEquals(16, GameHost.getInt("GameConstants", "levelIndex"));
        GameHost.waitFor("the boss level's music", () -> "/m3.mid".equals(
                GameHost.field(GameHost.field(GameHost.canvas(), "musicPlayer"), "trackPath")));
        boss = GameHost.field(GameHost.canvas(), "bear");
        // Forcing health to 100 makes two strikes of 50 reach exactly zero: 100, then 50, then 0.
        GameHost.setField(boss, "health", 100);

        strike();
        strike();
        GameHost.waitFor("the boss's defeat", () -> (Boolean) GameHost.field(boss, "defeated"));
        Object hud = GameHost.field(GameHost.canvas(), "gameMenu");
        GameHost.waitFor("the victory page", () -> (Integer) GameHost.field(hud, "introFrame") >= 0);
        GameHost.waitFor("the ending", () -> GameHost.state() == GameHost.ENDING);
        GameHost.press('5');
        assertEquals(GameHost.MENU, GameHost.state());
        assertTrue(GameHost.getInt("GameConstants", "levelIndex") < 0);
    }
}
