/*
 * Places one enemy from a per-stage coordinate table and animates it through sprite states until
 * the player touches it. reset() picks the table by GameConstants.levelIndex, turns the entry at
 * index kind into pixel coordinates and builds a 16x16 box. checkCollision() tests that box
 * against the player position in GameConstants, switches to state 3 and adds points. draw()
 * advances frame and clears active once state 3's animation ends, and checkCollision() returns
 * that flag. reset() must run before drawing or collision checks, because table and the box are
 * unset until then.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy {
  private int kind;

  private int originX;

  private int originY;

  private int left;

  private int top;

  private int right;

  private int startLeft;

  private int startRight;

  private int startTop;

  private int bottom;

  private int startBottom;

  private GameCanvas resources;

  /**
   * Animation row passed to drawSpriteAt; 2 loops forever, 3 plays once and then ends the enemy,
   * and 1 is set only on stage 0.
   */
  private int state = 2;

  /**
   * Current frame within the state's animation; drawPuff and draw both advance this same counter.
   */
  private int frame;

  /**
   * The stage's coordinate table chosen by reset(); each entry is {column, row} in 16-pixel tiles,
   * and kind indexes it.
   */
  private int[][] table;

  private int[] values;

  private int width;

  private int height;

  private final int maxLevel = 4;

  /**
   * Coordinate tables, one per stage; their lengths differ, so kind must stay below the selected
   * table's length or reset() throws.
   */
  public int[][] idleFrames = { { 12, 16 }, { 14, 16 }, { 16, 16 }, { 18, 16 }, { 27, 16 }, { 29, 16 }, { 31, 16 },
      { 38, 16 }, { 40, 16 }, { 48, 16 }, { 50, 16 }, { 52, 16 } };

  public int[][] walkFrames = { { 16, 12 }, { 18, 12 }, { 20, 12 }, { 22, 12 }, { 28, 12 }, { 30, 12 }, { 38, 13 },
      { 40, 13 }, { 42, 13 }, { 48, 16 }, { 50, 16 }, { 52, 16 } };

  public int[][] jumpFrames = { { 12, 13 }, { 14, 13 }, { 20, 9 }, { 22, 9 }, { 16, 12 }, { 31, 5 }, { 33, 5 },
      { 35, 5 }, { 37, 5 }, { 39, 5 }, { 41, 5 }, { 43, 5 } };

  public int[][] fallFrames = { { 4, 9 }, { 6, 9 }, { 8, 9 }, { 10, 9 }, { 12, 9 }, { 14, 9 }, { 16, 9 }, { 18, 9 },
      { 35, 7 }, { 37, 7 }, { 39, 7 }, { 41, 7 }, { 43, 7 } };

  public int[][] hitFrames = { { 11, 11 }, { 13, 11 }, { 22, 15 }, { 24, 15 }, { 26, 15 }, { 28, 15 }, { 30, 15 }, { 32, 15 }, { 34, 15 }, { 38, 5 },
      { 39, 5 }, { 40, 5 } };

  private boolean active = false;

  public int[][] dieFrames = { { 16, 11 }, { 18, 11 }, { 20, 11 }, { 22, 11 }, { 24, 11 }, { 26, 11 }, { 28, 11 },
      { 29, 4 }, { 31, 4 }, { 33, 4 }, { 35, 4 }, { 37, 4 } };

  public int[][] attackFrames = { { 13, 16 }, { 15, 16 }, { 17, 16 }, { 19, 16 }, { 21, 16 }, { 22, 4 }, { 24, 4 },
      { 26, 4 }, { 28, 4 }, { 30, 4 }, { 32, 4 }, { 34, 4 }, { 44, 19 }, { 46, 19 }, { 48, 19 }, { 50, 19 },
      { 52, 19 }, { 71, 5 }, { 73, 5 }, { 75, 5 }, { 77, 5 } };

  public int[][] spinFrames = { { 16, 16 }, { 18, 16 }, { 20, 16 }, { 27, 9 }, { 29, 9 }, { 31, 9 }, { 38, 16 },
      { 40, 16 }, { 42, 16 }, { 58, 6 }, { 60, 6 }, { 62, 6 }, { 68, 8 }, { 68, 10 }, { 68, 12 }, { 68, 14 } };

  public int[][] burstFrames = { { 24, 5 }, { 26, 5 }, { 28, 5 }, { 30, 5 }, { 32, 5 }, { 34, 5 }, { 36, 5 },
      { 38, 5 }, { 48, 11 }, { 46, 11 }, { 50, 11 }, { 52, 11 }, { 54, 11 }, { 69, 19 }, { 71, 19 }, { 73, 19 } };

  public int[][] flashFrames = { { 11, 13 }, { 13, 13 }, { 15, 13 }, { 17, 13 }, { 15, 7 }, { 17, 7 }, { 19, 7 },
      { 21, 7 }, { 23, 7 }, { 25, 7 }, { 27, 7 }, { 29, 7 }, { 31, 7 }, { 33, 7 } };

  public int[][] slideFrames = { { 13, 14 }, { 15, 14 }, { 25, 14 }, { 27, 14 }, { 29, 14 }, { 42, 19 }, { 43, 19 },
      { 48, 19 }, { 47, 19 } };

  public int[][] bounceFrames = { { 17, 7 }, { 19, 7 }, { 21, 7 }, { 23, 7 }, { 25, 7 }, { 27, 7 }, { 29, 7 },
      { 31, 6 }, { 33, 6 }, { 35, 6 }, { 37, 6 }, { 39, 6 }, { 41, 6 }, { 43, 6 }, { 59, 4 }, { 61, 4 }, { 63, 4 },
      { 73, 16 } };

  public int[][] climbFrames = { { 13, 7 }, { 14, 7 }, { 15, 7 }, { 16, 7 }, { 15, 5 }, { 16, 5 }, { 17, 5 }, { 18, 5 },
      { 19, 5 }, { 20, 5 }, { 30, 5 }, { 32, 5 }, { 34, 5 }, { 36, 5 }, { 38, 5 }, { 40, 5 }, { 42, 5 }, { 44, 5 },
      { 46, 5 }, { 48, 5 }, { 50, 9 }, { 52, 9 }, { 54, 9 }, { 56, 9 }, { 54, 17 }, { 56, 17 }, { 58, 17 },
      { 60, 17 } };

  public int[][] stompFrames = { { 23, 7 }, { 25, 7 }, { 27, 7 }, { 29, 7 }, { 28, 6 }, { 30, 6 }, { 32, 6 }, { 34, 6 },
      { 48, 6 }, { 50, 6 }, { 52, 6 }, { 54, 6 }, { 58, 11 }, { 60, 11 }, { 62, 11 }, { 64, 11 } };

  public int[][] shootFrames = { { 25, 16 }, { 27, 16 }, { 33, 16 }, { 35, 15 }, { 37, 15 }, { 39, 15 }, { 41, 16 },
      { 49, 15 }, { 51, 16 }, { 59, 15 }, { 25, 9 }, { 27, 10 }, { 37, 10 }, { 39, 10 }, { 41, 9 }, { 49, 9 },
      { 51, 10 }, { 53, 10 }, { 55, 10 }, { 57, 10 }, { 59, 10 } };

  public int[][] summonFrames = { { 29, 2 }, { 31, 2 }, { 33, 2 }, { 35, 2 }, { 50, 2 }, { 52, 2 }, { 54, 2 },
      { 56, 2 }, { 15, 6 }, { 17, 6 }, { 19, 6 }, { 21, 6 }, { 60, 7 }, { 62, 7 }, { 64, 7 }, { 66, 7 } };

  public int[][] warpFrames = { { 11, 16 }, { 15, 16 }, { 16, 16 }, { 24, 16 }, { 26, 16 }, { 42, 9 }, { 46, 10 },
      { 56, 15 }, { 65, 16 } };

  /**
   * Added to GameConstants.points once per enemy on the first overlap with the player.
   */
  private int points = 300;

  /**
   * kind is both the index into the stage table and the selector for per-kind behaviour in
   * drawPuff and drawVisible.
   */
  public Enemy(int kind, GameCanvas resources) {
    this.kind = kind;
    this.resources = resources;
  }

  public void reset() {
    setState(2);
    active = true;
    // pick the position table for the loaded stage and set width/height
    width = 16;
    height = 16;
    // For a levelIndex outside 0..15 no branch runs and table keeps its previous value, which is
    // null on a first reset.
    if (GameConstants.levelIndex == 0)
      table = idleFrames;
    else if (GameConstants.levelIndex == 1)
      table = walkFrames;
    else if (GameConstants.levelIndex == 2)
      table = jumpFrames;
    else if (GameConstants.levelIndex == 3)
      table = fallFrames;
    else if (GameConstants.levelIndex == 4)
      table = hitFrames;
    else if (GameConstants.levelIndex == 5)
      table = dieFrames;
    else if (GameConstants.levelIndex == 6)
      table = attackFrames;
    else if (GameConstants.levelIndex == 7)
      table = spinFrames;
    else if (GameConstants.levelIndex == 8)
      table = burstFrames;
    else if (GameConstants.levelIndex == 9)
      table = flashFrames;
    else if (GameConstants.levelIndex == 10)
      table = slideFrames;
    else if (GameConstants.levelIndex == 11)
      table = bounceFrames;
    else if (GameConstants.levelIndex == 12)
      table = climbFrames;
    else if (GameConstants.levelIndex == 13)
      table = stompFrames;
    else if (GameConstants.levelIndex == 14)
      table = shootFrames;
    else if (GameConstants.levelIndex == 15)
      table = summonFrames;

    // on stage 0 the first, second and last entries start in fixed states
    if (GameConstants.levelIndex == 0 && this.kind == 0) {
      // On stage 0 the table has 12 entries, so the last-entry case matches kind 11; these checks
      // override the state 2 set by setState above.
      state = 1;
    } else if (GameConstants.levelIndex == 0 && this.kind == 1) {
      state = 2;
    } else if (GameConstants.levelIndex == 0 && this.kind == table.length - 1) {
      state = 3;
    }
    // update our enemy's position
    originX = table[this.kind][0] * 16;
    // Subtracting 2 from the row lifts the sprite two tiles; for idleFrames[0] = {12, 16} this
    // gives originX 192 and originY 224.
    originY = (table[this.kind][1] - 2) * 16;
    // update our start positions
    left = originX;
    // The box sits just above the origin: for the example above, left 192, right 208, top 208 and
    // bottom 224.
    top = originY - height;
    right = left + width;
    startTop = top;
    startLeft = left;
    bottom = top + height;
    startRight = right;
    startBottom = bottom;
  }

  public boolean checkCollision() {
    // The player is treated as a point at (stateCounter, frameCounter) with a box 10 pixels to
    // each side and 30 pixels tall above it; with left 192, a centerX of 185 overlaps because 195
    // > 192.
    int centerX = GameConstants.stateCounter;
    int centerY = GameConstants.frameCounter;
    // score once when the player overlaps this enemy
    if (centerX + 10 > left
        && centerX - 10 < right
        && top < centerY
        && bottom > centerY - 30
        && state != 3) {
      // The state != 3 test keeps points from being added again on later frames. frame is not
      // reset here, unlike setState, so the state 3 animation continues from the current frame
      // value.
      state = 3;
      // add points
      GameConstants.points += points;
    }
    // Returns whether the enemy is still alive; it only turns false in draw() after the state 3
    // animation has run past its last frame.
    return active;
  }

  // puff animation, drawn only for kinds 1, 7 and 9
  public void drawPuff(Graphics g) {
    // The puff uses animation row 4, drawn 50 pixels right of and 10 pixels above the enemy's
    // screen position.
    if (this.kind == 1 || this.kind == 7 || this.kind == 9) {
      resources.toolSprite.drawSpriteAt(originX - GameConstants.cameraX + 50, (originY - GameConstants.cameraY) - 10, 4, frame, 0, g);
      frame++;
      // Wraps to 0 after the last frame of row 4, so the puff loops.
      if (frame > resources.toolSprite.animFrames[4].length - 1)
        frame = 0;
    }
  }

  // on stage 0, kinds 0, 1 and the last one are not drawn
  public void drawVisible(Graphics g) {
    // Stage 0 hides the same three entries that reset() gives fixed states.
    if (GameConstants.levelIndex == 0) {
      if (this.kind != 0 && this.kind != 1 && this.kind != table.length - 1) {
        draw(g);
      }
    } else
      draw(g);
  }

  // real draw method
  public void draw(Graphics g) {
    // draw our enemies at this enemy's state at correct frame
    resources.toolSprite.drawSpriteAt(originX - GameConstants.cameraX, originY - GameConstants.cameraY, state, frame, 0, g);
    // Screen position is the world origin minus the camera offset; frame advances once per call,
    // so animation speed follows the draw rate.
    frame++;
    if (frame > resources.toolSprite.animFrames[this.state].length - 1) {
      // When the frame count passes the end of the animation, state 3 deactivates the enemy
      // instead of looping.
      if (state == 3) {
        active = false;
      } else if (state == 2) {
        // State 2 restarts at frame 0, which gives a continuous idle loop.
        frame = 0;
      }
    }

  }

  // set our enemy state
  private void setState(int new_state) {
    // Resetting frame makes the new state's animation start at its first frame.
    state = new_state;
    frame = 0;

  }

}
