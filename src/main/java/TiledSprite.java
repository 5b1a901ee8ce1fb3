/*
 * Draws composite sprites built from rectangular parts of one sheet image or of an image array,
 * and reads per-frame numeric data with the same eight transforms applied. loadFrame reads six
 * consecutive resource entries through SpriteLoader, setData derives the counts from them, and the
 * constructors then attach the image. drawSprite walks a frame's part list and combines each
 * part's own transform with the requested one through transformTable. It then computes where the
 * transformed part lands and hands it to drawRegionTo, which uses either Graphics.drawRegion or
 * the Nokia DirectGraphics path. A static clip history shared by all instances holds the current
 * and previous clip rectangle, and drawSprite resets it to a 240 by 320 area on each call.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledSprite {
   
    public static final int TRANS_ROT180 = 2;
    public static final int TRANS_MIRROR = 1;
    public static final int TRANS_ROT90 = 4;
    public static final int TRANS_MIRROR_ROT270 = 7;
    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT270 = 3;
    public static final int TRANS_MIRROR_ROT90 = 6;
    public static final int TRANS_MIRROR_ROT180 = 5;
    /**
     * Chooses the image source for drawSprite: true reads each part from images at full size,
     * false cuts regionData rectangles out of image; setImages sets it to true.
     */
    public boolean usesImageArray = false;
    public short[] tileIndex;
    /**
     * One row per animation; getTileIndex wraps the frame position and masks each entry to 0..255
     * before using it as a block number.
     */
    public short[][] animFrames;// 动画帧
    /**
     * Per-block rows of four shorts each, read by readPixelRow; row n starts at offset 4n.
     */
    public short[][] pixelData;
    /**
     * Per-block pairs of shorts, read by readRegion; offset n starts at 2n.
     */
    public short[][] pixelData2;
    /**
     * One entry per frame: groups of four shorts giving the region or image number, the part's own
     * transform, and its x and y offset.
     */
    public short[][] spriteParts;
    /**
     * Flat x, y, width, height quadruples into the sheet image, addressed by region number times
     * four.
     */
    public short[] regionData;
    public int frameCount;
    /**
     * Length of spriteParts; readPixelRow and readRegion also use it as their block bound.
     */
    public int pixelBlockCount;
    public Image image = null;
    public Image[] images;
    /**
     * Number of regionData quadruples; setImages rejects arrays shorter than this.
     */
    public int minImageCount;
    /**
     * Shared by all instances: true draws through Graphics.drawRegion, false through
     * DirectGraphics.
     */
    public static boolean useDrawRegion;
    /**
     * Slots 0 to 3 hold the current clip x, y, width and height; slots 4 to 7 hold the one before
     * it.
     */
    private static int[] clipHistory;
    
	static {
        useDrawRegion = true;
        clipHistory = new int[8]; 
    }
    
	/**
	 * Composition table: the row is the requested transform, the column the part's own, and the
	 * entry the combined value. Row 0 is the identity and every row is a permutation of 0 to 7;
	 * for example, requested 1 with own 4 gives 6.
	 */
	private static final byte[][] transformTable = {
        {
                0, 1, 2, 3, 4, 5, 6, 7
        }, {
                1, 0, 3, 2, 6, 7, 4, 5
        }, {
                2, 3, 0, 1, 5, 4, 7, 6
        }, {
                3, 2, 1, 0, 7, 6, 5, 4
        }, {
                4, 5, 6, 7, 0, 1, 2, 3
        }, {
                5, 4, 7, 6, 2, 3, 0, 1
        }, {
                6, 7, 4, 5, 1, 0, 3, 2
        }, {
                7, 6, 5, 4, 3, 2, 1, 0
        }
	};

	/**
	 * Reads the six data entries starting at idx, then takes the image from entry idx + 6,
	 * directly after them.
	 */
	public TiledSprite(SpriteLoader resources, int idx) {
        loadFrame(resources, idx);
        idx += 6;
        setImage(resources.loadImage(idx));
    }

/**
 * Same as the other constructor, but the image entry is given explicitly, so data and image need
 * not be adjacent.
 */
public TiledSprite(SpriteLoader resources, int idx, int imageIdx) {
        loadFrame(resources, idx);
        System.out.println("TSpx......加载地图压缩文件，开始加载Image..." + idx + "..." + imageIdx);
        setImage(resources.loadImage(imageIdx));
    }

	/**
	 * Edges are inclusive, so rectangles that only touch count as overlapping: (0,0,10,10) and
	 * (10,0,5,5) give true because 10 <= 0 + 10.
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return (y2 + h2 >= y1 && y2 <= y1 + h1 && x2 + w2 >= x1 && x2 <= x1 + w1);
    }

	/**
	 * Keeps only one level of history: the current rectangle moves to slots 4 to 7, and anything
	 * older is lost.
	 */
	public static void pushClip(int x, int y, int w, int h) {
        clipHistory[4] = clipHistory[0];
        clipHistory[5] = clipHistory[1];
        clipHistory[6] = clipHistory[2];
        clipHistory[7] = clipHistory[3];
        clipHistory[0] = x;
        clipHistory[1] = y;
        clipHistory[2] = w;
        clipHistory[3] = h;
    }

	/**
	 * Implemented as a push of the saved rectangle, so the rectangle it replaces becomes the saved
	 * one; two calls in a row return to where they started.
	 */
	public static void popClip() {
        pushClip(
                clipHistory[4], 
                clipHistory[5], 
                clipHistory[6], 
                clipHistory[7]);
    }

	/**
	 * Copies one row (four shorts) of a block into out[0..3], reordering and negating them per
	 * transform. It returns false and zeroes all of out when out is shorter than four, the block
	 * or row is out of range, or pixelData is null; a null out returns false with nothing written.
	 */
	public final boolean readPixelRow(int out[], int block, int row, int transform) {
        if (out == null)
         
         return false;
        int rowOfs;
        // row << 2 is the start of the row; for example, row 2 reads offsets 8 to 11 and needs the
        // block to hold at least 12 shorts.
        if (block >= 0 && block < pixelBlockCount && pixelData != null && row >= 0 && (rowOfs = row << 2) <= pixelData[block].length - 4 && out.length >= 4) {
            short data[] = pixelData[block];
            // Example for transform 3: data {a,b,c,d} gives out {-c,-d,-a,-b}; transform 4 swaps
            // within pairs to give {b,a,d,c}.
            switch (transform) {
            case 1: // '\001'
                out[0] = data[rowOfs++];
                out[3] = -data[rowOfs++];
                out[2] = data[rowOfs++];
                out[1] = -data[rowOfs++];
                break;
            
            case 2: // '\002'
                out[2] = -data[rowOfs++];
                out[1] = data[rowOfs++];
                out[0] = -data[rowOfs++];
                out[3] = data[rowOfs++];
                break;
            
            case 3: // '\003'
                out[2] = -data[rowOfs++];
                out[3] = -data[rowOfs++];
                out[0] = -data[rowOfs++];
                out[1] = -data[rowOfs++];
                break;
            
            case 4: // '\004'
                out[1] = data[rowOfs++];
                out[0] = data[rowOfs++];
                out[3] = data[rowOfs++];
                out[2] = data[rowOfs++];
                break;
            
            case 5: // '\005'
                out[1] = data[rowOfs++];
                out[2] = -data[rowOfs++];
                out[3] = data[rowOfs++];
                out[0] = -data[rowOfs++];
                break;
            
            case 6: // '\006'
                out[3] = -data[rowOfs++];
                out[0] = data[rowOfs++];
                out[1] = -data[rowOfs++];
                out[2] = data[rowOfs++];
                break;
            
            case 7: // '\007'
                out[3] = -data[rowOfs++];
                out[2] = -data[rowOfs++];
                out[1] = -data[rowOfs++];
                out[0] = -data[rowOfs++];
                break;
            
            case 0: // '\0'
            default:
                out[0] = data[rowOfs++];
                out[1] = data[rowOfs++];
                out[2] = data[rowOfs++];
                out[3] = data[rowOfs++];
                break;
            }
            return true;
        }
        // x & 0 is always 0, so a rejected read leaves out cleared rather than holding a previous
        // row.
        for (int j = 0; j < out.length; j++)
            out[j] = out[j] & 0;

        return false;
    }

	/**
	 * Resolves the animation frame to a block with getTileIndex and reads one row from it. An
	 * unresolved frame leaves out untouched, while an out-of-range row clears it.
	 */
	public final void readFrame(int out[], int animIdx, int frameIdx, int row, int transform) {
        int frame = getTileIndex(animIdx, frameIdx);
        if (frame < 0)
            return;
        readPixelRow(out, frame, row, transform);
    }

	/**
	 * Returns -1 for an unknown animation, a negative frame position or an empty animation. Larger
	 * positions wrap; for example, position 7 in a five-frame animation reads entry 2.
	 */
	public final int getTileIndex(int animIdx, int frameIdx) {
        if (animIdx < 0 || animIdx >= frameCount)
            return -1;
        if (frameIdx < 0 || animFrames[animIdx].length == 0)
            return -1;
        if (frameIdx >= animFrames[animIdx].length)
            frameIdx %= animFrames[animIdx].length;
        // & 255 turns the stored short into 0..255, so a stored -1 reads as 255 rather than as a
        // failure.
        return animFrames[animIdx][frameIdx] & 255;
    }

	/**
	 * Two-short counterpart of readPixelRow over pixelData2: offset n reads entries 2n and 2n+1.
	 * For example, transform 5 on {a,b} gives out {-b,a}; failures zero out as in readPixelRow.
	 */
	public final boolean readRegion(int out[], int regionIdx, int offset, int transform) {
        if (out == null)
            return false;
        int rowOfs;
        if (regionIdx >= 0 && regionIdx < pixelBlockCount && pixelData2 != null && offset >= 0 && (rowOfs = offset << 1) <= pixelData2[regionIdx].length - 2 && out.length >= 2) {
            switch (transform) {
            case 1: // '\001'
                out[0] = pixelData2[regionIdx][rowOfs++];
                out[1] = -pixelData2[regionIdx][rowOfs++];
                break;
            
            case 2: // '\002'
                out[0] = -pixelData2[regionIdx][rowOfs++];
                out[1] = pixelData2[regionIdx][rowOfs++];
                break;
            
            case 3: // '\003'
                out[0] = -pixelData2[regionIdx][rowOfs++];
                out[1] = -pixelData2[regionIdx][rowOfs++];
                break;
            
            case 4: // '\004'
                out[1] = pixelData2[regionIdx][rowOfs++];
                out[0] = pixelData2[regionIdx][rowOfs++];
                break;
            
            case 5: // '\005'
                out[1] = pixelData2[regionIdx][rowOfs++];
                out[0] = -pixelData2[regionIdx][rowOfs++];
                break;
            
            case 6: // '\006'
                out[1] = -pixelData2[regionIdx][rowOfs++];
                out[0] = pixelData2[regionIdx][rowOfs++];
                break;
            
            case 7: // '\007'
                out[1] = -pixelData2[regionIdx][rowOfs++];
                out[0] = -pixelData2[regionIdx][rowOfs++];
                break;
            
            case 0: // '\0'
            default:
                out[0] = pixelData2[regionIdx][rowOfs++];
                out[1] = pixelData2[regionIdx][rowOfs++];
                break;
            
            }
            return true;
        }
        for (int j = 0; j < out.length; j++)
            out[j] = out[j] & 0;

        return false;
    }

	/**
	 * Returns false without touching out when the frame does not resolve.
	 */
	public final boolean readFrameRegion(int out[], int animIdx, int frameIdx, int offset, int transform) {
        int regionIdx = getTileIndex(animIdx, frameIdx);
        if (regionIdx < 0)
            return false;
        else
            return readRegion(out, regionIdx, offset, transform);
    }

	/**
	 * usesImageArray is left as it is; drawSprite picks image or images by that flag.
	 */
	public final void setImage(Image img) {
        image = null;
        images = null;
        image = img;
    }

	/**
	 * Shares the other sprite's image or image array, chosen by this sprite's flag rather than the
	 * reference's; the other field is cleared.
	 */
	public final void copyImageFrom(TiledSprite reference) {
        image = null;
        images = null;
        if (usesImageArray)
            images = reference.images;
        else
            image = reference.image;
    }

	/**
	 * Draws every part of frame frameIndex, placed relative to (x, y) under the requested
	 * transform. The shared clip history is set to the 240 by 320 area before the range check, so
	 * even a rejected call replaces it.
	 */
	public void drawSprite(int x, int y, int frameIndex, int transform, Graphics g) {
        clipHistory[4] = clipHistory[0];
        clipHistory[5] = clipHistory[1];
        clipHistory[6] = clipHistory[2];
        clipHistory[7] = clipHistory[3];
        clipHistory[0] = 0;
        clipHistory[1] = 0;
        clipHistory[2] = 240;
        clipHistory[3] = 320;
        if (frameIndex < 0 || frameIndex >= pixelBlockCount || transform < 0 || transform > 7)
            return;
        // Each part takes four shorts, so numRegions is four times the part count and idx advances
        // by four per loop.
        short data[] = spriteParts[frameIndex];
        int x1 = 0;
        int width = 0;
        int y1 = 0;
        int height = 0;
        int regionIdx = 0;
        int offsetX = 0;
        int offsetY = 0;
        int ormod = -1;
        int numRegions = data.length;
        int idx = 0;
        while (idx < numRegions) 
        {
            // The region number is scaled by four to address regionData; with an image array, >> 2
            // recovers it as the image index.
            regionIdx = data[idx++] << 2;
            ormod = data[idx++];
            offsetX = data[idx++];
            offsetY = data[idx++];
            int origX;
            int origY;
            if (usesImageArray) 
            {
                x1 = 0;
                y1 = 0;
                width = images[regionIdx >> 2].getWidth();
                height = images[regionIdx >> 2].getHeight();
            } else 
            {
                x1 = regionData[regionIdx++];
                y1 = regionData[regionIdx++];
                width = regionData[regionIdx++];
                height = regionData[regionIdx];
            }
            // combine the part's own transform with the requested one
            if (transform > 0)
                ormod = transformTable[transform][ormod];
            // Combined values 4 to 7 turn the part a quarter turn, so its on-screen width and
            // height swap.
            int drawWidth = ormod >= 4 ? height : width;
            int drawHeight = ormod >= 4 ? width : height;
            // Offsets are mirrored or swapped to match the requested transform, and for a mirrored
            // axis the part's size is also subtracted so its far edge sits at the mirrored offset.
            // Example for transform 2 with x = 100, offsetX = 10, width 16 and a combined value
            // below 4: origX = 100 - 10 - 16 = 74.
            switch (transform) 
            {
            case 1: // '\001'
                origX = x + offsetX;
                origY = y - offsetY - (ormod < 4 ? height : width);
                break;

            case 2: // '\002'
                origX = (x - offsetX) - (ormod < 4 ? width : height);
                origY = y + offsetY;
                break;

            case 3: // '\003'
                origX = (x - offsetX) - (ormod < 4 ? width : height);
                origY = y - offsetY - (ormod < 4 ? height : width);
                break;

            case 4: // '\004'
                origX = x + offsetY;
                origY = y + offsetX;
                break;

            case 5: // '\005'
                origX = x - offsetY - (ormod < 4 ? height : width);
                origY = y + offsetX;
                break;

            case 6: // '\006'
                origX = x + offsetY;
                origY = (y - offsetX) - (ormod < 4 ? width : height);
                break;

            case 7: // '\007'
                origX = x - offsetY - (ormod < 4 ? height : width);
                origY = (y - offsetX) - (ormod < 4 ? width : height);
                break;

            case 0: // '\0'
            default:
                origX = x + offsetX;
                origY = y + offsetY;
                break;
            }
            // Tests the part's transformed bounds against the current clip rectangle from the
            // shared history.
            if (rectsOverlap(origX, origY, drawWidth, drawHeight, clipHistory[0], clipHistory[1], clipHistory[2], clipHistory[3]))
            {
                // setClip comes first because drawRegionTo narrows the clip with clipRect, which
                // intersects with whatever clip is already set.
                g.setClip(clipHistory[0], clipHistory[1], clipHistory[2], clipHistory[3]);
                if (usesImageArray)
                    drawRegionTo(g, images[regionIdx >> 2], 0, 0, width, height, ormod, origX, origY);
                else if (image != null)
                    drawRegionTo(g, image, x1, y1, width, height, ormod, origX, origY);
                else
                    System.out.println("TSpx......无图片0");
            }
            g.setClip(clipHistory[0], clipHistory[1], clipHistory[2], clipHistory[3]);
            if (usesImageArray)
                drawRegionTo(g, images[regionIdx >> 2], 0, 0, width, height, ormod, origX, origY);
            else if (image != null)
                drawRegionTo(g, image, x1, y1, width, height, ormod, origX, origY);
            else
                System.out.println("TSpx......无图片1");
            // Restores the full 240 by 320 clip so the next part, and later drawing, is not
            // limited to this part's rectangle.
            g.setClip(0, 0, 240, 320);
        }
    }

/**
 * Resolves the animation and frame position to a frame number first; when that gives -1,
 * drawSprite rejects it after resetting the clip history.
 */
public void drawSpriteAt(int originX, int originY, int animIndex, int frameIndex, int transform, Graphics g) 
{
        drawSprite(originX, originY, getTileIndex(animIndex, frameIndex), transform, g);
    }

	/**
	 * Switches the sprite to per-part images. It rejects null or an array with fewer entries than
	 * the regionData quadruples, and then leaves the current image in place.
	 */
	public boolean setImages(Image images[]) 
	{
        if (images == null || images.length < minImageCount)
        {
         
         return false;
         }
        image = null;
        this.images = null;
        this.images = images;
        usesImageArray = true;
        return true;
    }

private void drawRegionTo(Graphics g, Image img, int x_src, int y_src, int width, int height, int manipulation, int x_dest, int y_dest) {
        // Returns without clipping or drawing when manipulation is outside -40 to 280.
        if (manipulation < -40 || manipulation > 280) return;

        // Narrows the clip to the destination box; values 4 and up swap width and height, as in
        // drawSprite.
        if(manipulation < TRANS_ROT90)
            g.clipRect(x_dest, y_dest, width, height);
        else
            g.clipRect(x_dest, y_dest, height, width);
        
        // drawRegion receives the manipulation value directly as its transform.
        if (useDrawRegion) {
            g.drawRegion(img, x_src, y_src, width, height, manipulation, x_dest, y_dest, Graphics.TOP|Graphics.LEFT);
            return;
        }
        // DirectGraphics draws the whole image, so the destination is moved back by the amount of
        // image that ends up above and left of the region after the flip or turn. The clip set
        // above hides the rest of the image.
        int iw = img.getWidth();
        int ih = img.getHeight();
        // These are the distances from the region's right and bottom edges to the image's. For
        // example, an image width of 100 with region x 20 and width 30 gives srcxbr 50, which case
        // 2 subtracts from x_dest.
        int srcxbr = iw - width - x_src;
        int srcybr = ih - height - y_src;
        int mode;
        // Each case pairs the transform value with the DirectGraphics manipulation passed to
        // drawImage; values outside 1 to 7 pass through unchanged as the mode.
        switch (manipulation) {
            case 1: // '\001'
                x_dest -= x_src;
                y_dest -= srcybr;
                mode = 16384;
                break;

            case 2: // '\002'
                x_dest -= srcxbr;
                y_dest -= y_src;
                mode = 8192;
                break;

            case 3: // '\003'
                x_dest -= srcxbr;
                y_dest -= srcybr;
                mode = 180;
                break;


            case 4: // '\004'
                x_dest -= y_src;
                y_dest -= x_src;
                mode = 16474;
                break;

            case 5: // '\005'
                x_dest -= srcybr;
                y_dest -= x_src;
                mode = 270;
                break;

            case 6: // '\006'
                x_dest -= y_src;
                y_dest -= srcxbr;
                mode = 90;
                break;

            case 7: // '\007'
                x_dest -= srcybr;
                y_dest -= srcxbr;
                mode = 8282;
                break;

            case 0: // '\0'
            default:
                x_dest -= x_src;
                y_dest -= y_src;
                mode = manipulation;
                break;
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        dg.drawImage(
                img, 
                x_dest, 
                y_dest, 
                20, 
                mode);
        
}

	/**
	 * Reads six consecutive entries from animIdx in a fixed order: region rectangles, row data,
	 * part lists, animations, tile index array and pair data, matching the parameter order of
	 * setData.
	 */
	private void loadFrame(SpriteLoader src, int animIdx) 
	{
        int idx = animIdx;

        setData(
                src.readShortArray(idx++), 
                src.readShortTable(idx++), 
                src.readShortTable(idx++), 
                src.readShortTable(idx++), 
                src.readShortArray(idx++), 
                src.readShortTable(idx++));
    }

	/**
	 * Stores the tables and derives the counts from them; a null table leaves its count at the
	 * previous value, which is zero for a new sprite.
	 */
	private void setData(short regionData[], short pixelData[][], short spriteParts[][], short animFrames[][], short tileIndex[],
			short pixelData2[][]) {
        this.regionData = regionData;
        this.pixelData = pixelData;
        this.spriteParts = spriteParts;
        this.animFrames = animFrames;
        this.tileIndex = tileIndex;
        this.pixelData2 = pixelData2;
        if (this.regionData != null) 
        {
        	// Four shorts per region; for example, 40 shorts give 10.
        	minImageCount = this.regionData.length >> 2;
        }
        
        if (this.spriteParts != null) 
        {
        	pixelBlockCount = this.spriteParts.length;
        }
        
        if (this.animFrames != null) 
        {
        	frameCount = this.animFrames.length;
        }
        return;
    }
}
