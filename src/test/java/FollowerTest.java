/*
 * Loads a saved game on level 2 and waits for the follower's dead flag, which marks the end of its
 * animation. It then puts the player at x 17 * 16 = 272 and expects contact to kill the player,
 * take one of three hearts and open the continue page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class FollowerTest {
    @Test
    public void onLevel2TheFollowerPlaysAndKillsThePlayerOnContact() throws Exception {
        GameHost.startToMenu(GameHost.SOFT_LEFT);
        GameHost.writeSave(2, 2, 3, 1, 1, 100);
        GameHost.continueGame();
        assertEquals(2, GameHost.getInt("GameConstants", "levelIndex"));
        Object follower = GameHost.field(GameHost.canvas(), "follower");
        assertNotNull(follower);
        GameHost.waitFor("its animation to play through", () -> (Boolean) GameHost.field(follower, "dead"));

        GameHost.placePlayer(17 * 16);
        GameHost.waitFor("the player's death", () -> GameHost.playerInt("playerState") == 15);
        GameHost.waitFor("a heart to be lost", () -> GameHost.getInt("GameConstants", "hearts") == 2);
        GameHost.waitFor("the continue page", () -> (Boolean) GameHost.get("GameConstants", "vibrateOn"));
    }
}
