/*
 * Walks the main menu of one running game in name order, with z_ last because it ends the game.
 * Each row is opened by pressing down until selectedIndex matches it and then pressing select.
 * Values are read from the menu object's fields after each handled key. Every test before z_ ends
 * back on screenState 100, the main list, so the next test can open its own row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu's rows and pages, in one running game; exiting comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    private static final int MAIN = 100;
    private static Object hud;

    @BeforeClass
    public static void startGame() throws Exception {
        GameHost.startToMenu(GameHost.SOFT_LEFT);
        hud = GameHost.field(GameHost.canvas(), "gameMenu");
    }

    private static int menu(String field) throws Exception {
        return (Integer) GameHost.field(hud, field);
    }

    private static void openRow(int row) throws Exception {
        GameHost.moveTo("selectedIndex", row);
        GameHost.press(GameHost.SELECT);
    }

    @Test
    public void a_upAndDownMoveAcrossSixRowsAndWrap() throws Exception {
        // There are six rows, 0 to 5. Up from 0 wraps to 5, and down from 5 wraps to 0. menuItem
        // follows the row, reading 5 at row 1 and 4 at row 0.
        assertEquals(0, menu("selectedIndex"));
        GameHost.press(GameHost.DOWN);
        assertEquals(1, menu("selectedIndex"));
        assertEquals(5, menu("menuItem"));
        GameHost.press(GameHost.UP);
        GameHost.press(GameHost.UP);
        assertEquals(5, menu("selectedIndex"));
        GameHost.press(GameHost.DOWN);
        assertEquals(0, menu("selectedIndex"));
        assertEquals(4, menu("menuItem"));
    }

    @Test
    public void b_continueWithNoSaveSaysSoAndReturns() throws Exception {
        openRow(1);
        assertEquals(1, menu("screenState"));
        // hasSaveData is false here, and select then returns to the main list.
        assertFalse((Boolean) GameHost.field(hud, "hasSaveData"));
        GameHost.press(GameHost.SELECT);
        assertEquals(MAIN, menu("screenState"));
        assertEquals(GameHost.MENU, GameHost.state());
    }

    @Test
    public void c_musicSettingsToggleOnAndOff() throws Exception {
        openRow(3);
        assertEquals(2, menu("screenState"));
        // The music page opens on menuItem 13. Up moves to 12 with musicSetting and musicState
        // both 0, and down back to 13 sets musicSetting to 1.
        assertEquals(13, menu("menuItem"));
        GameHost.press(GameHost.UP);
        assertEquals(12, menu("menuItem"));
        assertEquals(0, GameHost.getInt("GameConstants", "musicSetting"));
        assertEquals(0, GameHost.getInt("GameConstants", "musicState"));
        GameHost.press(GameHost.DOWN);
        assertEquals(13, menu("menuItem"));
        assertEquals(1, GameHost.getInt("GameConstants", "musicSetting"));
        GameHost.press(GameHost.SELECT);
        assertEquals(MAIN, menu("screenState"));
        // Select leaves the page with selectedIndex reset to 0, not left at row 3.
        assertEquals(0, menu("selectedIndex"));
    }

    @Test
    public void d_helpAndAboutPagesScrollAndBackReturns() throws Exception {
        openRow(4);
        assertEquals(3, menu("screenState"));
        assertEquals(14, menu("menuItem"));
        // On the page at menuItem 14, down then select opens help (17). Select alone, as below,
        // opens about (16).
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.SELECT);
        assertEquals("help page", 17, menu("menuItem"));
        int start = menu("helpScroll");
        // helpScroll must grow by more than 4 from where it started.
        GameHost.waitFor("the help page to scroll", () -> menu("helpScroll") > start + 4);
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(MAIN, menu("screenState"));

        openRow(4);
        GameHost.press(GameHost.SELECT);
        assertEquals("about page", 16, menu("menuItem"));
        GameHost.waitFor("the about page to scroll", () -> menu("aboutScroll") > -55);
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(MAIN, menu("screenState"));
        // Back resets aboutScroll to -60, after the wait above had moved it past -55.
        assertEquals(-60, menu("aboutScroll"));
    }

    @Test
    public void z_exitConfirmShowsMoreGamesWhoseKeyExits() throws Exception {
        openRow(5);
        assertEquals(4, menu("screenState"));
        GameHost.press(GameHost.SELECT);
        // Confirming exit shows the more-games state while the MIDlet is still alive. Soft right
        // then ends it, and press tolerates the host's queue going away.
        assertEquals(GameHost.MORE_GAMES, GameHost.state());
        assertTrue(!GameHost.midletDestroyed());
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.waitFor("the game to exit", GameHost::midletDestroyed);
    }
}
