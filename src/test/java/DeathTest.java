/*
 * Plays a new game's deaths in the hole in a fixed order. Methods run by name, so a_ leaves one
 * life and three hearts, which b_ then spends down to the ending. Each death comes from holding
 * right from the spawn until playerState becomes 15. The continue page counts as finished only
 * when three GameConstants flags are true together, and the fire key then resumes play at the
 * spawn.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Deaths in the hole on level 0, down to game over, in one running game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeathTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHost.newGame();
    }

    private static int hearts() throws Exception {
        return GameHost.getInt("GameConstants", "hearts");
    }

    private static int lives() throws Exception {
        return GameHost.getInt("GameConstants", "lifeCount");
    }

    private static void runIntoTheHole() throws Exception {
        GameHost.hold(GameHost.RIGHT);
        GameHost.waitFor("the death", () -> GameHost.playerInt("playerState") == 15);
        // Right is released only after the death, so the next run starts with no key held.
        GameHost.release(GameHost.RIGHT);
    }

    /** Runs right from the spawn into the hole and waits for the continue page to finish. */
    private static void dieInTheHole() throws Exception {
        runIntoTheHole();
        // All three flags must be true at once. After the fire key, a_ expects vibrateOn to be
        // false again.
        GameHost.waitFor("the continue page", () -> (Boolean) GameHost.get("GameConstants", "vibrateOn")
                && (Boolean) GameHost.get("GameConstants", "hasSave") && (Boolean) GameHost.get("GameConstants", "debugMode"));
    }

    @Test
    public void a_theHoleCostsAHeartAndAfterTheLastHeartALife() throws Exception {
        dieInTheHole();
        assertEquals(2, hearts());
        GameHost.press('5');
        assertEquals(false, GameHost.get("GameConstants", "vibrateOn"));
        assertEquals("back at the spawn", 50, GameHost.playerInt("playerX"));
        assertEquals(288, GameHost.playerInt("playerY"));

        dieInTheHole();
        GameHost.press('5');
        assertEquals(1, hearts());
        dieInTheHole();
        // Traced: hearts go 3, 2, 1. The third death takes the last heart, lives drop from 2 to 1,
        // and hearts are refilled to 3.
        assertEquals("the last heart gone, a life pays for three new ones", 3, hearts());
        assertEquals(1, lives());
        GameHost.press('5');
        assertEquals(GameHost.PLAY, GameHost.state());
    }

    @Test
    public void b_withNoLifeLeftTheEndingShowsAndAKeyReturnsToTheMenu() throws Exception {
        // These two deaths spend hearts from 3 down to 1. The run below then takes the last heart
        // with no life left, so no continue page is awaited.
        for (int i = 0; i < 2; i++) {
            dieInTheHole();
            GameHost.press('5');
        }
        runIntoTheHole();
        GameHost.waitFor("the ending page", () -> GameHost.state() == GameHost.ENDING);
        assertEquals(0, lives());
        GameHost.press('5');
        assertEquals(GameHost.MENU, GameHost.state());
        // 100 is the screenState of the main list, the same value MainMenuTest names MAIN.
        assertEquals(100, GameHost.field(GameHost.field(GameHost.canvas(), "gameMenu"), "screenState"));
    }
}
