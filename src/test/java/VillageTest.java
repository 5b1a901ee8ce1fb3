/*
 * Reaches the village after level 0 once, then tests its dialogue zone, nurse and shop on that one
 * running game. The tests run in name order, so each one starts from the ball position, hearts and
 * points left by the one before.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The village after level 0: the ball, the dialogue, the nurse and the shop, in one running game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VillageTest {
    /**
     * Values of the village view's state field that the tests wait for.
     */
    private static final int WALKING = 0, DIALOGUE = 1, NURSE = 2, SHOP = 3;
    /**
     * Village view shared by all tests; it is read once after the village loads.
     */
    private static Object village;

    @BeforeClass
    public static void reachTheVillage() throws Exception {
        GameHost.newGame();
        // Starting at x 1540 and holding RIGHT walks off the level's end into the loading state;
        // RIGHT is released before the village shows.
        GameHost.placePlayer(1540);
        GameHost.hold(GameHost.RIGHT);
        GameHost.waitFor("the level to end", () -> GameHost.state() == GameHost.LOADING);
        GameHost.release(GameHost.RIGHT);
        GameHost.waitFor("the village", () -> GameHost.state() == GameHost.PLAY && (Boolean) GameHost.get("GameConstants", "inVillage"));
        village = GameHost.field(GameHost.canvas(), "villageView");
    }

    private static int village(String field) throws Exception {
        return (Integer) GameHost.field(village, field);
    }

    private static int points() throws Exception {
        return GameHost.getInt("GameConstants", "points");
    }

    /** Holds a direction key until the ball's x or y passes the given bound. */
    private static void roll(int key, String axis, int bound) throws Exception {
        // The start's side of the bound picks the test: ballX starts at 175, and with bound 80 the
        // wait ends once ballX drops below 80.
        int start = village(axis);
        GameHost.hold(key);
        GameHost.waitFor("the ball to roll", () -> start < bound ? village(axis) > bound : village(axis) < bound);
        GameHost.release(key);
    }

    @Test
    public void a_theBallRollsIntoTheLeftZoneWhoseDialogueAdvancesAndCloses() throws Exception {
        // Left past x 80, then up past y 180, enters the zone that opens the dialogue.
        roll(GameHost.LEFT, "ballX", 80);
        roll(GameHost.UP, "ballY", 180);
        GameHost.waitFor("the dialogue", () -> village("state") == DIALOGUE);
        assertEquals(0, village("selection"));
        GameHost.press(GameHost.SELECT);
        GameHost.press(GameHost.SELECT);
        assertEquals("the next lines", 2, village("selection"));
        // The right soft key closes the dialogue and returns the ball to x 175.
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(WALKING, village("state"));
        assertEquals("the ball is back at the start", 175, village("ballX"));
    }

    @Test
    public void b_theNurseRefillsHeartsOnlyForMoreThan20000PointsAMissingHeart() throws Exception {
        // One heart with 20000 points; a refill to 3 needs two hearts at 20000 each.
        GameHost.set("GameConstants", "hearts", 1);
        GameHost.set("GameConstants", "points", 20000);
        roll(GameHost.UP, "ballY", 130);
        GameHost.waitFor("the nurse", () -> village("state") == NURSE);
        GameHost.press(GameHost.SELECT);
        assertEquals("20000 points are not enough", 1, GameHost.getInt("GameConstants", "hearts"));
        assertEquals(NURSE, village("state"));

        // Two missing hearts cost 40000, more than 30000, so nothing changes.
        GameHost.set("GameConstants", "points", 30000);
        GameHost.press(GameHost.SELECT);
        assertEquals("30000 points do not pay for two hearts", 1, GameHost.getInt("GameConstants", "hearts"));
        assertEquals(30000, points());

        // 50000 - 2 × 20000 leaves 10000, and hearts return to 3.
        GameHost.set("GameConstants", "points", 50000);
        GameHost.press(GameHost.SELECT);
        assertEquals(3, GameHost.getInt("GameConstants", "hearts"));
        assertEquals("20000 for each missing heart", 10000, points());
        assertEquals(WALKING, village("state"));
    }

    @Test
    public void c_theShopSellsAnUpgradeFor5000UpToItsCapAndNotOnCredit() throws Exception {
        // 6000 points pay for one 5000 upgrade but not a second.
        GameHost.set("GameConstants", "points", 6000);
        // The '5' key opens the shop from walking.
        GameHost.press('5');
        assertEquals(SHOP, village("state"));
        assertEquals("the double jump", 0, village("choice"));
        GameHost.press(GameHost.SELECT);
        assertEquals("owned already: no charge", 6000, points());

        GameHost.press(GameHost.RIGHT);
        assertEquals("more life", 1, village("choice"));
        int lives = GameHost.getInt("GameConstants", "lifeCount");
        // 6000 - 5000 leaves 1000, which is too little for the next purchase.
        GameHost.press(GameHost.SELECT);
        assertEquals(lives + 1, GameHost.getInt("GameConstants", "lifeCount"));
        assertEquals(1000, points());
        GameHost.press(GameHost.SELECT);
        assertEquals("too few points", lives + 1, GameHost.getInt("GameConstants", "lifeCount"));
        assertEquals(1000, points());

        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(WALKING, village("state"));
    }
}
