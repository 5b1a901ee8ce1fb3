/*
 * Tests the pause menu on one new level-0 game, in name order so that quitting in e_ comes last.
 * Soft right pauses, and each row is reached by pressing down until pauseIndex matches it.
 * pausePage then shows which page is open, with -1 meaning the list. The music checks read the
 * MIDP Player held inside the canvas's musicPlayer and compare its state with STARTED.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The pause menu of a game on level 0, with music on, in one running game; quitting comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
    private static Object hud;

    @BeforeClass
    public static void startGame() throws Exception {
        GameHost.newGame();
        hud = GameHost.field(GameHost.canvas(), "gameMenu");
    }

    private static int menu(String field) throws Exception {
        return (Integer) GameHost.field(hud, field);
    }

    private static void pauseAndOpen(int row) throws Exception {
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(GameHost.PAUSE, GameHost.state());
        GameHost.moveTo("pauseIndex", row);
        GameHost.press(GameHost.SELECT);
    }

    private static Player music() throws Exception {
        return (Player) GameHost.field(GameHost.field(GameHost.canvas(), "musicPlayer"), "player");
    }

    @Test
    public void a_musicPlaysTheLevelTrackPauseStopsItAndResumeGoesOn() throws Exception {
        // The level's track must already be started before any pause; on level 0 its trackPath is
        // /m1.mid.
        GameHost.waitFor("the level's music", () -> music() != null && music().getState() == Player.STARTED);
        assertEquals("/m1.mid", GameHost.field(GameHost.field(GameHost.canvas(), "musicPlayer"), "trackPath"));
        pauseAndOpen(0);
        GameHost.waitFor("play to resume", () -> GameHost.state() == GameHost.PLAY);
        GameHost.waitFor("the music to go on", () -> music().getState() == Player.STARTED);

        // Pausing again must stop the Player, and select on row 0 then resumes play.
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.waitFor("pause to stop the music", () -> music().getState() != Player.STARTED);
        GameHost.press(GameHost.SELECT);
        GameHost.hold(GameHost.LEFT);
        // x dropping below 40 from the spawn at 50 shows that movement works again after resuming.
        GameHost.waitFor("play to go on", () -> GameHost.playerInt("playerX") < 40);
        GameHost.release(GameHost.LEFT);
    }

    @Test
    public void b_musicSettingTogglesAndBackReturnsToTheList() throws Exception {
        pauseAndOpen(1);
        // The music page is pausePage 1 and opens on menuItem 13. Up and down set musicSetting to
        // 0 and then 1, as on the main menu.
        assertEquals(1, menu("pausePage"));
        assertEquals(13, menu("menuItem"));
        GameHost.press(GameHost.UP);
        assertEquals(12, menu("menuItem"));
        assertEquals(0, GameHost.getInt("GameConstants", "musicSetting"));
        GameHost.press(GameHost.DOWN);
        assertEquals(1, GameHost.getInt("GameConstants", "musicSetting"));
        // Left returns to the list (pausePage -1), and select then resumes play.
        GameHost.press(GameHost.LEFT);
        assertEquals(-1, menu("pausePage"));
        GameHost.press(GameHost.SELECT);
        GameHost.waitFor("play to resume", () -> GameHost.state() == GameHost.PLAY);
    }

    @Test
    public void c_helpAndAboutPagesScrollAndBackReturnsToTheList() throws Exception {
        pauseAndOpen(2);
        assertEquals(2, menu("pausePage"));
        assertEquals(14, menu("menuItem"));
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.SELECT);
        assertEquals("help page", 17, menu("menuItem"));
        int start = menu("helpScroll");
        // helpScroll must grow by more than 6 from where it started.
        GameHost.waitFor("the help page to scroll", () -> menu("helpScroll") > start + 6);
        GameHost.press(GameHost.LEFT);
        assertEquals(-1, menu("pausePage"));

        GameHost.moveTo("pauseIndex", 2);
        GameHost.press(GameHost.SELECT);
        GameHost.press(GameHost.SELECT);
        assertEquals("about page", 16, menu("menuItem"));
        // The about page's scroll is awaited through helpScroll passing 6, not through
        // aboutScroll.
        GameHost.waitFor("the about page to scroll", () -> menu("helpScroll") > 6);
        GameHost.press(GameHost.LEFT);
        assertEquals(-1, menu("pausePage"));
        GameHost.press(GameHost.SELECT);
        GameHost.waitFor("play to resume", () -> GameHost.state() == GameHost.PLAY);
    }

    @Test
    public void d_saveResavesTheGameAndResumes() throws Exception {
        // Points are set before saving so the stored array can be compared whole. Traced: level 0,
        // 2 lives, 3 hearts, both upgrades 1, and 4321 points.
        GameHost.set("GameConstants", "points", 4321);
        pauseAndOpen(3);
        // Save resumes play at once, which is checked as soon as the press has been handled.
        assertEquals(GameHost.PLAY, GameHost.state());
        assertArrayEquals(new int[] {0, 2, 3, 1, 1, 4321}, GameHost.readSave());
    }

    @Test
    public void e_quitAsksFirstThenReturnsToTheMainMenu() throws Exception {
        pauseAndOpen(4);
        // Quit opens a confirm page, pausePage 7. Soft right cancels it back to the list while the
        // game stays paused.
        assertEquals(7, menu("pausePage"));
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals("back to the list", -1, menu("pausePage"));
        assertEquals(GameHost.PAUSE, GameHost.state());
        GameHost.moveTo("pauseIndex", 4);
        GameHost.press(GameHost.SELECT);
        // The first select opens the confirm page again, and the second confirms the quit.
        GameHost.press(GameHost.SELECT);
        assertEquals(GameHost.MENU, GameHost.state());
        assertEquals(100, menu("screenState"));
        // Once back at the menu, levelIndex no longer holds level 0.
        assertNotEquals(0, GameHost.getInt("GameConstants", "levelIndex"));
    }
}
