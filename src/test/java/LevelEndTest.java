/*
 * Plays one new game from the right end of level 0, through the village, into level 1, and then
 * fights level 1's first monster. Name order runs a_ first, and b_ relies on the level that a_
 * reached. Keys are held until a state or position is reached, then released, so no key stays down
 * into the next step. The strike helper accepts either the next phase or the monster going
 * inactive as the end of a death.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From the end of level 0 through the village to level 1, and its monsters, in one running game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelEndTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHost.newGame();
    }

    private static boolean inVillage() throws Exception {
        return (Boolean) GameHost.get("GameConstants", "inVillage");
    }

    @Test
    public void a_theRightEndLeadsToTheVillageWhoseExitStartsTheNextLevel() throws Exception {
        // x 1540 is near the right edge of level 0's 1600 px map, so holding right reaches the
        // level end quickly.
        GameHost.placePlayer(1540);
        GameHost.hold(GameHost.RIGHT);
        GameHost.waitFor("the level to end", () -> GameHost.state() == GameHost.LOADING);
        GameHost.release(GameHost.RIGHT);
        GameHost.waitFor("the village", () -> GameHost.state() == GameHost.PLAY && inVillage());
        // A new game starts with 2 lives, so 3 here shows that exactly one life was added for the
        // level.
        assertEquals("a life for the level", 3, GameHost.getInt("GameConstants", "lifeCount"));

        Object village = GameHost.field(GameHost.canvas(), "villageView");
        GameHost.hold(GameHost.LEFT);
        // Left is held until ballX is under 145. Holding down at that spot then takes the exit.
        GameHost.waitFor("the ball above the exit", () -> (Integer) GameHost.field(village, "ballX") < 145);
        GameHost.release(GameHost.LEFT);
        GameHost.hold(GameHost.DOWN);
        GameHost.waitFor("the village exit", () -> GameHost.state() == GameHost.LOADING);
        GameHost.release(GameHost.DOWN);
        GameHost.waitFor("level 1", () -> GameHost.state() == GameHost.PLAY);
        assertFalse(inVillage());
        assertEquals(1, GameHost.getInt("GameConstants", "levelIndex"));

        Object[] coins = (Object[]) GameHost.field(GameHost.canvas(), "coins");
        assertEquals(12, coins.length);
        // 16 * 16 = 256. This position and the count of 12 coins show that level 1's coins
        // replaced level 0's.
        assertEquals("level 1's first coin", 16 * 16, GameHost.field(coins[0], "originX"));
        Object monster = GameHost.field(GameHost.canvas(), "monsterOne");
        GameHost.waitFor("level 1's first monster", () -> (Integer) GameHost.field(monster, "posX") >= 13 * 16);
    }

    /** Puts the player 30 px left of the monster, facing it, and strikes. */
    private static void strike(Object monster, int phase) throws Exception {
        GameHost.placePlayer((Integer) GameHost.field(monster, "posX") - 30);
        GameHost.press('5');
        // Either ending counts: after its last phase the monster goes inactive instead of reaching
        // phase + 1.
        GameHost.waitFor("the monster's death", () -> (Integer) GameHost.field(monster, "phase") == phase + 1
                || !(Boolean) GameHost.field(monster, "active"));
        GameHost.waitFor("the strike to end", () -> GameHost.playerInt("playerState") == 0);
    }

    @Test
    public void b_aMonsterKnocksBackAndIsStruckThroughItsThreePhases() throws Exception {
        Object monster = GameHost.field(GameHost.canvas(), "monsterOne");
        GameHost.placePlayer(150);
        GameHost.hold(GameHost.RIGHT);
        // From x 150, holding right runs into the monster, and playerState 3 marks the knock-back.
        GameHost.waitFor("the knock-back", () -> GameHost.playerInt("playerState") == 3);
        GameHost.release(GameHost.RIGHT);
        // The contact x is read after release, so the next wait can show the push moves the player
        // left of it.
        int touched = GameHost.playerInt("playerX");
        GameHost.waitFor("the push back", () -> GameHost.playerInt("playerX") < touched);
        GameHost.waitFor("the knock-back to end", () -> GameHost.playerInt("playerState") == 0);

        strike(monster, 0);
        // After each death the monster respawns further right, at 30 * 16 = 480 and then 51 * 16 =
        // 816. It is awaited there before the next strike is placed against it.
        GameHost.waitFor("the next phase's spawn", () -> (Integer) GameHost.field(monster, "posX") == 30 * 16);
        strike(monster, 1);
        GameHost.waitFor("the last phase's spawn", () -> (Integer) GameHost.field(monster, "posX") == 51 * 16);
        assertTrue((Boolean) GameHost.field(monster, "active"));
        strike(monster, 2);
        assertFalse("gone after its third death", (Boolean) GameHost.field(monster, "active"));
    }
}
