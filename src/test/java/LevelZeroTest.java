/*
 * Checks a new game's level 0 on one running game, in name order. a_ starts the level and b_,
 * though written last, passes the tutorial page second. c_ to f_ then cover running, jumps, a
 * coin, a dying monster and a drop into the hole. Later tests rely on where earlier ones leave the
 * player and the view, so renaming a test changes when it runs and what it sees. Positions come
 * from the player's fields, with ground at y 288 and the spawn at x 50.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new game on level 0: loading, the tutorial page, moving and a coin, in one running game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelZeroTest {
    private static final int SPAWN_X = 50, GROUND_Y = 288;

    @BeforeClass
    public static void startGame() throws Exception {
        GameHost.startToMenu(GameHost.SOFT_LEFT);
    }

    private static int x() throws Exception {
        return GameHost.playerInt("playerX");
    }

    private static int y() throws Exception {
        return GameHost.playerInt("playerY");
    }

    private static int playerState() throws Exception {
        return GameHost.playerInt("playerState");
    }

    private static void waitForGround() throws Exception {
        // Landing counts only when y, state and jumpIndex are all back to ground values, so the
        // next press starts a fresh first jump.
        GameHost.waitFor("the player to land", () -> y() == GROUND_Y && playerState() == 0 && GameHost.playerInt("jumpIndex") == 0);
    }

    private static void doubleJump() throws Exception {
        GameHost.press('2');
        // The second press waits until the player has risen 10 px, so it is taken as the air jump.
        // The double jump must then pass 40 px above ground.
        GameHost.waitFor("rising", () -> y() < GROUND_Y - 10);
        GameHost.press('2');
        GameHost.waitFor("the second jump to rise above the first", () -> y() < GROUND_Y - 40);
    }

    @Test
    public void a_newGameRunsTheLoadingBarAndStartsLevelZero() throws Exception {
        GameHost.press(GameHost.SELECT);
        // The state is checked right after the press, before the loading bar has run.
        assertEquals(GameHost.LOADING, GameHost.state());
        GameHost.waitFor("the loading bar to pass 100", () -> (Integer) GameHost.field(GameHost.canvas(), "fadeProgress") > 100);
        GameHost.waitFor("level 0", () -> GameHost.state() == GameHost.PLAY);
        assertEquals(0, GameHost.getInt("GameConstants", "levelIndex"));
        assertEquals("hearts", 3, GameHost.getInt("GameConstants", "hearts"));
        assertEquals("lives", 2, GameHost.getInt("GameConstants", "lifeCount"));
        assertEquals(1600, GameHost.getInt("GameConstants", "mapWidth"));
        // After five loop turns the state must still be PLAY, with the player unmoved at the
        // spawn.
        GameHost.waitTicks(5);
        assertEquals("the level does not end at its start", GameHost.PLAY, GameHost.state());
        assertEquals(SPAWN_X, x());
        assertEquals(GROUND_Y, y());
    }

    @Test
    public void c_runJumpDiagonalDoubleJumpAndDrop() throws Exception {
        GameHost.hold(GameHost.LEFT);
        GameHost.waitFor("running left", () -> x() < SPAWN_X - 10);
        GameHost.release(GameHost.LEFT);
        // past the hole, where there is room to jump both ways
        GameHost.placePlayer(460);
        GameHost.hold(GameHost.LEFT);
        GameHost.waitFor("running left", () -> x() < 450);
        GameHost.release(GameHost.LEFT);
        assertEquals(0, playerState());
        int start = x();
        GameHost.hold(GameHost.RIGHT);
        GameHost.waitFor("running right", () -> x() > start + 10);
        GameHost.release(GameHost.RIGHT);

        GameHost.press('2');
        GameHost.waitFor("rising", () -> y() < GROUND_Y - 20);
        waitForGround();

        int before = x();
        GameHost.press('1');
        // Key '1' jumps up and to the left. The wait needs both y above 268 and x more than 10 px
        // left of its starting point.
        GameHost.waitFor("a jump up and to the left", () -> y() < GROUND_Y - 20 && x() < before - 10);
        GameHost.press('2');
        // The second '2' in the air raises jumpIndex to 2 by the time the press has been handled.
        assertEquals("second jump in the air", 2, GameHost.playerInt("jumpIndex"));
        waitForGround();

        GameHost.press('2');
        GameHost.waitFor("rising", () -> y() < GROUND_Y - 20);
        GameHost.press('8');
        // Key '8' while rising puts y straight back at 288 within the handled press.
        assertEquals("dropped to the ground", GROUND_Y, y());
        waitForGround();
    }

    @Test
    public void d_aCoinAddsThreeHundredPointsOnce() throws Exception {
        int points = GameHost.getInt("GameConstants", "points");
        // the coin at x 256 to 272 hangs 64 px above the ground: a double jump under it reaches it
        GameHost.placePlayer(264);
        doubleJump();
        // Exactly 300 more than the points read before the jump is awaited.
        GameHost.waitFor("the coin to be taken", () -> GameHost.getInt("GameConstants", "points") == points + 300);
        waitForGround();
        int after = GameHost.getInt("GameConstants", "points");
        GameHost.placePlayer(264);
        doubleJump();
        waitForGround();
        // A second double jump at the same x must leave the points unchanged once the player has
        // landed.
        assertEquals("the same jump takes no coin twice", after, GameHost.getInt("GameConstants", "points"));
    }

    @Test
    public void e_aDyingMonsterNoLongerKnocksThePlayerDown() throws Exception {
        Object monster = GameHost.field(GameHost.canvas(), "monsterThree");
        // struck already: the player stands inside it while it dies
        GameHost.setField(monster, "behavior", 3);
        int inside = (Integer) GameHost.field(monster, "posX");
        // The player is placed at the monster's own posX, so the two overlap while it dies.
        GameHost.placePlayer(inside);
        // Phase 1 marks the finished death. Only then are the player's x and state compared.
        GameHost.waitFor("the monster's death", () -> (Integer) GameHost.field(monster, "phase") == 1);
        assertEquals("not pushed back", inside, x());
        assertEquals(0, playerState());
    }

    @Test
    public void f_aDropWhileFallingLevelWithTheHolesBottomRowDies() throws Exception {
        GameHost.waitTicks(1);
        // The player is set falling at x 104 with y 320, distY 0 and state 8. Down is then
        // pressed, and the death state 15 must be set by the time the press returns.
        GameHost.placePlayer(104);
        GameHost.setField(GameHost.player(), "distY", 0);
        GameHost.setField(GameHost.player(), "playerY", 320);
        GameHost.setField(GameHost.player(), "playerState", 8);
        GameHost.press(GameHost.DOWN);
        assertEquals(15, playerState());
    }

    @Test
    public void b_theTutorialPageStopsPlayUntilTheFireKey() throws Exception {
        assertEquals(0, GameHost.getInt("GameConstants", "hitCount"));
        // the view moves on until the first monster's spawn is near it
        GameHost.set("GameConstants", "cameraX", 100);
        // hitCount goes from 0 to 1 when the tutorial page opens, while missCount stays 0.
        GameHost.waitFor("the tutorial page", () -> GameHost.getInt("GameConstants", "hitCount") == 1);
        assertEquals(0, GameHost.getInt("GameConstants", "missCount"));
        GameHost.hold(GameHost.LEFT);
        GameHost.waitTicks(5);
        assertEquals("play is stopped on the page", SPAWN_X, x());
        GameHost.release(GameHost.LEFT);

        GameHost.press('5');
        // The fire key moves hitCount to 2 by the time the press is handled.
        assertEquals(2, GameHost.getInt("GameConstants", "hitCount"));
        GameHost.waitFor("the strike to end", () -> playerState() == 0);
        GameHost.hold(GameHost.LEFT);
        GameHost.waitFor("play to go on", () -> x() < SPAWN_X - 10);
        GameHost.release(GameHost.LEFT);
        assertTrue(GameHost.state() == GameHost.PLAY);
    }
}
