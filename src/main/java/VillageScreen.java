/*
 * Runs a village screen as a small state machine over the field state. State 0 lets the player
 * move a ball sprite over the background, 1 steps through character dialogue, 2 shows a message
 * and sells a refill of hearts, and 3 is a four-item shop. keyPressed changes velocity, choice or
 * state; checkAction moves the ball and switches to 1 or 2 when it enters a zone; paint draws
 * whichever state is current. Points, hearts, upgrades and the inVillage flag live in static
 * GameConstants fields. setUi must have supplied a GameMenu before states 1 to 3 are painted,
 * since those views draw through it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VillageScreen {
	private TextData dialogue;
	private Image background,npcImage;
	private Image arrowImage;
	private Image lukeImage, lunaImage, cunminImage;
	private int unusedFlag = 0;

	/**
	 * Resource source for the ball sprite; the constructor opens it before building ballSprite.
	 */
	private SpriteLoader mapData = new SpriteLoader();

	private TiledSprite ballSprite = null;

	private GameMenu ui = null;

	/**
	 * The target point and moveDirection are read only by moveToTarget.
	 */
	private int targetX;
	private int targetY;
	private int startY;
	private int tick;
	/**
	 * Ball position in screen pixels, tested against the zones in checkAction and checkTouch.
	 */
	private int ballX;
	private int ballY;
	private int moveDirection;

	private int animIndex = 0;
	private int frameIndex = 0;
	private int unusedCounter = 0;

	private boolean ballReset;
	/**
	 * Per-step velocity set by the direction keys and added by moveBall. A key sets only its own
	 * axis, so pressing right then down gives dx = 4 and dy = 4, and the ball keeps moving
	 * diagonally until reset clears both.
	 */
	private int dx;
	private int dy;

	private int unusedI;
	private int unusedK;

	private int maxTime = 40;
	/**
	 * 0 roaming, 1 dialogue, 2 message and heart refill, 3 shop.
	 */
	private int state ;
	/**
	 * Shop item 0 to 3, laid out as a two by two grid with 0 and 1 on top and 2 and 3 below.
	 */
	private int choice = 0;
	/**
	 * Price of each missing heart in state 2.
	 */
	private int pointsNeeded = 20000;
	private int maxPoints = 50000;
	/**
	 * Price of any shop item, also shown in state 3.
	 */
	private int upgradeCost = 5000;
	private int frameLimit = 25;
	private String message = "";

	private Font font;

	private int[][] hitBoxes = { { 167, 235 }, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			new int[0], new int[0], new int[0] };
	int selection = 0;
	private String label1;
	private String label2;

	/**
	 * Speaker names, indexed by the values in optionLevels.
	 */
	private String[] optionNames = { "卢克", "露娜", "村民"};
	/**
	 * Each entry picks a speaker index into optionNames (0..2), one per dialogue line; selection
	 * indexes this and dialogue.messages together, so both need at least this many entries.
	 */
	private int[] optionLevels = { 0, 1, 1, 0, 1, 1, 1, 2, 0, 2, 0, 2, 2, 2, 0, 2, 1, 0, 1, 0, 1, 1 };

	/**
	 * Builds the ball sprite from the first six entries of the world resource, with its image in
	 * entry 6, and picks the background by game progress. A failed image load prints the stack
	 * trace and leaves that image and the later ones in the block null.
	 */
	public VillageScreen() {
		font = Font.getFont(64, 0, 8);
		dialogue = new TextData();
		GameConstants.gameOver = true;
		mapData.open("/city/world");
		ballSprite = new TiledSprite(mapData, 0);

		state = 0;
		try {
			arrowImage = Image.createImage("/city/jt.png");
			// Background tier follows progressStep: below 8, 8 to 13, then 14 and up.
			if (GameConstants.progressStep < 8) {
				background = Image.createImage("/city/1.png");
			} else if (GameConstants.progressStep < 14) {
				background = Image.createImage("/city/2.png");
			} else {
				background = Image.createImage("/city/3.png");
			}
			
			// Character portraits load only when inVillage is set; states 1 and 2 draw them, so
			// entering those states without this leaves the images null.
			if(GameConstants.inVillage){
				npcImage=Image.createImage("/hushi.png");
				lukeImage=Image.createImage("/renwu/luke.png");
				lunaImage=Image.createImage("/renwu/luna.png");
				cunminImage=Image.createImage("/renwu/cunmin.png");
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		resetBall();
		tick = 0;
	}

	public void paint(Graphics g) {
		g.setFont(font);
		
		// Dialogue view: background, three menu sprites, the speaker's portrait and name for the
		// current line, and the line itself.
		if (state == 1) {
			g.drawImage(background, 0, 0, 0);
			ui.getSaveData().drawSprite(120, 400, 90, 0, g);
			ui.getSaveData().drawSprite(0, 320, 36, 0, g);
			ui.getSaveData().drawSprite(205, 320, 37, 0, g);
			drawOption(optionLevels[selection],g);
			g.drawString(optionNames[(optionLevels[selection])] , 50, 255,Graphics.TOP|Graphics.HCENTER);
			g.drawString(dialogue.messages[selection] , 124, 275,Graphics.TOP|Graphics.HCENTER);
			g.drawString("返回" , 240, 320,Graphics.BOTTOM|Graphics.RIGHT);
		} else if (state == 2) {
			// Message view; it draws no background, and its portraits are fixed rather than chosen
			// by selection.
			ui.getSaveData().drawSprite(120, 400, 90, 0, g);
			g.drawImage(lukeImage, 0, 240, Graphics.BOTTOM|Graphics.LEFT);
			g.drawImage(npcImage, 240, 240, Graphics.BOTTOM|Graphics.RIGHT);
			g.drawString(message , 120, 260,Graphics.TOP|Graphics.HCENTER);
			g.drawString("返回" , 240, 320,Graphics.BOTTOM|Graphics.RIGHT);
			ui.getSaveData().drawSprite(0, 320, 36, 0, g);
			ui.getSaveData().drawSprite(205, 320, 37, 0, g);
		} else if (state == 3) {
				// Shop view: the highlight sprites are offset by choice (86 to 89 and 82 to 85),
				// followed by the caption for the chosen item.
				ui.getSaveData().drawSprite(120, 160, 26, 0, g);
				ui.getSaveData().drawSprite(120, 160, 18, 0, g);
				ui.drawNumber(24, 40, GameConstants.points, 0, g);
				ui.drawNumber(24, 64, upgradeCost, 1, g);
			ui.getSaveData().drawSprite(120, 160, 86 + choice, 0, g);
			ui.getSaveData().drawSprite(120, 160, 82 + choice, 0, g);
			drawLabels(g);
		} else if(state == 0&&GameConstants.inVillage){
			g.drawImage(background, 0, 0, 0);
			this.ballSprite.drawSpriteAt(ballX, ballY, 0, frameIndex, 0, g);
			// Advances the animation one frame per paint and wraps; with four frames, for example,
			// the sequence is 0, 1, 2, 3, 0.
			frameIndex++;
			if (frameIndex > ballSprite.animFrames[animIndex].length - 1) {
				frameIndex = 0;
			}
			// The arrow is drawn only when screenMode is a multiple of 4.
			if (GameConstants.screenMode % 4 == 0) {
				g.drawImage(arrowImage, 120 + arrowImage.getWidth() / 2, 320 - arrowImage.getHeight() * 2, Graphics.TOP|Graphics.HCENTER);
			}
		}
	}

	/**
	 * Draws the portrait for a speaker value from optionLevels, with 0 on the left and 1 and 2 on
	 * the right; the parameter shadows the state field.
	 */
	private void drawOption(int state , Graphics g) {
		if (state == 0)
			g.drawImage(lukeImage, 0, 240, Graphics.BOTTOM|Graphics.LEFT);
		else if (state == 1)
			g.drawImage(lunaImage, 240, 240, Graphics.BOTTOM|Graphics.RIGHT);
		else if (state == 2)
			g.drawImage(cunminImage, 240, 240, Graphics.BOTTOM|Graphics.RIGHT);
	}

	public void keyPressed(int keyCode) {

		System.out.println( "Cunzi......选择按键..." + choice + " ,state..." + state +"..." + keyCode);

		if (state == 1) {
			if (keyCode == -7) {						
				closeVillage();
			} else if ( (keyCode == 53) || (keyCode == -5) || (keyCode == -6))
			{
				// Advances one line and stops on the last one rather than wrapping.
				if(selection<optionLevels.length-1)
						selection++;
			}
		} 
		else if (state == 2) {
			if (keyCode == -7) {						
				closeVillage();
			} else if ((keyCode == 53) || (keyCode == -5) || (keyCode == -6)) 
			{
				// Needs strictly more points than pointsNeeded for each missing level (for one when
				// none is missing). When hearts is below 3 it charges pointsNeeded for each
				// missing level, e.g. from 1: 20000 * 2 = 40000, then jumps to 3. The screen
				// closes either way once over the threshold.
				if(GameConstants.points>pointsNeeded*Math.max(1, 3-GameConstants.hearts))
				{					
					if(GameConstants.hearts<3){
						GameConstants.points=GameConstants.points-pointsNeeded*(3-GameConstants.hearts);
						GameConstants.hearts = 3;
					}
					closeVillage();
				}
			}
		} else if (state == 3) {
			// Up and down keys swap rows (0 with 2, 1 with 3).
			if ((keyCode == 50) || (keyCode == -1) || (keyCode == 56) || (keyCode == -2)) {
				if (choice == 0) {
					choice = 2;
				} else if (choice == 1) {
					choice = 3;
				} else if (choice == 2) {
					choice = 0;
				} else if (choice == 3) {
					choice = 1;
				}
			} else if ((keyCode == 52) || (keyCode == -3) || (keyCode == 54) || (keyCode == -4)) {
				// Left and right keys swap columns (0 with 1, 2 with 3).
				if (choice == 0) {
					choice = 1;
				} else if (choice == 1) {
					choice = 0;
				} else if (choice == 2) {
					choice = 3;
				} else if (choice == 3) {
					choice = 2;
				}
			} else if ((keyCode == 53) || (keyCode == -5) || (keyCode == -6)) {
				// The points check only gates the call; buyItem charges nothing when the chosen
				// item is already at its cap, though the log line still prints.
				if(GameConstants.points>=upgradeCost)
				{
					buyItem();
					System.out.println( "Cunzi......在商店里扣除积分..." + upgradeCost + "..." + GameConstants.points);
				}
			} else if (keyCode == -7) {
				closeVillage();
			}
		} else if (state == 0&&GameConstants.inVillage) {
			// In roaming, each direction key sets one velocity axis and the confirm key opens the
			// shop. Nothing here moves the ball; checkAction applies dx and dy.
			System.out.println( "Cunzi......选择球..." + choice);
			if ((keyCode == 52) || (keyCode == -3)) {
				dx = -4;
			} else if ((keyCode == 54) || (keyCode == -4)) {
				dx = 4;
			} else if ((keyCode == 50) || (keyCode == -1)) {
				dy = -4;
			} else if ((keyCode == 56) || (keyCode == -2)) {
				dy = 4;
			} else if ((keyCode == 53) || (keyCode == -5)) {
				System.out.println( "Cunzi......fire in the hole..." + ballX + "..." + ballY);
				state = 3;
			}
		}
	}

	public void reset() {
		// Stops movement and restarts the animation; the ball position is kept.
		this.dx = 0;
		this.dy = 0;
		this.animIndex = 0;
		this.frameIndex = 0;
	}

	public void moveBall() {
		// Adds the velocity once, with no bounds check.
		this.ballX += this.dx;
		this.ballY += this.dy;
	}

	public void setUi(GameMenu ui) {
		// Keeps the first non-null GameMenu and ignores later calls; a null argument leaves the
		// slot open.
		if (this.ui == null) {
			System.out.println("Cunzi......获得ui资源");
			this.ui = ui;
		}
	}

	public void checkTouch()
	{		
		// Same two zones as checkAction, without moving the ball or setting message.
		if(ballX < 90 && ballY > 105 && ballY < 185){
			state = 1;
		}
		else if(ballX > 145 && ballY > 80 && ballY < 135){
			state = 2;
		}
	}

	/**
	 * Moves the ball one step while inVillage. Returns true only in the bottom exit strip (110 < x <
	 * 150, y > 290), which is tested before the NPC zones.
	 */
	public boolean checkAction() {

		if (GameConstants.inVillage) {
			this.moveBall();

			if(ballX > 110&&ballX<150&&ballY > 290){
				return true;
			}
			else if(ballX < 90 && ballY > 105 && ballY < 185){
				this.state = 1;
				this.message = "任务对话......";
			}
			else if(ballX > 145 && ballY > 80 && ballY < 135){

				this.state = 2;
				this.message = "玩本游戏需要耐心";

			}
		}

		return false;
	}

	/**
	 * Steps the ball one pixel per axis toward the target, but each direction moves an axis only
	 * the way its diagonal points (1 left and down, 2 right and down, 3 right and up). Any other
	 * direction leaves the ball still. Returns true once both coordinates match.
	 */
	private boolean moveToTarget() {
		if ((this.targetX == this.ballX) && (this.targetY == this.ballY)) {
			return true;
		}
		if (this.moveDirection == 1) {
			this.dx = -4;
			this.dy = 4;
			if (this.targetX < this.ballX) {
				this.ballX -= 1;
			}
			if (this.targetY > this.ballY) {
				this.ballY += 1;
			}
		} else if (this.moveDirection == 2) {
			this.dx = 4;
			this.dy = 4;
			if (this.targetX > this.ballX) {
				this.ballX += 1;
			}
			if (this.targetY > this.ballY) {
				this.ballY += 1;
			}
		} else if (this.moveDirection == 3) {
			this.dx = 4;
			this.dy = -4;
			if (this.targetX > this.ballX) {
				this.ballX += 1;
			}
			if (this.targetY < this.ballY) {
				this.ballY -= 1;
			}
		}
		return false;
	}

	private void resetBall() {
		// The start point 175, 265 lies outside both character zones and the exit strip.
		ballX = 175;
		ballY = 265;
	}

	private void buyItem() {
		// Maps choice 0 to 3 onto four GameConstants upgrade fields, in the same order as the
		// captions in drawLabels.
		if (this.choice == 0) {
			// Each item has its own cap (8 for lifeCount, 1 for the others); points are taken
			// only when the level actually rises.
			if (GameConstants.doubleJumpUpgrade < 1) {
				GameConstants.doubleJumpUpgrade = (GameConstants.doubleJumpUpgrade + 1);
				GameConstants.points = (GameConstants.points - this.upgradeCost);
			}
		} else if (this.choice == 1) {
			if (GameConstants.lifeCount < 8) {
				GameConstants.lifeCount = (GameConstants.lifeCount + 1);
				GameConstants.points = (GameConstants.points - this.upgradeCost);
			}
		} else if (this.choice == 2) {
			if (GameConstants.menuIndex < 1) {
				GameConstants.menuIndex = (GameConstants.menuIndex + 1);
				GameConstants.points = (GameConstants.points - this.upgradeCost);
			}
		} else if (this.choice == 3) {
			if (GameConstants.attackUpgrade < 1) {
				GameConstants.attackUpgrade = (GameConstants.attackUpgrade + 1);
				GameConstants.points = (GameConstants.points - this.upgradeCost);
			}
		}
	}

	private void closeVillage() {
		// Leaving any view sets inVillage, which drives movement and drawing in state 0, and puts the
		// ball back at the start point.
		GameConstants.inVillage = true;
		state = 0;
		resetBall();
	}

	private void drawLabels(Graphics g) {
		// Sets a two-line caption for the chosen item and draws it at 165, 200 and 165, 220; a
		// choice outside 0 to 3 keeps the previous caption.
		if (this.choice == 0) {
			label1 = "二级跳";
			label2 = "降落伞";
		} else if (this.choice == 1) {
			label1 = "提升血";
			label2 = "上限";
		} else if (this.choice == 2) {
			label1 = "短暂的";
			label2 = "无敌";
		} else if (this.choice == 3) {
			label1 = "可以攻";
			label2 = "击";
		}
		g.drawString(label1, 165, 200, 0);
		g.drawString(label2, 165, 220, 0);
	}
}
