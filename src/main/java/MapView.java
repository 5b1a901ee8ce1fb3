/*
 * Loads the tile graphics and tile layout for the current level, then draws the visible part of
 * that layout each frame. The constructor reads GameConstants.levelIndex once to pick one of three
 * tile sheets, cuts it into 16-pixel tiles and picks one stage layout. It also writes
 * GameConstants.timer, which paint later reads to decide how tile values map to tile images. paint
 * derives a window of columns from GameConstants.stateCounter and mapWidth, shifts every tile by
 * the camera position, and applies a vertical shake while GameConstants.soundOn is set. levelIndex
 * must already hold the level to show when the constructor runs.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapView {
    // 地图背景图
    private Image backgroundImage = null;
    private Image tileSheet = null;
    /**
     * Tiles are cut from tileSheet in row-major order, so index = sheetRow * tilesPerRow +
     * sheetColumn.
     */
    private Image[] tiles = null;
    /**
     * Extra pixel offsets added to every tile position in paint; offsetY carries the shake.
     */
    private int offsetX;
    private int offsetY;
    private int sceneId = 0;
    private int unusedCount = 0;
    private int unusedIndex = 0;
    //地图图层
    private int[][] layout;
    /**
     * Half-open range [firstColumn, lastColumn) of layout columns drawn this frame, recomputed on
     * every paint.
     */
    private int     firstColumn;
    private int     lastColumn;

    public MapView() {
        try {
            // 读地图文件
            if (GameConstants.levelIndex == 0 || GameConstants.levelIndex == 1 || GameConstants.levelIndex == 6 || GameConstants.levelIndex == 7 ||
                    GameConstants.levelIndex == 8 || GameConstants.levelIndex == 13 || GameConstants.levelIndex == 14 || GameConstants.levelIndex == 15 || GameConstants.levelIndex == 16) {
                //地上
                System.out.println("TMap......地上图");
                backgroundImage = Image.createImage("/map0/mapBg1.png");
                tileSheet = Image.createImage("/map0/1.png");
                tiles = new Image[390];
                // timer tags the tile set for paint: 0 for above ground, -1 for underground, 1 for
                // desert.
                GameConstants.timer = 0;
                for (int i = 0; i < 15; i++) {
                    for (int j = 0; j < 26; j++) {
                        // Example: i = 2, j = 3 stores tiles[55], cut from x 48, y 32 of the
                        // sheet.
                        tiles[i * 26 + j] = Image.createImage(tileSheet, j * 16, i * 16, 16, 16, 0);
                    }
                }
            } else if (GameConstants.levelIndex == 2 || GameConstants.levelIndex == 3 || GameConstants.levelIndex == 9 || GameConstants.levelIndex == 10) {
                //地下
                backgroundImage = null;
                System.out.println("TMap......地下图");
                tileSheet = Image.createImage("/map0/2.png");
                tiles = new Image[63];
                // Underground has no background image, so paint draws only tiles over the black
                // fill.
                GameConstants.timer = -1;
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 9; j++) {
                        tiles[i * 9 + j] = Image.createImage(tileSheet, j * 16, i * 16, 16, 16, 0);
                    }
                }
            } else {
                System.out.println("TMap......沙漠图");
                backgroundImage = Image.createImage("/map0/mapBg3.png");
                tileSheet = Image.createImage("/map0/3.png");

                tiles = new Image[154];
                GameConstants.timer = 1;
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 22; j++) {
                        tiles[i * 22 + j] = Image.createImage(tileSheet, j * 16, i * 16, 16, 16, 0);
                    }
                }
            }
        } catch (IOException nullMap) {
            nullMap.printStackTrace();
        }

        System.out.println("TMap......地图...");
        // Each levelIndex from 0 to 16 has its own layout class; any other value leaves layout
        // unassigned.
        switch (GameConstants.levelIndex) {
            case 0 :
                layout = new TutorialStage().layout;
                System.out.println("TMap......加载完了教学观tSpx");
                break;
            case 1 :
                layout = new FirstStage().layout;
                System.out.println("TMap......加载完了第一关tSpx");
                break;
            case 2 :
                layout = new SecondStage().layout;
                break;
            case 3 :
                layout = new ThirdStage().layout;
                break;
            case 4 :
                layout = new FourthStage().layout;
                break;
            case 5 :
                layout = new FifthStage().layout;
                break;
            case 6 :
                layout = new SixthStage().layout;
                break;
            case 7 :
                layout = new SeventhStage().layout;
                break;
            case 8 :
                layout = new EighthStage().layout;
                break;
            case 9 :
                layout = new NinthStage().layout;
                break;
            case 10 :
                layout = new TenthStage().layout;
                break;
            case 11 :
                layout = new EleventhStage().layout;
                break;
            case 12 :
                layout = new TwelfthStage().layout;
                break;
            case 13 :
                layout = new ThirteenthStage().layout;
                break;
            case 14 :
                layout = new FourteenthStage().layout;
                break;
            case 15 :
                layout = new FifteenthStage().layout;
                break;
            case 16 :
                layout = new FinalStage().layout;
                break;
            default :
                break;
        }
    }

    public void paint(Graphics g) {
        // 清屏
        g.setColor(0, 0, 0);
        // The black fill covers the previous frame, including the area the underground map leaves
        // bare.
        g.fillRect(0, 0, 320, 320);
        //画地图
        if (backgroundImage != null) {
            // The background is repeated eight times side by side from x = 0, independent of the
            // camera.
            for (int i = 0; i < 8; i++) {
                g.drawImage(backgroundImage, i * backgroundImage.getWidth(), 0, 0);
            }
        }

        // Near the start, columns 0 to 23 are drawn; near the end, the window is pinned to the
        // last columns; otherwise it follows stateCounter. Example: stateCounter 400 gives
        // firstColumn 240/16 = 15 and lastColumn 570/16 = 35, so columns 15 to 34 are drawn.
        if (GameConstants.stateCounter < 240) {
            firstColumn = 0;
            lastColumn = 24;
        } else if (GameConstants.mapWidth - GameConstants.stateCounter < 256) {
            //画到行的最大列
            firstColumn = (GameConstants.mapWidth - 376) / 16;
            lastColumn = layout[0].length;
        } else {
            //可见区域的起始列
            firstColumn = (GameConstants.stateCounter - 160) / 16;
            //可见区域的结束列
            lastColumn = (GameConstants.stateCounter + 170) / 16;
            //坐标不能超过行的最大列
            if (lastColumn > layout[0].length) lastColumn = layout[0].length;
        }

        //画各层
        for (int row = 0; row < layout.length; row++) {
            for (int column = firstColumn; column < lastColumn; column++) {
                // A value of 0 is an empty cell. Desert values index tiles directly, while the
                // other sets are one-based, so value 5 draws tiles[5] in the desert but tiles[4]
                // elsewhere.
                if (layout[row][column] > 0) {
                    if (GameConstants.timer == 1) {
                        //沙漠图
                        g.drawImage(tiles[layout[row][column]], -GameConstants.cameraX + column * 16 + offsetX, -GameConstants.cameraY + row * 16 + offsetY, 0);
                    } else if (GameConstants.timer == 0 || GameConstants.timer == -1) {
                        //地下地上图
                        g.drawImage(tiles[layout[row][column] - 1], -GameConstants.cameraX + column * 16 + offsetX, -GameConstants.cameraY + row * 16 + offsetY, 0);
                    }
                }
            }
        }

        // 地震动画
        if (GameConstants.soundOn) {
            // The shake offset is set after this frame's tiles are drawn, so it takes effect on
            // the next paint.
            offsetY = 2;
        } else if (offsetY == 2) {
            offsetY = 0;
        } else {
            offsetY = 0;
        }
        // A positive offsetX ends the shake by clearing soundOn and both offsets.
        if (offsetX > 0) {
            GameConstants.soundOn = false;
            offsetX = 0;
            offsetY = 0;
        }
    }

}
