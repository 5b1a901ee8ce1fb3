/*
 * Checks the game's SpriteLoader, built from the host's game classes and driven by reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Method;

import org.junit.Test;

/** The game's packed-resource reader, run in the host that serves the game's resources. */
public class SpriteLoaderTest {
    @Test
    public void reopeningTheSameResourceReadsItsEntriesAgain() throws Exception {
        GameHost.start();
        Object loader = GameHost.gameClass("SpriteLoader").getDeclaredConstructor().newInstance();
        Method open = loader.getClass().getMethod("open", String.class);
        Method readEntry = loader.getClass().getMethod("readEntry", int.class);
        open.invoke(loader, "/suibing");
        byte[] first = (byte[]) readEntry.invoke(loader, 1);
        assertNotNull(first);
        // Opening the same resource a second time must start reading afresh, so entry 1 matches
        // the bytes read after the first open.
        open.invoke(loader, "/suibing");
        assertArrayEquals(first, (byte[]) readEntry.invoke(loader, 1));
    }
}
