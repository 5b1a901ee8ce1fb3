package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: it hands out a
 * DirectGraphics that draws through the given MIDP Graphics, turning each manipulation into the
 * matching MIDP transform of Graphics.drawRegion.
 */
public class DirectUtils {
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), toTransform(manipulation), x, y, anchor);
            }
        };
    }

    static int toTransform(int manipulation) {
        switch (manipulation) {
            case DirectGraphics.ROTATE_90:
                return Sprite.TRANS_ROT270;
            case DirectGraphics.ROTATE_180:
                return Sprite.TRANS_ROT180;
            case DirectGraphics.ROTATE_270:
                return Sprite.TRANS_ROT90;
            case DirectGraphics.FLIP_HORIZONTAL:
                return Sprite.TRANS_MIRROR;
            case DirectGraphics.FLIP_VERTICAL:
                return Sprite.TRANS_MIRROR_ROT180;
            case DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90:
                return Sprite.TRANS_MIRROR_ROT90;
            case DirectGraphics.FLIP_VERTICAL | DirectGraphics.ROTATE_90:
                return Sprite.TRANS_MIRROR_ROT270;
            // Other combinations, like both flips, draw untransformed here; the Nokia API applies
            // them.
            default:
                return Sprite.TRANS_NONE;
        }
    }
}
