/**
 * Holds the program's shared settings and mutable state as public static fields: fixed screen
 * sizes and key codes, plus camera offsets, level selection, score, lives and option flags that
 * classes read and write directly. The non-final fields are global and unsynchronised, so a value
 * set by one screen is what the next reader sees. Follower and PandaBoss, for example, read
 * levelIndex in their constructors, so it has to be set before they are built.
 */
public class GameConstants {
    //===屏幕基础尺寸===
    public static final int SCREEN_WIDTH = 240;
    public static final int SCREEN_HEIGHT = 320;
    /**
     * This is half of SCREEN_WIDTH; CENTER_Y below is half of SCREEN_HEIGHT but stays assignable.
     */
    public static final int CENTER_X = 120;
    public static int CENTER_Y = 160;

    //===数字键盘===
    public static final byte KEY_0=48;
    /**
     * The digit keys use their character codes, '0' at 48 through '9' at 57, which is how MIDP
     * reports number keys.
     */
    public static final byte KEY_1=49;
    public static final byte KEY_2=50;
    public static final byte KEY_3=51;
    public static final byte KEY_4=52;
    public static final byte KEY_5=53;
    public static final byte KEY_6=54;
    public static final byte KEY_7=55;
    public static final byte KEY_8=56;
    public static final byte KEY_9=57;

    //===方向/功能键===
    public static final byte ACTION_1=-1;
    public static final byte ACTION_2=-2;
    public static final byte ACTION_3=-3;
    public static final byte ACTION_4=-4;
    public static final byte ACTION_5=-5;
    public static final byte ACTION_6=-6;
    public static final byte ACTION_7=-7;

    public static int stateCounter=0;
    public static int frameCounter=0;

    //===摄像机位置===
    public static int cameraX=0;
    /**
     * The camera offsets are subtracted from world coordinates when sprites draw; PandaBoss
     * applies only cameraX.
     */
    public static int cameraY=0;

    public static int lastKey=-1;
    public static int keyHold=0;
    public static int selectedItem=-1;
    public static int selectedSlot=-1;
    public static int pressedKey=-1;
    public static int releasedKey=-1;
    public static int targetIndex=-1;
    public static int prevIndex=-1;
    public static int nextIndex=-1;

    public static final int ROUND_LIMIT=50;
    public static int currentLevel=-1;
    public static int bestLevel=-1;
    public static int totalScore=0;
    public static int lives=0;
    public static boolean inVillage=false;
    public static boolean muted=false;

    public static int progressStep=0;
    public static int minPosition=-1;
    /**
     * The initial -1 matches none of the level cases in Follower or PandaBoss.
     */
    public static int levelIndex=-1;
    public static boolean gameOver=false;
    public static int loadedLevel;
    public static int loadedStage;

    public static boolean soundOn=false;
    public static boolean vibrateOn=false;
    public static boolean hasSave=false;

    public static boolean debugMode=false;
    public static int hitCount=0;
    public static int missCount=-1;

    public static int points=10000;
    public static int lifeCount=2;
    /**
     * PandaBoss copies this into its phase when constructed and compares against it on contact.
     */
    public static int hearts=3;
    public static int menuIndex=0;
    public static int attackUpgrade=1;
    public static int doubleJumpUpgrade=1;
    public static int screenMode;
    public static int screenModeAlt;
    public static int comboCount=0;
    public static int bonus=0;
    public static int musicState=0;
    public static int musicSetting=0;
    public static boolean showHud=false;
    public static boolean stageDone=false;
    public static boolean fadeOut=false;
    public static int timer=0;
    public static int mapWidth=0;
    public static int feetTile=0;
    public static int scanTile=0;
    public static boolean showIntro=false;

}
