import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GMidlet in the headless MicroEmulator, once per JVM, and drives it as a player would: keys
 * go in through the host's DisplayAccess, and game state is read by reflection through the class
 * loader the host loaded the game with.
 */
public final class GameHost {
    /**
     * Key codes as the host passes them to the canvas; digit keys are passed as chars such as '5',
     * which widen to their char codes.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /**
     * Values of the canvas class's static state field, as returned by state().
     */
    static final int MENU = 3, PROMPT = 6, TITLE = 5, LOADING = 7, PAUSE = 8, PLAY = 100, ENDING = 102, MORE_GAMES = 10;

    /**
     * Set once by start() and shared by every test class that runs in this JVM.
     */
    private static MIDlet midlet;
    private static DisplayAccess display;
    private static Object canvas;

    private GameHost() {
    }

    /**
     * Synchronized, with an early return, so the emulator is launched at most once per JVM.
     */
    static synchronized void start() throws Exception {
        if (midlet != null) {
            return;
        }
        // Record stores are kept in memory, and the device screen is 240 by 320.
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "GMidlet"});
        // Headless.main can return before the MIDlet shows anything, so this polls until a current
        // displayable exists.
        waitFor("the game canvas", () -> {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            return m != null && MIDletBridge.getMIDletAccess(m) != null
                    && MIDletBridge.getMIDletAccess(m).getDisplayAccess() != null
                    && MIDletBridge.getMIDletAccess(m).getDisplayAccess().getCurrent() != null;
        });
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // The displayable current at that point is taken as the game canvas, and every reflective
        // read starts from it.
        canvas = display.getCurrent();
    }

    /** Starts the game and answers the sound prompt, then waits for the main menu. */
    static void startToMenu(int soundKey) throws Exception {
        start();
        waitFor("the sound prompt", () -> state() == PROMPT);
        press(soundKey);
        waitFor("the main menu", () -> state() == MENU);
    }

    /** Starts a new game from the main menu and waits until level 0 is in play. */
    static void newGame() throws Exception {
        startToMenu(SOFT_LEFT);
        press(SELECT);
        waitFor("level 0", () -> state() == PLAY && getInt("GameConstants", "levelIndex") == 0);
    }

    /** Opens Continue on the main menu and starts the saved game. */
    static void continueGame() throws Exception {
        moveTo("selectedIndex", 1);
        press(SELECT);
        press(SELECT);
        waitFor("the saved level", () -> state() == PLAY);
    }

    /** Presses down until the menu's row index (selectedIndex or pauseIndex) is at row; rows wrap. */
    static void moveTo(String indexField, int row) throws Exception {
        Object hud = field(canvas, "gameMenu");
        // Gives up after 11 presses; the menu rows wrap, so any row that exists is reached sooner.
        for (int presses = 0; (Integer) field(hud, indexField) != row; presses++) {
            if (presses > 10) {
                throw new AssertionError(indexField + " never reached " + row);
            }
            press(DOWN);
        }
    }

    /** Writes a save through the game's own store: level, hearts, lives, upgrades and points. */
    static void writeSave(int level, int lives, int hearts, int doubleJump, int attack, int points) throws Exception {
        // A new RmsStore writes to the record store that Continue reads from.
        Object store = gameClass("RmsStore").getDeclaredConstructor().newInstance();
        store.getClass().getMethod("saveData", int.class, int.class, int.class, int.class, int.class, int.class)
                .invoke(store, level, lives, hearts, doubleJump, attack, points);
    }

    static int[] readSave() throws Exception {
        Object store = gameClass("RmsStore").getDeclaredConstructor().newInstance();
        return (int[]) store.getClass().getMethod("loadData").invoke(store);
    }

    static Object player() throws Exception {
        return field(canvas, "player");
    }

    static int playerInt(String field) throws Exception {
        return (Integer) field(player(), field);
    }

    /** Waits for n turns of the game loop, which counts them in screenMode. */
    static void waitTicks(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            int mode = getInt("GameConstants", "screenMode");
            // One turn is counted each time screenMode differs from the value read just before.
            waitFor("a turn of the game loop", () -> getInt("GameConstants", "screenMode") != mode);
        }
    }

    /** Moves the player to x on its ground line, as a shortcut across the level. */
    static void placePlayer(int x) throws Exception {
        setField(player(), "playerX", x);
    }

    /** Presses and releases a key, and returns once the game has handled both. */
    static void press(int key) throws Exception {
        // Both events are queued before the wait, and handled() waits for them in that order.
        display.keyPressed(key);
        display.keyReleased(key);
        handled();
    }

    static void hold(int key) throws Exception {
        display.keyPressed(key);
        handled();
    }

    static void release(int key) throws Exception {
        display.keyReleased(key);
        handled();
    }

    /**
     * Key events go through the host's event queue; a serial call queued behind them marks their
     * end, unless the key exited the game and the queue with it.
     */
    private static void handled() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events queued ahead of it, so the latch opens once both key
        // events have been dispatched.
        display.getDisplay().callSerially(done::countDown);
        // A shorter 10 s limit; an exit that takes the queue down never opens the latch, so
        // midletDestroyed ends the wait.
        waitFor("the key events to be handled", 10000, () -> done.getCount() == 0 || midletDestroyed());
    }

    static int state() throws Exception {
        // state is static on the canvas class, hence the null target.
        return ((Integer) read(canvas.getClass(), null, "state")).intValue();
    }

    /** A static field of a game class, such as GameConstants.levelIndex. */
    static Object get(String className, String field) throws Exception {
        return read(gameClass(className), null, field);
    }

    static int getInt(String className, String field) throws Exception {
        return ((Number) get(className, field)).intValue();
    }

    static void set(String className, String field, Object value) throws Exception {
        write(gameClass(className), null, field, value);
    }

    /** A field of a game object; the first call takes the GameCanvas itself. */
    static Object field(Object target, String field) throws Exception {
        return read(target.getClass(), target, field);
    }

    static void setField(Object target, String field, Object value) throws Exception {
        write(target.getClass(), target, field, value);
    }

    static Object canvas() {
        return canvas;
    }

    static boolean midletDestroyed() {
        // Destroyed once the host has dropped the MIDlet's context or another MIDlet has become
        // current.
        return MIDletBridge.getMIDletContext(midlet) == null || MIDletBridge.getCurrentMIDlet() != midlet;
    }

    static Class<?> gameClass(String name) throws ClassNotFoundException {
        // Game classes must come from the host's loader; a class of the same name loaded through
        // the test's loader would be a separate class with its own statics.
        return Class.forName(name, true, canvas.getClass().getClassLoader());
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 20000, condition);
    }

    static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Boolean.TRUE.equals treats a null result as not yet true instead of failing on unboxing;
        // an exception from the condition ends the wait at once.
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + snapshot());
            }
            Thread.sleep(20);
        }
    }

    private static String snapshot() {
        try {
            Object p = player();
            // Adds the player's position and state to the timeout message; if they can't be read,
            // as when no player exists, the suffix is empty.
            return p == null ? "" : " (player at " + playerInt("playerX") + "," + playerInt("playerY") + " in state "
                    + playerInt("playerState") + ")";
        } catch (Exception e) {
            return "";
        }
    }

    private static Object read(Class<?> type, Object target, String name) throws Exception {
        Field f = find(type, name);
        return f.get(target);
    }

    private static void write(Class<?> type, Object target, String name, Object value) throws Exception {
        find(type, name).set(target, value);
    }

    private static Field find(Class<?> type, String name) throws NoSuchFieldException {
        // Walks up the superclasses so inherited fields are found; when a name is declared more
        // than once, the nearest declaration wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Lets private fields be read and written.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
