/*
 * Runs the player character of a tile-based platformer, driven by key events and a per-tick
 * update. Key presses choose a facing (lastDir), a velocity from the action table and a state.
 * update() then runs the branch for playerState, and those branches move the player through
 * updatePhysics and probe the levels grid to detect landing, walls and death tiles. render() draws
 * the current frame and advances animEnd1; when the animation wraps it sets setOperation, which
 * update() reads to end timed states. Camera, spawn point, hearts and other shared values live in
 * static GameConstants fields.
 */
import javax.microedition.lcdui.Graphics;

public class GamePlayer {

	private int nums = 1;
	private int rounds = 1;
	private int turns = 1;

	// spawn position per level
	private int[][] location = {{50,288},{50,288},{50,272},{50,256},{50,288},{50,288},{50,304},{50,288},
			{50,304},{50,304},{50,272},{50,288},{50,272},{50,288},{50,304},{50,288},{50,272}};
	/**
	 * Set at the end of every onKeyPress call and cleared only by onKeyRelease, so a held key acts
	 * once and repeated press events are ignored until release.
	 */
	private boolean keyLatch = false;
	/**
	 * When true, the diagonal jump keys no longer change lastDir, so a mid-air jump keeps the
	 * first jump's facing; landing code and findEmptyLine clear it.
	 */
	boolean directionLocked;
	private int dieNum = 0;
	/**
	 * Written by findEmptyLine as the row just above the tile it stopped on; the drop key
	 * multiplies it by 16 to snap playerY, e.g. row 17 gives y 272.
	 */
	private int landingRow;
	private TiledSprite sprite;
	private MapView listener;
	private int lastStateId;
	private int eventCounter;
	private int stepCounter;
	private int frameTotal;
	private int lineStage;
	/**
	 * Jump count since last grounded: 0 on the ground, 1 after the first jump, 2 after the second;
	 * idle resets it through resetCounters.
	 */
	private int jumpIndex;
	private int markIndex = -1;
	private int currentOp;
	/**
	 * True after a straight-up jump, so the apex branch drops straight down with action[29] (0,10)
	 * instead of a diagonal fall.
	 */
	private boolean fall = false;
	/**
	 * Map pixel position; playerY is the feet line (see getBodyPoints), and dividing by 16 gives
	 * the tile row or column.
	 */
	private int playerX;
	private int playerY;
	/**
	 * Evaluated when the object is created, while playerX and playerY are still 0, so these hold
	 * -13, 13 and 40 and do not follow later moves.
	 */
	private int llx = playerX - 13;
	private int headY;
	/**
	 * Marks that the player stepped off an edge while walking; checkLanding then falls the player
	 * or snaps them to ground instead of treating them as standing.
	 */
	private boolean jumpIs = false;
	private int baseY;
	private int rrx = playerX + 13;
	private int lty = playerY + 40;
	private int endX;
	private int endY;
	/**
	 * Per-tick velocity that updatePhysics adds to the position; setMovement only stores it.
	 */
	private int distX;
	private int distY;
	/**
	 * Facing: 0 and 2 are the two values the code uses, and render passes the same number to
	 * drawSpriteAt as the sprite transform.
	 */
	private int lastDir;
	/**
	 * Frame index into animFrames[stateId]; setState resets it to 0 and render advances it by one
	 * per call.
	 */
	private int animEnd1;
	private int frameDelay;
	private int stateTicks;
	/**
	 * Becomes true when render wraps the animation, i.e. one full cycle of the current state has
	 * played; setState clears it, so each timed state waits for a fresh cycle.
	 */
	private boolean setOperation;
	private boolean canJump;
	private boolean inJump = false;
	/**
	 * Tile value under the feet on the previous tick, used to notice the change from a non-29 tile
	 * to 29.
	 */
	private int lastTileBelow;
	private int placeCount = 0;
	private int clockTick2 = 0;
	private int placeCount3 = 0;
	/**
	 * Both boxes hold left, top, right, bottom in map pixels, the layout overlaps() expects; all
	 * zeros when the frame defines no box.
	 */
	protected int[] attackBox = new int[4];
	protected int[] hurtBox = new int[4];
	/**
	 * Copy of lastDir taken in render, so updateHitboxes mirrors the boxes the same way the frame
	 * was drawn.
	 */
	private int renderDirection;
	short[][] animFrames;
	short[][] pixelData;

	/**
	 * Selects the branch update() runs; stateId selects the animation row. setState sets both
	 * together, but several paths change only one of them.
	 */
	protected int playerState;

	protected final int NO_STATE = -1;
	protected final int STATE_0 = 0;
	protected final int STATE_1 = 1;
	protected final int STATE_2 = 2;
	protected final int STATE_3 = 3;
	protected final int STATE_4 = 4;
	protected final int STATE_5 = 5;
	protected final int STATE_6 = 6;
	protected final int STATE_7 = 7;
	protected final int STATE_8 = 8;
	protected final int STATE_9 = 9;
	protected final int STATE_10 = 10;
	protected final int STATE_11 = 11;
	protected final int STATE_12 = 12;
	protected final int STATE_13 = 13;
	protected final int STATE_14 = 14;
	protected final int STATE_15 = 15;
	protected final int STATE_16 = 16;
	protected final int STATE_17 = 17;
	protected final int STATE_18 = 18;
	protected final int STATE_19 = 19;
	protected final int STATE_20 = 20;
	protected final int STATE_21 = 21;
	protected final int STATE_22 = 22;
	protected final int STATE_23 = 23;
	protected final int STATE_24 = 24;
	protected final int STATE_25 = 25;
	protected final int STATE_26 = 26;
	protected final int STATE_27 = 27;
	protected final int STATE_28 = 28;
	protected final int STATE_29 = 29;
	protected final int STATE_31 = 31;
	protected final int stateFall = STATE_3;
	protected final int gameOverState = STATE_15;

	private int stateId;

	private final int OFFSET_0 = 0;
	private final int OFFSET_1 = 1;
	private final int OFFSET_2 = 2;
	private final int OFFSET_3 = 3;
	private final int OFFSET_4 = 4;
	private final int OFFSET_5 = 5;
	private final int OFFSET_6 = 6;
	private final int OFFSET_7 = 7;
	private final int OFFSET_8 = 8;
	private final int OFFSET_9 = 9;
	private final int OFFSET_10 = 10;
	private final int OFFSET_11 = 11;
	private final int OFFSET_12 = 12;
	private final int OFFSET_13 = 13;
	private final int OFFSET_14 = 14;
	private final int OFFSET_15 = 15;
	private final int OFFSET_16 = 16;
	private final int OFFSET_17 = 17;
	private final int OFFSET_18 = 18;
	private final int OFFSET_19 = 19;
	private final int OFFSET_20 = 20;
	private final int OFFSET_21 = 21;
	private final int OFFSET_22 = 22;
	private final int OFFSET_23 = 23;
	private final int OFFSET_24 = 24;
	private final int OFFSET_25 = 25;
	private final int OFFSET_26 = 26;
	private final int OFFSET_27 = 27;
	private final int OFFSET_28 = 28;
	private final int OFFSET_29 = 29;
	private final int OFFSET_30 = 30;
	private final int OFFSET_31 = 31;
	private final int OFFSET_32 = 32;
	private final int OFFSET_33 = 33;
	private final int OFFSET_34 = 34;
	private final int OFFSET_35 = 35;
	private final int OFFSET_36 = 36;
	private final int OFFSET_37 = 37;
	private final int OFFSET_38 = 38;
	private final int OFFSET_39 = 39;
	private final int OFFSET_40 = 40;
	private final int OFFSET_41 = 41;
	private final int OFFSET_42 = 42;
	private final int OFFSET_43 = 43;
	private final int OFFSET_44 = 44;
	private final int OFFSET_45 = 45;
	private final int OFFSET_46 = 46;
	private final int OFFSET_47 = 47;
	private final int OFFSET_48 = 48;
	private final int OFFSET_49 = 49;
	private final int OFFSET_50 = 50;
	private final int OFFSET_51 = 51;
	private final int OFFSET_52 = 52;

	private final int OFFSET_7_2 = 7;

	// movement deltas {dx, dy}
	private int[][] action = {{0,0},{2,0},{-2,0},{8,0},{-8,0},{5,0},
			{-5,0},{6,-16},{-6,-16},{8,-9},{-8,-9},{4,6},{-4,6},{5,5},
			{-5,5},{0,-12},{7,0},{-7,0},{0,0},{0,0},{4,0},{-4,0},
			{-6,7},{6,-5},{3,-3},{-4,2},{-4,-4},{4,2},{-4,2},{0,10},
			{3,3},{-3,3},{4,3},{-4,3},{4,3},{-4,9},{2,1},{-2,1},
			{4,4},{-4,4},{1,20},{-1,20},{4,-2},{-4,1},{5,2},{-5,-2},
			{5,-2},{-6,2},{5,1},{-4,-4},{-6,-3},{4,-3},{-5,3}};

	// when 1, every state change is redirected to state 27
	private int forceFall = 0;

	private final int OFFSET_29_2 = 29;
	private final int FOR_LIMIT = 80;
	private final int OFFSET_31_2 = 31;
	private final int OFFSET_10_2 = 10;
	private final int OFFSET_6_2 = 6;

	/**
	 * Tile grid indexed [row][column]; each cell covers 16x16 map pixels, so row = y/16 and column
	 * = x/16.
	 */
	int[][] levels;

	/**
	 * Builds the player for the stage selected by GameConstants.levelIndex. The map has to be
	 * loaded first so that levels and mapWidth exist before any movement code runs.
	 */
	public GamePlayer(TiledSprite chara) {

		loadLevel();

		System.out.println("GPlayer......正在加载角色..."+GameConstants.levelIndex);
		sprite=chara;

		// These references are what updateHitboxes reads each frame to place the attack and hurt
		// boxes.
		animFrames = sprite.animFrames;
		pixelData = sprite.pixelData;
		// menuIndex picks between two sets of states: at or below 0 the player uses 0/1/2/7/8/9,
		// above 0 it uses 26/28/18/19/27.
		if(GameConstants.menuIndex<=0){
			playerState=STATE_0;
		}else{
			playerState=STATE_26;
		}
		// location has 17 rows, so levelIndex must stay within 0..16 here and in loadLevel.
		setPlayerPosition(location[GameConstants.levelIndex][0],location[GameConstants.levelIndex][1]);
		// The camera starts at the map's left edge regardless of spawn x.
		GameConstants.cameraX=0;

	}

	/**
	 * Besides moving the player, this stores the position in GameConstants.loadedLevel and
	 * loadedStage, which death and respawn read back, so every call also moves the respawn point.
	 */
	private void setPlayerPosition(int x,int y){
		this.playerX=x;
		this.playerY=y;
		GameConstants.loadedLevel=playerX;
		GameConstants.loadedStage=playerY;

	}

	private void setMovement(int dx,int dy){
		this.distX=dx;
		this.distY=dy;
	}

	/**
	 * Applies the velocity, undoes horizontal motion into a 29 tile ahead, clamps to the map,
	 * bounces off the top or a ceiling tile, then scrolls and clamps the camera.
	 */
	private void updatePhysics(){
		playerX+=distX;
		playerY+=distY;
		headY=playerY-30;
		// Each probeLane call builds a new array from the same unchanged position, so the three
		// reads agree.
		int mP = probeLane()[0];
		int rP = probeLane()[1];
		int lP = probeLane()[2];

		// If any probed tile ahead is 29 the horizontal step is reversed: facing right with
		// playerX 100 and distX 2 gives 102, then back to 100; the camera is pulled back too
		// except on level 15.
		if(mP==29 || rP==29 || lP==29){
			if(lastDir==0){
				playerX=playerX - Math.abs(distX);
				if(GameConstants.levelIndex != 15){
					GameConstants.cameraX=GameConstants.cameraX- Math.abs(distX);
				}
				if(playerX>=GameConstants.mapWidth-240){

				}
			}else if(lastDir==2){
				playerX=playerX + Math.abs(distX);
				if(playerX>80 && playerX<GameConstants.mapWidth-80)
					GameConstants.cameraX=GameConstants.cameraX+ Math.abs(distX) ;

			}
		}
		// Keeps x within 0..mapWidth-16 so column lookups stay inside the grid horizontally.
		if(playerX<0){
			playerX=0;
		}else if(playerX>GameConstants.mapWidth-16){
			playerX=GameConstants.mapWidth-16;
		}

		// bounce back when hitting the top of the screen or a ceiling tile
		if((playerY-35)<0 || isTileAbove()){
			// distY was already added once, so subtracting it twice leaves the player on the other
			// side: y 40 with distY -16 becomes 24, then 56.
			playerY=playerY-distY*2;
			// Vertical speed stops; distX % 2 keeps only the parity, so the even jump deltas ±6
			// become 0 and horizontal motion stops too.
			setMovement(distX%2,0);
			if(GameConstants.menuIndex<=0){
				setState(9);
			}else{
				setState(27);
			}
		}

		// The camera follows the player only while x is past 110 (100 on level 16) and more than
		// 100 px from the right edge; at or below 110 it pins to 0.
		if(playerX>110 && playerX<GameConstants.mapWidth-100 && GameConstants.levelIndex!=16){
			GameConstants.cameraX=GameConstants.cameraX+distX;
		}else if(playerX>100 && playerX<GameConstants.mapWidth-100 &&GameConstants.levelIndex==16){
			GameConstants.cameraX=GameConstants.cameraX+distX;
		}
		else if(playerX<=110){
			GameConstants.cameraX=0;
		}

		// Clamps the camera so it never goes negative and at least 240 px of map remain to its
		// right; near the start it re-centres so the player sits 100 px from its left edge.
		if(GameConstants.cameraX<0){
			GameConstants.cameraX=0;
		}else if(240>(GameConstants.mapWidth-GameConstants.cameraX)){
			GameConstants.cameraX=GameConstants.mapWidth-240;
		}else if(playerX-GameConstants.cameraX>100 && playerX<140){
			GameConstants.cameraX=playerX-100;
		}

	}

	/**
	 * Draws at map position minus camera, advances the frame, and flags setOperation on wrap.
	 * updateHitboxes runs after the increment, so the boxes match the frame the next call will
	 * draw.
	 */
	public void render(Graphics g) {
		renderDirection=lastDir;
		if(lastDir==0){
			sprite.drawSpriteAt(playerX-GameConstants.cameraX, playerY-GameConstants.cameraY, stateId, animEnd1, 0, g);
		}else{
			sprite.drawSpriteAt(playerX-GameConstants.cameraX, playerY-GameConstants.cameraY, stateId, animEnd1, 2, g);
		}
		GameConstants.lastKey=lastDir;
		// Turns the sound flag on when the state 4 animation reaches its third-from-last frame.
		if(stateId==4 && animEnd1==sprite.animFrames[stateId].length-3){
			GameConstants.soundOn=true;
		}
		animEnd1++;
		if(animEnd1 > sprite.animFrames[stateId].length-1){
			animEnd1 = 0;
			setOperation=true;
		}
		updateHitboxes();
		GameConstants.stateCounter=playerX;
		GameConstants.frameCounter=playerY;
	}

	/**
	 * Releasing any key clears the latch and sound; walking and running states fall back to idle
	 * so movement stops with the key.
	 */
	public void onKeyRelease(int key) {
		keyLatch = false;
		GameConstants.soundOn=false;
		if((playerState==STATE_1 || playerState==STATE_2 || playerState==STATE_17 || playerState==STATE_28)
				&& playerState!=STATE_29){
			setState(0);
		}

		// Releasing during a second jump while in state 12 swaps to a diagonal fall: velocity
		// (4,6) or (-4,6) with state 8, or state 19 in the menuIndex > 0 set.
		if(jumpIndex==2 && stateId!=STATE_15 && playerState == STATE_12){
			inJump = false;
			if(lastDir == 0){
				setMovement(action[11][0], action[11][1]);
			}else if(lastDir==2){
				setMovement(action[12][0], action[12][1]);
			}
			if(GameConstants.menuIndex<=0){
				setState(STATE_8);
			}else{
				setState(STATE_19);
			}

		}

	}

	public int getStepCounter() {
		return stepCounter;
	}

	/**
	 * stepCounter tracks the attack combo: 1 after the first strike, 2 after the follow-up, and 0
	 * when the animation finishes.
	 */
	public void setStepCounter(int stepCounter) {
		this.stepCounter = stepCounter;
	}

	/**
	 * Key codes 48–57 are the characters '0'–'9'. '6' moves right, '4' moves left, '1' and '3'
	 * jump diagonally, '2' jumps straight up, '5' fires, '8' drops. Nothing is handled while the
	 * keyLatch is set or while dying in state 15.
	 */
	public void onKeyPress(int key) {

		// No key is handled while a press is latched or while the player is dying in state 15.
		if(!this.keyLatch && playerState!=15 && stateId!=15){
			if(key == 54 || key == -4){
				// move right
				if(playerState==0 || playerState == 26){
					lastDir = 0;
					// Either walk method moves in direction lastDir: startWalkRight enters state
					// 28 at 8 px per tick, startWalkLeft enters state 1 at 2 px per tick.
					if(GameConstants.menuIndex > 0){
						startWalkRight(lastDir);
					}else{
						startWalkLeft(lastDir);
					}
				}
			}else if(key == 52 || key == -3){
				// move left
				if(playerState==0 || playerState == 26){
					lastDir = 2;
					if(GameConstants.menuIndex > 0){
						startWalkRight(lastDir);
					}else{
						startWalkLeft(lastDir);
					}
				}
			}else if(key == 49 || key == 51){
				// diagonal jump
				if(playerState != 15 && stateId != 15){
					System.out.println("GPlayer......角色状态..."+setOperation+"..."+stateId+"..."+playerState);
					if(!this.directionLocked){
						if(key == 49){
							lastDir = 2;
						}else if(key == 51){
							lastDir = 0;
						}
					}
					// Jumping again in mid-air takes jumpIndex from 1 to 2. It works only when
					// GameConstants.doubleJumpUpgrade > 0, so at most two jumps happen before landing
					// resets jumpIndex to 0.
					if(playerState == STATE_7 || playerState == STATE_9 || playerState == STATE_8){
						this.directionLocked = true;
						if(jumpIndex == 1 && GameConstants.doubleJumpUpgrade > 0){
							if (lastDir == 0) {
								setMovement(action[7][0], action[7][1]);
							} else if (lastDir == 2) {
								setMovement(action[8][0], action[8][1]);
							}
							if(GameConstants.menuIndex <= 0){
								startJumpUp(lastDir);
								playerState = STATE_7;
								jumpIndex = 2;
								inJump = true;
							}else{
								startJump(lastDir);
								playerState = STATE_18;
							}
						}
					}else if(playerState == STATE_0 || playerState == STATE_26){
						System.out.println("direct===="+lastDir);
						// A ground jump needs jumpIndex 0; action[7] is (6,-16) and action[8] is
						// (-6,-16), the start velocity that state 7 then slows.
						if(jumpIndex == 0){
							if (lastDir == 0) {
								System.out.println("右上方跳");
								setMovement(action[7][0], action[7][1]);
							} else if (lastDir == 2) {
								System.out.println("左上方跳");
								setMovement(action[8][0], action[8][1]);
							}
							if(GameConstants.menuIndex <= 0){
								startJumpUp(lastDir);
								playerState = STATE_7;
								jumpIndex = 1;
								inJump = true;
							}else{
								startJump(lastDir);
								playerState = STATE_18;
							}
						}
					}else if(playerState == STATE_17 || playerState == STATE_28){
						jumpIndex = 1;
						startJump(lastDir);
						playerState=STATE_18;
					}else if(playerState == STATE_18 || playerState == STATE_27 || playerState == STATE_19){
						jumpIndex = 2;
						startJump(lastDir);
						playerState=STATE_18;
					}
				}
			}else if(key == 50 || key == -1){
				// jump straight up
				if(playerState == STATE_7 || playerState == STATE_9 || playerState == STATE_8){
					if(jumpIndex == 1 && GameConstants.doubleJumpUpgrade > 0){
						if (lastDir == 0) {
							setMovement(action[15][0], action[15][1]);
						} else if (lastDir == 2) {
							setMovement(action[15][0], action[15][1]);
						}
						fall=true;
						startJumpUp(lastDir);
						playerState = STATE_7;
						jumpIndex = 2;
						inJump = true;
					}
				}else if(playerState == STATE_0 || playerState == STATE_26){
					if(jumpIndex == 0){
						fall=true;
						if (lastDir == 0) {
							setMovement(action[15][0], action[15][1]);
						} else if (lastDir == 2) {
							setMovement(action[15][0], action[15][1]);
						}
						if(GameConstants.menuIndex <= 0){
							startJumpUp(lastDir);
							playerState = STATE_7;
							jumpIndex = 1;
							inJump = true;
						}else{
							startJump(lastDir);
							playerState = STATE_18;
						}
					}
				}else if(playerState == STATE_17 || playerState == STATE_28){
					jumpIndex = 1;
					startJump(lastDir);
					playerState=STATE_18;
				}else if(playerState == STATE_18 || playerState == STATE_27 || playerState == STATE_19){
					jumpIndex = 2;
					startJump(lastDir);
					playerState=STATE_18;
				}
			}else if(key == 53 || key == -5){
				// fire
				if(GameConstants.hitCount == 1){
					GameConstants.hitCount = 2;
				}
				// When vibrateOn, hasSave and debugMode are all true, the fire key only clears the
				// three flags and attacks nothing.
				if(GameConstants.vibrateOn == true && GameConstants.hasSave == true && GameConstants.debugMode==true){
					System.out.println("GPlayer......败了,继续游戏..."+dieNum);
					GameConstants.debugMode = false;
					GameConstants.hasSave = false;
					GameConstants.vibrateOn = false;
				}else if(playerState==STATE_4){
					setState(5);
					stepCounter=2;
				}else if(playerState==0 && GameConstants.attackUpgrade>0){
					if(stepCounter==0){
						setState(4);
						stepCounter=1;
					}
				}else if(playerState==2){
					startDash(lastDir);
					setState(STATE_22);
				}else if(playerState==17 || playerState==28){
					setState(STATE_20);
				}
			}else if(key != 48 && (key == 56 || key == -2)
					&& (playerState == STATE_7 || playerState == STATE_9 || playerState == STATE_8
					|| playerState == STATE_24 || playerState == STATE_25)){
				// drop down while in the air
				if(findEmptyLine() != 29 && findEmptyLine() != 80){
					setState(STATE_12);
					// isFeetDeadZone already sets state 15 itself when the tile is 10; this line
					// sets it again and skips the dive.
					if(isFeetDeadZone() == 10){
						System.out.println("GPlayer......直接降落死亡");
						playerState = STATE_15;
					}else{
						System.out.println("GPlayer......直接将未落死亡");
						setState(STATE_12);
					}
				}else{
					playerY = landingRow*16;
					GameConstants.screenModeAlt = playerY;
					setState(STATE_23);
				}
			}
		}
		// The latch is set after every press, even one that did nothing, so a second key is
		// ignored until release.
		if(!this.keyLatch){
			keyLatch = true;
		}
	}

	public void update() {

		// Below y 320 the player dies, unless the death animation is already playing.
		if(playerY>320 && stateId != 15){
			System.out.println("GPlayer......出屏死亡");
			setState(15);
		}

		switch(playerState){
			case STATE_0:
			case STATE_26:
				// Standing resets the lives-lost count, sound, score value and jump counters.
				dieNum = 0;
				GameConstants.soundOn=false;
				GameConstants.totalScore=0;
				resetCounters();
				if(stateId!=0 && GameConstants.menuIndex<=0){
					setState(0);
				}else if(GameConstants.menuIndex>0){
					if(animEnd1<sprite.animFrames[stateId].length){
						animEnd1++;
					}
					setState(26);
				}
				if(jumpIndex!=0)
					jumpIndex=0;
				fall=false;
				// Idle still checks the ground each tick, so standing over a gap or on tile 10
				// starts a fall or death.
				checkLanding();
				GameConstants.screenModeAlt = playerY;
				break;
			case STATE_1:
				// lineStage counts walking ticks: ticks 1 and 2 walk at 2 px, and from tick 3
				// startHop switches to the faster run state.
				lineStage++;
				if (lineStage <= 2) {
					// Values 3, 5 or 2 from the column scan switch to the run at once instead of
					// walking.
					if (scanTopTile() == 3
							|| scanTopTile() == 5
							|| scanTopTile() == 2) {
						startHop(lastDir);
					} else {
						// Nothing under the feet: the walk turns into a slow sinking step, (2,1)
						// or (-2,1), with jumpIs set.
						if (tileBelowIsEmpty()== 0) {
							jumpIs = true;
							if (lastDir == 0) {
								setMovement(action[36][0], action[36][1]);
							} else if (lastDir == 2) {
								setMovement(action[37][0], action[37][1]);
							}
						} else {
							if(feetCollisionTile() != 29 && tileBelowIsEmpty() == 29){
								startWalkLeft(lastDir);
								jumpIs=false;
							}
						}
						// Recorded before updatePhysics, so the next tick compares against the
						// tile under the old position.
						lastTileBelow = tileBelowIsEmpty();
						updatePhysics();
					}

				} else {
					startHop(lastDir);

				}
				break;
			case STATE_2:
			case STATE_17:
			case STATE_28:
				// Running: the first tick with nothing below sinks at (4,4) or (-4,4); reaching 29
				// from a non-29 tile restores the run through startHop; staying over nothing
				// enters the state 29 fall.
				if ((tileBelowIsEmpty() == 0) && !jumpIs) {
					jumpIs = true;
					if (lastDir == 0) {
						setMovement(action[38][0], action[38][1]);
					} else if (lastDir== 2) {
						setMovement(action[39][0], action[39][1]);
					}

				} else {
					if (lastTileBelow != 29 && tileBelowIsEmpty() == 29) {
						startHop(lastDir);
						jumpIs = false;
					} else {
						if(tileBelowIsEmpty() == 0){
							System.out.println("GPlayer......悬空后待机");
							if(playerState!=STATE_29){
								setState(STATE_29);
							}
						}
					}
				}
				lastTileBelow = tileBelowIsEmpty();
				updatePhysics();
				break;
			// Knockback: while hearts stay non-negative the player slides 4 px left per tick (not
			// past x 35), dragging the camera, and returns to idle whenever screenMode is a
			// multiple of 10.
			case STATE_3:
				setState(3);
				if(GameConstants.hearts<0){
					setState(15);
				}else{
					if(playerX>35){
						playerX = playerX - 4;
						GameConstants.cameraX=GameConstants.cameraX-4;
						if(GameConstants.cameraX<0){
							GameConstants.cameraX=0;
						}
					}
					System.out.println("GPlayer......"+playerX+"..."+GameConstants.cameraX);
					if(GameConstants.screenMode%10 == 0){
						setState(0);
					}
				}
				break;
			case STATE_4:
			case STATE_5:
				if(hurtBox[0] > 0){
					GameConstants.totalScore = 4;
				}
				if (playerState ==STATE_5 && stateId==4  && setOperation && stepCounter==2){

					setState(5);
					stepCounter=3;
				} else if (playerState ==STATE_4 && stateId==4  && setOperation){
					stepCounter=0;
				}

				// Any finished attack animation ends the combo and returns to idle.
				if (setOperation){
					stepCounter=0;
					setState(0);
				}
				break;
			case STATE_7:
				// Rising: distY gains 2 per tick until it passes -3. From -16 the rise runs -14,
				// -12 … -2 over seven ticks, then state 9 begins with distY 0.
				if(distY>-3){
					setState(9);
				}
				if(distY<-3)
					distY=distY+2;
				else
					distY=0;
				updatePhysics();
				break;
			case STATE_8:
				// Only the animation row is forced to 8; animEnd1 is not reset, so the current
				// frame keeps playing.
				if(stateId!=8){
					stateId=8;
				}
				updatePhysics();
				accelerateFall(lastDir);
				break;
			case STATE_9:
				// Apex: a single jump, or one without inJump, falls in state 8. A second jump
				// glides in state 24, and the later setMovement replaces the first, so the glide
				// starts at (4,2) or (-4,2).
				updatePhysics();
				if(jumpIndex==1 || !inJump){
					System.out.println("GPlayer......已经到了顶点，无降落伞");
					if (lastDir == 0) {
						if(fall){
							setMovement(action[29][0], action[29][1]);
						}else{
							setMovement(action[11][0], action[11][1]);
						}
					} else if (lastDir== 2) {
						if(fall){
							setMovement(action[29][0], action[29][1]);
						}else{
							setMovement(action[12][0], action[12][1]);
						}
					}
					setState(STATE_8);
				}else if(jumpIndex==2 && inJump){
					System.out.println("GPlayer......已经到了顶点，有将落伞");
					if (lastDir == 0) {
						if(fall){
							setMovement(action[29][0], action[29][1]);
						}else{
							setMovement(action[11][0], action[11][1]);
						}
					} else if (lastDir== 2) {
						if(fall){
							setMovement(action[29][0], action[29][1]);
						}else{
							setMovement(action[12][0], action[12][1]);
						}
					}
					if (lastDir == 0) {
						setMovement(action[27][0], action[27][1]);
					} else if (lastDir== 2) {
						setMovement(action[28][0], action[28][1]);
					}
					setState(STATE_24);
				}
				break;
			case STATE_12:
				// Diving moves 1 px sideways and 20 px down per tick; a 10 tile under the feet
				// kills.
				if(tileBelowIsEmpty() == 10){
					System.out.println("GPlayer......下蹲死亡");
					playerState=STATE_15;
				}
				GameConstants.totalScore = 4;
				if (lastDir == 0) {
					setMovement(action[40][0], action[40][1]);
				} else if (lastDir == 2) {
					setMovement(action[41][0], action[41][1]);
				}
				updatePhysics();
				break;
			case STATE_15:
				// Entering death resets the frame and setOperation, so the wait below covers one
				// full death animation.
				if(stateId!=15){
					stateId=15;
					animEnd1=0;
					setOperation=false;
					System.out.println("GPlayer......死亡了..."+stateId);
				}
				// Death completes only after one full cycle of the death animation. The player
				// then returns to the stored spawn, and a heart is taken only while hearts > 0.
				if(setOperation==true && stateId == 15){
					System.out.println("GPlayer......死亡结束，继续播放广告");
					playerX=GameConstants.loadedLevel;
					playerY=GameConstants.loadedStage;
					GameConstants.cameraX=0;
					setMovement(action[29][0], action[29][1]);
					// Uses enterAdState rather than setState, so the forceFall redirect to state
					// 27 is not applied here.
					enterAdState(31);
					if(GameConstants.hearts>0)
						GameConstants.hearts--;
				}else{
					System.out.println("GPlayer......位置..."+stateId+"..."+playerState);
				}
				break;
			case STATE_18:
				updatePhysics();
				// After one jump cycle forceFall is set, so setState(27) and any later setState
				// call land in state 27 until the STATE_27 branch clears it.
				if(setOperation){
					forceFall=1;
					setState(27);
				}
				break;
			case STATE_19:
				// Descends at (5,5) or (-5,5) until startLanding finds something underfoot.
				startLanding(lastDir);
				updatePhysics();
				break;
			case STATE_20:
				if(setOperation){
					setState(0);
				}
				break;
			case STATE_22:
				GameConstants.totalScore = 4;
				updatePhysics();
				if(setOperation){
					setState(0);
				}
				break;
			case STATE_23:
				GameConstants.totalScore = 4;
				if(setOperation){
					setState(0);
				}
				break;
			case STATE_24:
				fallStep(lastDir);
				// After one full cycle the glide moves on to state 25, which keeps the same
				// per-tick fall step.
				if(setOperation){
					if(lastDir==0){
						setMovement(distX, distY);
					}else if(lastDir==2){
						setMovement(distX, distY);
					}
					setState(STATE_25);
				}
				updatePhysics();
				break;
			case STATE_25:
				fallStep(lastDir);
				updatePhysics();
				break;
			case STATE_27:
				if(setOperation){
					this.forceFall=0;
					setState(19);
				}
				break;
			case STATE_29:
				if(stateId!=STATE_29){
					stateId=STATE_29;
				}
				setMovement(action[29][0], action[29][1]);
				checkLanding();
				break;
			case STATE_31:
				// Runs once: vibrateOn is set before respawn, so later ticks skip this until the
				// fire-key branch clears the flag; respawn itself switches to state 0.
				if(GameConstants.vibrateOn == false && stateId != STATE_15){
					System.out.println("GPlayer......广告时间开始");
					GameConstants.vibrateOn=true;
					updatePhysics();
					respawn();
				}
				break;
			default:
				break;

		}

	}

	/**
	 * Only switches state; the caller sets the velocity first.
	 */
	private void startJumpUp(int lastDir) {
		setState(STATE_7);
	}

	/**
	 * Falling speeds up by 4 on even screenMode ticks while below 12, so from 6 it goes 10 then
	 * 14. On tile 29 the player lands at feetRowHelper()*16, i.e. y rounded down to a multiple of
	 * 16.
	 */
	private void accelerateFall(int lastDir) {
		if(stateId !=STATE_8 && stateId !=STATE_24 && stateId !=STATE_25){
			stateId=STATE_8;
		}
		if(distY<12 && GameConstants.screenMode%2 == 0){
			distY = distY + 4;
			System.out.println("GPlayer......变更普通降速度..."+distY);
		}

		if(tileBelowIsEmpty() == 29){
			directionLocked = false;
			System.out.println("GPlayer......1站在地上79");
			playerY = feetRowHelper()*16;
			setState(STATE_0);
			setMovement(action[0][0], action[0][1]);
			jumpIs = false;
		}
	}

	private void startJump(int lastDir) {

		if (lastDir == 0) {
			setMovement(action[7][0], action[7][1]);
		} else if (lastDir == 2) {
			setMovement(action[8][0], action[8][1]);
		}
		setState(STATE_18);
	}

	/**
	 * Keeps the descent velocity until any tile is found underfoot, then stops; it returns to idle
	 * only once the current animation has finished.
	 */
	private void startLanding(int lastDir) {

		if (lastDir == 0) {
			setMovement(action[13][0], action[13][1]);
		} else if (lastDir == 2) {
			setMovement(action[14][0], action[14][1]);
		}
		if(tileBelowIsEmpty() != 0){
			if (setOperation){
				setState(STATE_0);
			}
			setMovement(action[0][0], action[0][1]);
		}


	}

	/**
	 * Adds 2 to fall speed on even screenMode ticks while below 15, and every tenth tick slows
	 * sideways speed by 1 toward ±4 (6, 5, 4). accelerateFall then adds its own increment and
	 * ground check.
	 */
	private void fallStep(int lastDir) {
		if(distY<15){
			if(GameConstants.screenMode%2 == 0){
				distY = distY + 2;
			}
		}
		if(GameConstants.screenMode%10 == 0){
			if(lastDir==0){
				if(distX>4){
					distX = distX - 1;
				}
			}else if(lastDir==2){
				if(distX<-4){
					distX = distX + 1;
				}
			}
			System.out.println("GPlayer......降落的加速度x..."+distX);
		}
		accelerateFall(lastDir);
		if(tileBelowIsEmpty() == 29){
			System.out.println("GPlayer......2站在地上79");
			directionLocked = false;
			playerY = feetRowHelper()*16;
			setState(STATE_0);
			setMovement(action[0][0], action[0][1]);
			jumpIs = false;
		}
	}

	/**
	 * Enters walking state 1 at 2 px per tick and checks the ground right away.
	 */
	private void startWalkLeft(int lastDir) {
		if(playerState!=STATE_1){
			playerState=STATE_1;
		}
		if(stateId!=STATE_1){
			setState(STATE_1);
		}
		if (lastDir == 0) {
			setMovement(action[1][0], action[1][1]);
		} else if (lastDir == 2) {
			setMovement(action[2][0], action[2][1]);
		}
		checkLanding();
	}

	/**
	 * Enters state 28 at 8 px per tick and checks the ground right away.
	 */
	private void startWalkRight(int lastDir) {
		if(playerState!=STATE_28){
			playerState=STATE_28;
		}
		if(stateId!=STATE_28){
			setState(STATE_28);
		}
		if (lastDir == 0) {
			setMovement(action[3][0], action[3][1]);
		} else if (lastDir == 2) {
			setMovement(action[4][0], action[4][1]);
		}
		checkLanding();
	}

	private void landOnFeet() {
		if(tileBelowIsEmpty() == 29){
			playerY = findEmptyLine()*16;
		}
	}

	/**
	 * menuIndex 0 runs in state 2 at 8 px per tick; otherwise state 28 at 5 px.
	 */
	private void startHop(int lastDir) {
		if(GameConstants.menuIndex==0){
			playerState=STATE_2;
			setState(STATE_2);
			if (lastDir == 0) {
				setMovement(action[3][0], action[3][1]);
			} else if (lastDir == 2) {
				setMovement(action[4][0], action[4][1]);
			}
		}else{
			playerState=STATE_28;
			setState(STATE_28);
			if (lastDir == 0) {
				setMovement(action[5][0], action[5][1]);
			} else if (lastDir == 2) {
				setMovement(action[6][0], action[6][1]);
			}
		}
		checkLanding();
	}

	/**
	 * Sets only the state field and velocity, (7,0) or (-7,0); the caller's setState(22) resets
	 * the animation.
	 */
	private void startDash(int lastDir) {
		playerState=STATE_22;
		if (lastDir == 0) {
			setMovement(action[16][0], action[16][1]);
		} else if (lastDir == 2) {
			setMovement(action[17][0], action[17][1]);
		}
	}

	/**
	 * Returns to the stored spawn and places the camera 100 px left of it when possible: spawn x
	 * 300 gives camera 200, spawn x 50 gives 0.
	 */
	private void respawn(){
		System.out.println("GPlayer......新血");
		setState(0);
		setMovement(action[0][0], action[0][1]);
		setPlayerPosition(GameConstants.loadedLevel, GameConstants.loadedStage);
		if((GameConstants.loadedLevel-100)>=0){
			GameConstants.cameraX=GameConstants.loadedLevel-100;
		}else{
			GameConstants.cameraX=0;
		}

	}

	/**
	 * With jumpIs set, a 10 tile kills, 29 snaps the player onto the ground row and idles,
	 * anything else falls 10 px. Without jumpIs, tiles other than 29 or 80 start the state 29
	 * fall, landing at once if the step reaches 29.
	 */
	private void checkLanding() {

		if (jumpIs) {

			if (tileBelowIsEmpty() == 10) {// 地洞的值是10
				System.out.println("GPlayer......悬空后落地死亡..."+playerY);
				setState(STATE_15);
			}
			if (tileBelowIsEmpty() == 29) {
				jumpIs = false;
				playerY = findSolidRow() * 16;
				GameConstants.screenModeAlt = playerY;
				setState(0);
			} else {
				setMovement(action[29][0], action[29][1]);
				updatePhysics();
			}
		} else{
			if(tileBelowIsEmpty() ==10){
				System.out.println("GPlayer......死了啊死了啊..."+playerY);
				setState(STATE_15);
			}else if(tileBelowIsEmpty() !=29 && tileBelowIsEmpty()!=80){
				setMovement(action[29][0], action[29][1]);
				if(playerState!=STATE_29){
					setState(STATE_29);
				}

				updatePhysics();

				System.out.println("GPlayer......不是云和地..."+tileBelowIsEmpty());
				if(tileBelowIsEmpty() ==29){

					System.out.println("GPlayer......不是云和地，但也落地..."+tileBelowIsEmpty());
					if(playerState !=0){
						playerY = findSolidRow() * 16;
						setState(STATE_0);
					}
				}
			}

		}

	}

	/**
	 * Every state change restarts the animation and clears setOperation, so a state's completion
	 * is always measured from its own first frame; forceFall overrides the requested state.
	 */
	protected void setState(int i) {
		lastStateId = stateId;
		animEnd1 = 0;
		stateId = i;
		setOperation=false;
		stateTicks=0;
		playerState=i;
		if(forceFall == 1){
			playerState=STATE_27;
			stateId=STATE_27;
		}
	}

	/**
	 * Only type 31 is handled; stateId 0 means the idle animation plays while playerState is 31.
	 */
	private void enterAdState(int adType) {

		if(adType == 31){
			lastStateId = stateId;
			stateId = 0;
			setOperation=false;
			animEnd1 = 0;
			stateTicks = 0;
			playerState=adType;
			jumpIs = false;

		}

	}

	private void resetCounters() {

		if (lineStage != 0) {

			lineStage = 0;

		}
		jumpIndex = 0;

	}

	/**
	 * All three points share playerX; the y values are head, waist and feet.
	 */
	private int[] getBodyPoints(){
		int[] temp = new int[6];

		temp[0] = playerX;
		temp[1] = playerX;
		temp[2] = playerX;
		temp[3] =  playerY - 32;//头部y坐标
		temp[4] =  playerY - 16;//上下身的分界线y坐标
		temp[5] =  playerY;//脚部y坐标

		return temp;
	}

	// tiles just ahead of the player at head, waist and foot height
	private int[] probeLane(){
		// The probe column sits 10 px ahead of the facing. Rows are clamped only at the grid
		// bottom: x 100 facing right with y 288 reads column 6 at rows 16, 17 and 18.
		int[] lanes = new int[3];
		int col1 = 0, col2 = 0, col3 = 0;

		int[] pos = getBodyPoints();

		int cx = 0;
		if(lastDir ==0){
			cx = 10;
		}else{
			cx = -10;
		}

		col1 = (pos[0] + cx)/16;
		int cRow1 = pos[3]/16;
		if(cRow1 >levels.length-1)
			cRow1=levels.length-1;
		lanes[0] = levels[cRow1][col1];

		col2 = (pos[1] + cx)/16;
		int cRow2 = pos[4]/16;
		if(cRow2>levels.length-1)
			cRow2=levels.length-1;
		lanes[1]  = levels[cRow2][col2];

		col3 = (pos[2] + cx)/16;
		int cRow3 = pos[5]/16;
		if(cRow3>levels.length-1)
			cRow3=levels.length-1;
		lanes[2]  = levels[cRow3][col3];

		return lanes;
	}

	/**
	 * True only for tile 31 and only while rising or at the apex (states 7 or 9). The row is 20 px
	 * above the feet; the column is playerX-16 when facing right and playerX+6 when facing left.
	 */
	private boolean isTileAbove(){

		int Row = 0;
		int minTouch = 0;
		if(lastDir ==0){
			Row = (playerY - 20)/16;
			minTouch = (playerX-16)/16;
		}else if(lastDir ==2){
			Row = (playerY - 20)/16;
			minTouch = (playerX + 6)/16;
		}

		if((levels[Row][minTouch] == 31 || levels[Row][minTouch] == 31) &&
				(playerState==STATE_7 || playerState==STATE_9)){
			return true;
		}else{
			return false;
		}

	}

	/**
	 * Returns the first positive tile value under the feet, checking column playerX+6 then
	 * playerX-6, or 0 when both are empty; the value is also left in GameConstants.CENTER_Y. y 288
	 * reads row 19.
	 */
	private int tileBelowIsEmpty(){
		int minTouch = 0;
		int trueY = 0;
		trueY = (playerY + 16)/16;
		minTouch = 0;
		minTouch = (playerX + 6)/16;

		if(trueY > levels.length-1){
			trueY = levels.length-1;
		}
		GameConstants.CENTER_Y=levels[trueY][minTouch];
		if(GameConstants.CENTER_Y>0){
			return GameConstants.CENTER_Y;
		}

		minTouch = (playerX-6)/16;
		GameConstants.CENTER_Y=levels[trueY][minTouch];
		if(GameConstants.CENTER_Y>0){
			return GameConstants.CENTER_Y;
		}
		return 0;
	}

	/**
	 * (playerY+16)/16 - 1 equals playerY/16 for non-negative y, the row holding the feet.
	 */
	private int feetRowHelper(){
		int trueY = (playerY + 16)/16;
		int minTouch = 0;
		minTouch = (playerX-6)/16;
		return trueY -1;
	}

	/**
	 * Checks only the left-foot column and sets state 15 itself when that tile is 10.
	 */
	private int isFeetDeadZone(){
		int trueY = (playerY + 16)/16;
		int minTouch = 0;
		minTouch = (playerX-6)/16;
		if(trueY > levels.length-1){
			trueY = levels.length-1;
		}
		GameConstants.CENTER_Y=levels[trueY][minTouch];
		if(GameConstants.CENTER_Y==10){
			System.out.println("GPlayer......触底死亡");
			playerState= STATE_15;
		}
		return GameConstants.CENTER_Y;
	}

	/**
	 * Scans down from three rows above the row under the feet for the first 29, right column then
	 * left, and returns the row above it, or 0. y 280 scans from row 15; a 29 at row 19 returns
	 * 18, giving y 288.
	 */
	private int findSolidRow(){
		int trueY = (playerY + 16)/16;
		int minTouch = 0;
		minTouch = (playerX+6)/16;
		for(int i = trueY-3;i<levels.length;i++){
			if(levels[i][minTouch]==29)
				return i-1;
		}
		minTouch = (playerX-6)/16;
		for(int i = trueY-3;i<levels.length;i++){
			if(levels[i][minTouch]==29)
				return i-1;
		}
		return 0;
	}

	/**
	 * Facing decides which column is scanned. The scan stops at the first 80, 29 or 10, and for 80
	 * and 29 landingRow records the row above. The result is 0 when the column holds none of them.
	 */
	private int findEmptyLine(){
		int trueY = 0;
		int curIndex = 0;
		int minTouch = 0;
		if(lastDir == 0){
			minTouch = (playerX+6)/16;
		}else if(lastDir == 2){
			minTouch = (playerX-6)/16;
		}
		if(lastDir != 1){
			trueY = (playerY + 16)/16;
			// The scan starts at the feet row itself (playerY/16) and runs to the grid bottom.
			for(int i = trueY-1;i<levels.length;i++){
				curIndex=levels[i][minTouch];
				System.out.println("GPlayer......getNowCol当前脚下列..."+trueY+"..."+minTouch+"..."+i+"..."+curIndex);
				if(curIndex == 80){
					landingRow=i-1;
					return 80;
				}else if(curIndex == 29){
					directionLocked=false;
					System.out.println("GPlayer......下蹲降落时脚下");
					landingRow=i-1;
					return 29;
				}else if(curIndex == 10){
					System.out.println("GPlayer......当前脚下try..."+trueY+"..."+minTouch+"..."+levels.length+"..."+levels[0].length+"..."+playerY);
					return 10;
				}
			}
		}
		return 0;
	}

	/**
	 * Reads the trailing foot's column (playerX-6 when facing right) under the feet and stores it
	 * in GameConstants.feetTile.
	 */
	private int feetCollisionTile(){
		int trueY = 0;
		int minTouch = 0;
		if(lastDir == 0){
			trueY = (playerY + 16)/16;
			minTouch = (playerX-6)/16;
			GameConstants.feetTile=levels[trueY][minTouch];
			return GameConstants.feetTile;
		}else if(lastDir == 2){
			trueY = (playerY + 16)/16;
			minTouch = (playerX+6)/16;
			GameConstants.feetTile=levels[trueY][minTouch];
			return GameConstants.feetTile;
		}
		return 0;
	}

	// returns 29 if any ground tile lies in the column from row 8 down, else the last non-empty tile seen there, or 0
	private int scanTopTile(){
		int trueY = 0;
		int minTouch = 0;
		GameConstants.scanTile = 0;
		if(lastDir == 0){
			trueY =(playerY + 16)/16;
			minTouch = (playerX+6)/16;
			// The scan always starts at row 8 regardless of the player's height.
			for(int i = 8;i<levels.length;i++){
				if(levels[i][minTouch]==29){
					return 29;
				}else if(levels[i][minTouch]>0){
					GameConstants.scanTile = levels[i][minTouch];
				}
			}
			return GameConstants.scanTile;
		}else if(lastDir == 2){
			trueY =(playerY + 16)/16;
			minTouch = (playerX-6)/16;
			for(int i = 8;i<levels.length;i++){
				if(levels[i][minTouch]==29){
					return 29;
				}else if(levels[i][minTouch]>0){
					GameConstants.scanTile = levels[i][minTouch];
				}
			}
			return GameConstants.scanTile;
		}
		return 0;
	}

	/**
	 * Moves only the player; the camera does not follow this shift.
	 */
	public void shiftRightBy7() {
		this.playerX += 7;
	}

	/**
	 * Each branch picks that stage's grid; mapWidth in pixels is columns times 16, so 100 columns
	 * give 1600.
	 */
	private void loadLevel() {
		if(GameConstants.levelIndex == 0){
			levels = new TutorialStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 1){
			levels = new FirstStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 2){
			levels = new SecondStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 3){
			levels = new ThirdStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 4){
			levels = new FourthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 5){
			levels = new FifthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 6){
			levels = new SixthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 7){
			levels = new SeventhStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 8){
			levels = new EighthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 9){
			levels = new NinthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 10){
			levels = new TenthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 11){
			levels = new EleventhStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 12){
			levels = new TwelfthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 13){
			levels = new ThirteenthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 14){
			levels = new FourteenthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 15){
			levels = new FifteenthStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}else if(GameConstants.levelIndex == 16){
			levels = new FinalStage().tiles;
			GameConstants.mapWidth = levels[0].length * 16;
		}
	}

	/**
	 * Frame entries 4–7 give the attack rectangle and 8–11 the hurt rectangle as offsets from the
	 * player. Facing left mirrors them: with entries 4 and 6 at 2 and 20 and x 100, the box spans
	 * 102–120 facing right and 80–98 facing left.
	 */
	public void updateHitboxes() {
		final short frame = this.animFrames[this.stateId][this.animEnd1];
		if (this.pixelData[frame].length > 4) {
			if (this.renderDirection == 2) {
				this.attackBox[0] = this.playerX - this.pixelData[frame][6];
			}
			else {
				this.attackBox[0] = this.playerX + this.pixelData[frame][4];
			}
			this.attackBox[1] = this.playerY + this.pixelData[frame][5];
			this.attackBox[2] = this.attackBox[0] + this.pixelData[frame][6] - this.pixelData[frame][4];
			this.attackBox[3] = this.attackBox[1] + this.pixelData[frame][7] - this.pixelData[frame][5];
		}
		else {
			for (int i = 0; i < this.attackBox.length; ++i) {
				this.attackBox[i] = 0;
			}
		}
		if (this.pixelData[frame].length > 8) {
			if (this.renderDirection == 2) {
				this.hurtBox[0] = this.playerX - this.pixelData[frame][10];
			}
			else {
				this.hurtBox[0] = this.playerX + this.pixelData[frame][8];
			}
			this.hurtBox[1] = this.playerY + this.pixelData[frame][9];
			this.hurtBox[2] = this.hurtBox[0] + this.pixelData[frame][10] - this.pixelData[frame][8];
			this.hurtBox[3] = this.hurtBox[1] + this.pixelData[frame][11] - this.pixelData[frame][9];
		}
		else {
			for (int i = 0; i < this.hurtBox.length; ++i) {
				this.hurtBox[i] = 0;
			}
		}
	}

	/**
	 * Both boxes are left, top, right, bottom corners. Strict comparisons mean boxes that only
	 * share an edge do not overlap: right 120 against left 120 is false.
	 */
	protected boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
		return bx < aw && by < ah && bw > ax && bh > ay;
	}

	/**
	 * Tests the player's hurt box against the monster's attack box.
	 */
	public boolean overlapsBox(Monster other) {
		return overlaps(this.hurtBox[0], this.hurtBox[1], this.hurtBox[2], this.hurtBox[3], other.attackBox[0], other.attackBox[1], other.attackBox[2], other.attackBox[3]);
	}

	public boolean overlapsRect(int[] box) {
		return overlaps(this.hurtBox[0], this.hurtBox[1], this.hurtBox[2], this.hurtBox[3], box[0], box[1], box[2], box[3]);
	}

	public boolean overlapsRectArray(int[] box) {
		return overlaps(this.hurtBox[0], this.hurtBox[1], this.hurtBox[2], this.hurtBox[3], box[0], box[1], box[2], box[3]);
	}

	/**
	 * Tests the player's attack box against the monster's attack box.
	 */
	public boolean overlapsAttackBox(Monster other) {
		return overlaps(this.attackBox[0], this.attackBox[1], this.attackBox[2], this.attackBox[3], other.attackBox[0], other.attackBox[1], other.attackBox[2], other.attackBox[3]);
	}

	public boolean overlapsAttackRect(int[] box) {
		return overlaps(this.attackBox[0], this.attackBox[1], this.attackBox[2], this.attackBox[3], box[0], box[1], box[2], box[3]);
	}

	public int getPlayerX() {
		return playerX;
	}

	public void setListener(MapView listener) {
		this.listener = null;
		this.listener = listener;
	}

	public int getDirection() {
		return lastDir;
	}

}
