/*
 * Runs the title menu, its sub-pages and the in-game pause menu as one state machine over
 * screenState, drawn with sprites from the /UIData pack. handleKey changes screenState, menuItem,
 * selectedIndex and the pause fields, and drawScreen or drawPauseOrHelp renders whatever those
 * fields describe on the next frame. Results leave only through polling: consumeReturnCode reports
 * main-menu outcomes and getPendingPage reports pause outcomes, and neither resets the state it
 * reports. Game progress, lives, score and music choices are read and written through static
 * GameConstants fields, and GameCanvas.soundOn switches between the image-strip menu and the
 * sprite-only menu.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/* GameMenu.java
 * 游戏主菜单系统
 * 管理标题画面、继续游戏、设置、帮助页面、暂停菜单等
 */
public class GameMenu{
	//私有成员变量（核心依赖）
	private SpriteLoader loader=null;//精灵数据加载器
	private TiledSprite sprites=null;//精灵渲染器
	
	//变量定义
	private int num=-1;         //渲染中的数字值
	/**
	 * Filled by drawNumber only when its value differs from the cached num, which starts at -1 so
	 * the first non-negative value always triggers a split; digits[0] is the ones digit and
	 * digits[digitCount-1] the leading one.
	 */
	private int digits[]=new int[5]; //数字的各位
	private int digitCount;     //数字的位数
	
	private int iconFrame=0;          //帧计时器
	private int aboutScroll=-60;    //关于页滚动偏移
	private int helpScroll=0;       //帮助/关于滚动偏移
	private int levelFrame=0;       //加载/选关动画帧计数
	/**
	 * introFrame and endingFrame start at -1 because their draw methods increment before drawing,
	 * so the first frame shown is 0.
	 */
	private int introFrame=-1;      //开场动画帧计数
	private int endingFrame=-1;     //结尾动画帧计数
	
	private Image fontImage;    //菜单字体图片
	private Image cursorImage;  //光标/指示图片
	private RmsStore saveStore=null;
	private Font menuFont;      //游戏内菜单绘制字体
	
	/**
	 * Also serves as page state: 4 to 8 are the main-menu items, 12 and 13 music off and on, 14
	 * and 15 the about/help chooser, 16 the about text and 17 the help text.
	 */
	private int menuItem=4;//当前菜单项对应的精灵索引
	private int levelOffset=0;//继续游戏页面的精灵偏移
	/**
	 * 100 is the main menu, 1 to 4 its sub-pages, 5 the pause menu, and 0, 101 and 102 are
	 * outcomes read through consumeReturnCode.
	 */
	private int screenState;// 当前屏幕状态机状态
	/**
	 * Set on every main-menu confirm; consumeReturnCode reports state 0 only while this is set,
	 * then clears it.
	 */
	private boolean itemChosen=false;//主菜单已确认选择的标志位
	
	
	private final int STATE_MAIN=100;//主菜单状态常量
	
	//菜单项索引常量
	private final int FIRST_INDEX=0;
	private final int SECOND_INDEX=1;
	private final int THIRD_INDEX=2;
	private final int FOURTH_INDEX=3;
	private final int FIFTH_INDEX=4;
	private final int SIXTH_INDEX=5;
	
	//返回码常量
	private final int MORE_GAMES_CODE=93;
	
	/**
	 * Loaded when the continue page opens; indices 0 to 5 hold levelIndex, lifeCount, hearts,
	 * doubleJumpUpgrade, attackUpgrade and points.
	 */
	private int[] saveData;     //读取到的存档数据
	private boolean hasSaveData=false;
	
	/**
	 * Row 0 to 4 on the pause list, which also picks the highlight sprite 92+pauseIndex.
	 */
	private int pauseIndex; //暂停菜单选中项索引
	/**
	 * -1 is the pause list, 1 music, 2 help, 7 quit confirmation; 5, 6 and 8 are results reported
	 * by getPendingPage.
	 */
	private int pausePage; //暂停菜单当前页面
	/**
	 * On confirmation screens index 1 is drawn at the bottom left and index 0 at the bottom right.
	 */
	private String[] buttonLabels={ 
		"返回", "确定",
	};//按钮文本标签
	
	private String[] helpText={
		"按2键或上",
		"方向键向",
		"上方跳跃",
		"连续按2键",
		"或上方向键",
		"可以向上方",
		"二段跳",
		"按1键向左",
		"上方跳跃",
		"连续按1键",
		"可以向左",
		"上方二段跳",
		"按3键向右",
		"上方跳跃",
		"连续按3键",
		"可以向右上",
		"方二段跳",
		"按4键或左",
		"方向键向左",
		"跑动",
		"按6键或右",
		"方向键向右",
		"跑动",
		"按5键或确",
		"认键进行攻",
		"击",
		"跳跃中按下",
		"键或8键可",
		"以攻击怪物",
		"游戏中",
		"右软键回",
		"系统菜单。",
		"游戏中多条",
		"道路可以到",
		"达目的地，面",
		"对大量的怪",
		"物，请小心",
		"前行以免冲",
		"得过猛撞到",
		"怪物。",
	};//游戏操作说明页内容
	
	private String[] aboutText={
		"代理发行商：星河",
		"互动娱乐",
		"有限公司",
		"开发商：蓝鲸",
		"版本：1.0 ",
		"客服电话：",
		"10000000000",
		"客服邮箱：",
		"support@",
		"games.example",
		"蓝鲸为伊甸",
		"漫游记",
		"的软件著作权人,",
		"蓝鲸授权星河",
		"互动在中国大陆",
		"从事本游戏的",
		"商业运营",
		"星河互动同时负",
		"责处理本游戏运营",
		"的相关客户服务",
		"及技术支持",
	};//关于页面文字
	
	// 构造函数
	public GameMenu(){
		hasSaveData=false;
		screenState=STATE_MAIN;
		saveStore=new RmsStore();
		loader=new SpriteLoader();
		loader.open("/UIData");
		// Every draw method in this class goes through this one renderer built on the loader
		// opened just above.
		sprites=new TiledSprite(loader,0);
		// These images are loaded only with sound on, matching drawMenuBox, their only user, which
		// is also called only when soundOn is set.
		if(GameCanvas.soundOn) {
			try {
				cursorImage = Image.createImage("/xin.png");
				fontImage = Image.createImage("/fontMenu.png");
			} catch (Exception e) { }
		}
		menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	public void drawLives(Graphics g){
		// Spends a life to refill hearts before drawing, e.g. hearts 0 and lifeCount 2 become
		// hearts 3 and lifeCount 1.
		if(GameConstants.hearts<1 && GameConstants.lifeCount>0) {
			GameConstants.hearts=3;GameConstants.lifeCount--;
		}
		sprites.drawSprite(120,160, 49, 0, g);//panel
		drawNumber(16,19, GameConstants.points, 0, g);
		// The life count uses sprite 65+lifeCount, the same digit base drawNumber uses for FO 1.
		sprites.drawSprite(77,27, 65+GameConstants.lifeCount, 0, g);
		if(GameConstants.lifeCount>0){
			for(int i=0;i<GameConstants.hearts;i++)
				sprites.drawSprite(11+23*i, 55, 53, 0, g);//life
		}
	}
	
	public void drawBackdrop(Graphics g){
		// Picks the backdrop sprite 128+missCount, then overlays sprite 133 on it.
		sprites.drawSprite(120,160, 128+GameConstants.missCount, 0, g);
		sprites.drawSprite(120,160, 133, 0, g);
	}
	
	public void drawStatusIcon(Graphics g){
		// Only the first set flag among showHud, showIntro and fadeOut is drawn, but the frame
		// counter advances even when none is set.
		if(GameConstants.showHud)
			sprites.drawSpriteAt(120, 160, 94, iconFrame,0, g);
		else if(GameConstants.showIntro)
			sprites.drawSpriteAt(120, 192, 95, iconFrame,0, g);
		else if(GameConstants.fadeOut)
			sprites.drawSpriteAt(120, 160, 96, iconFrame,0, g);
		// iconFrame toggles between 0 and 1, giving the status icon a two-frame animation.
		iconFrame++;
		if(iconFrame>1)
			iconFrame=0;
	}

	public void drawIntroPage(Graphics g){
		introFrame++;
		sprites.drawSprite(120,160, 90, 0, g);//bg
		sprites.drawSpriteAt(120, 160, 2, introFrame, 0,g);
		// The clamp keeps later calls drawing the last frame of animation 2 instead of running
		// past it.
		if(introFrame>=sprites.animFrames[2].length-1)
			introFrame=sprites.animFrames[2].length-1;
	}

	public void drawLevelSelect(Graphics g){
		sprites.drawSprite(120,160, 90, 0, g);//bg
		sprites.drawSpriteAt(120, 160, 1, levelFrame,0, g);
		// With a 10-frame animation, a call at frame 8 draws it, jumps to 9 and sets hasSave and
		// debugMode; hasSave stays false on every earlier call.
		if(levelFrame>=sprites.animFrames[1].length-2){
			levelFrame=sprites.animFrames[1].length-1;
			GameConstants.hasSave=true;
			GameConstants.debugMode=true;
		}else{
			GameConstants.hasSave=false;
			levelFrame++;
		}
		// Lives and hearts appear only once the animation rests on its final frame, including the
		// very call that reached it.
		if(levelFrame==sprites.animFrames[1].length-1){
			sprites.drawSprite(170, 137, 65+GameConstants.lifeCount, 0, g);
			if(GameConstants.lifeCount>0){
				for(int i=0;i<GameConstants.hearts;i++)
					sprites.drawSprite(89+23*i, 167, 53, 0, g);//life
			}
		}
	
	}
	
	public void drawPauseOrHelp(Graphics g) {
		// The quit confirmation replaces the whole screen with text on black instead of the pause
		// sprites.
		if(pausePage==7){//游戏页面是7的时候是退出游戏确认
			g.setColor(0x00000000);
			g.fillRect(0, 0, 240, 320);
			g.setColor(0x00ffffff);
			g.drawString("退出游戏", 120, 160, Graphics.BOTTOM|Graphics.HCENTER);
			g.drawString("并返回主菜单", 120, 164, Graphics.TOP|Graphics.HCENTER);
			g.drawString(buttonLabels[0],236,316,Graphics.BOTTOM|Graphics.RIGHT);
			g.drawString(buttonLabels[1],4,316,Graphics.BOTTOM|Graphics.LEFT);
		}
		else{//其他页面
			sprites.drawSprite(120,160, 90, 0, g);//bg
			g.setColor(0x00000000);
			sprites.drawSprite(120,160, 91, 0, g);//word box
			// Highlight sprites 92 to 96 follow pauseIndex 0 to 4.
			sprites.drawSprite(120,160, 92+pauseIndex, 0, g);//write
			if(pausePage==1)//音乐设置页面
				sprites.drawSprite(135, 160, menuItem, 0, g);//elements
			else if(pausePage==2){//帮助页面
				sprites.drawSprite(120, 160, menuItem, 0, g);
				if(menuItem==17){//操作帮助
					g.setColor(0x00ffffff);
					// Text is clipped to a 160x160 window and moves up 3 pixels per frame.
					g.setClip(45, 70, 160, 160);
					for(int i=0;i<helpText.length;i++){
						g.drawString(helpText[i], 120, 70+i*30-helpScroll, Graphics.TOP|Graphics.HCENTER);
					}
					helpScroll+=3;
					// helpScroll wraps to 0 once the whole block has passed, e.g. 40 lines at 30
					// pixels wrap after 1200.
					if(helpScroll>helpText.length*30)
						helpScroll=0;
				}else if(menuItem==16){//关于
					g.setColor(0x00ffffff);
					g.setClip(45, 70, 160, 160);
					for(int i=0;i<aboutText.length;i++){
						g.drawString(aboutText[i], 120, 70+i*30-helpScroll, Graphics.TOP|Graphics.HCENTER);
					}
					helpScroll+=3;
					if(helpScroll>aboutText.length*30)
						helpScroll=0;
				}
			}
		}
	}
	
	public void drawEndingPage(Graphics g) {
		// Showing the ending forces musicState and levelIndex to -1 on every frame.
		if(GameConstants.musicState!=-1)
			GameConstants.musicState=-1;
		if(GameConstants.levelIndex!=-1)
			GameConstants.levelIndex=-1;
		//绘制结尾页面
		endingFrame++;
		sprites.drawSprite(120,160, 90, 0, g);//bg
		sprites.drawSpriteAt(120, 160, 3, endingFrame, 0,g);
		// The ending animation holds on its second-to-last frame, not its last.
		if(endingFrame>=sprites.animFrames[3].length-2){
			endingFrame=sprites.animFrames[3].length-2;
		}
	}

	/**
	 * Returns the shared sprite renderer held in sprites.
	 */
	public TiledSprite getSaveData() {
		return sprites;
	}

	/**
	 * Draws num right-aligned with x measured from the right edge of a 240-pixel screen: FO 0 uses
	 * digit sprites from 55 spaced 13 pixels, FO 1 uses sprites from 65 spaced 12 pixels, and any
	 * other FO draws nothing.
	 */
	public void drawNumber(int x, int y, int num, int FO, Graphics g){
		if(this.num != num ){
			this.num = num;
			// E.g. 12345 gives digitCount 5 and digits {5,4,3,2,1}.
			if(this.num>=10000){
				digitCount=5;digits[4] = this.num/10000;digits[3] = (this.num%10000)/1000;
				digits[2] = (this.num%1000)/100;digits[1] = (this.num%100)/10;
				digits[0] = (this.num%10);
			}
			else if(this.num>=1000){
				digitCount=4;digits[3] = this.num/1000;
				digits[2] = (this.num%1000)/100; digits[1] = ((this.num%1000)%100)/10;
				digits[0] = (this.num%10);
			}
			else if(this.num>=100){
				digitCount=3;digits[2] = this.num/100;
				digits[1] = (this.num%100)/10;
				digits[0] = (this.num%10);
			}else if(this.num>=10){
				digitCount=2;digits[1] = this.num/10;digits[0] = (this.num%10);
			}else{
				digitCount=1;digits[0] = (this.num%10);
			}
		}
		// Index i counts from the ones digit, so with x 16 and FO 0 the ones digit is at 224, the
		// tens at 211, and so on leftward.
		for(int i = 0; i < digitCount; i++){
		if(FO==0){	
			sprites.drawSprite(240-x-i*13,y, (55)+digits[i], 0, g);
		}else if(FO==1){
			sprites.drawSprite(240-x-i*12,y, (65)+digits[i], 0, g);
		}
    }
 }
	
	private void drawMenuBox(Graphics g){
		int bx=85;
		int by=100;
		int transform=0;
		int w=fontImage.getWidth();
		// The font image holds seven equal strips: six item labels and, in the last strip, the
		// highlight.
		int h=fontImage.getHeight()/7;//分割h
		g.setColor(0x00F28D26);//设置颜色
		g.fillRect(bx, by, w+2, 140);//填充矩形
		for(int n=0;n<6;n++) {//最大取值是5
			g.drawRegion(fontImage, 0, h*n, w, h, transform, bx, n*24+by, 0);
		}//绘制各菜单文字
		// The highlight strip is drawn over row selectedIndex, 24 pixels per row, with the cursor
		// 20 pixels to its left.
		g.drawRegion(fontImage, 0, h*6, w, h, transform, bx, selectedIndex*24+by, 0);//选中项高亮
		g.drawImage(cursorImage,bx-20, by+selectedIndex*24+4, 0);//光标
	}
									  
	//绘制主菜单界面
	public void drawScreen(Graphics g){
		g.setFont(menuFont);
		switch(screenState){
		
				case 1://继续游戏
					sprites.drawSprite(120,160, 9+levelOffset, 0, g);//word
					if(hasSaveData){//有存档
						// The saved level index counts from zero, so saveData[0] of 2 shows level
						// 3.
						g.drawString("第"+(saveData[0]+1)+"关", 120, 160, Graphics.TOP|Graphics.HCENTER);
					}else{//没有
						g.drawString("无进度", 120, 160, Graphics.TOP|Graphics.HCENTER);
					}
					
					break;
				case 2://音乐设置
					sprites.drawSprite(120, 160, 3, 0, g);
					if(GameCanvas.soundOn){
						drawMenuBox(g);
					}
					sprites.drawSprite(135, 160, menuItem, 0, g);//word选项
					break;
				case 3://帮助/关于页面
					sprites.drawSprite(120, 160, 3, 0, g);
					if(GameCanvas.soundOn){
						drawMenuBox(g);
					}
					sprites.drawSprite(120, 160, menuItem, 0, g);//word
					g.setColor(0x00ffffff);
					if(menuItem==16){//关于
						for(int i=0;i<aboutText.length;i++){
							g.setClip(40, 65, 160,170);
							// The offset is aboutScroll*3, so the start value -60 puts the first
							// line at y 250 and the text moves 3 pixels per frame; it restarts
							// after aboutScroll passes 21 lines times 10.
							g.drawString(aboutText[i], 120, 70+i*30-aboutScroll*3, Graphics.TOP|Graphics.HCENTER);
							g.setClip(0, 0, 240, 320);
						}
						aboutScroll++;
						if(aboutScroll>aboutText.length*10)
							aboutScroll=-60;
					}
					else if(menuItem==17){//帮助
						g.setClip(45, 70, 160, 160);
						for(int i=0;i<helpText.length;i++){
							// Help text starts 250 pixels down, below the 70-230 clip window, and
							// scrolls in at 2 pixels per frame.
							g.drawString(helpText[i], 120, 250+i*30-helpScroll, Graphics.TOP|Graphics.HCENTER);
						}
						helpScroll+=2;
						if(helpScroll>helpText.length*30)
							helpScroll=0;
					}
					break;
				case 4:
					g.setColor(0x00000000);
					g.fillRect(0, 0, 240, 320);
					g.setColor(0x00ffffff);
					g.drawString("退出游戏", 120, 160, Graphics.TOP|Graphics.HCENTER);
					g.drawString(buttonLabels[1],4,316,Graphics.BOTTOM|Graphics.LEFT);
					g.drawString(buttonLabels[0],236,316,Graphics.BOTTOM|Graphics.RIGHT);
					break;
				case 100://主菜单
					sprites.drawSprite(120, 160, 3, 0, g);//word background
					if(GameCanvas.soundOn){
						drawMenuBox(g);
					}else{
						sprites.drawSprite(120, 160, menuItem, 0, g);//word选项
					}
					break;
			}
}
	private int selectedIndex = 0;
	// 处理按键
	public void handleKey(int level){
				switch (screenState) {
					case 100://主菜单
						// With sound on there are six rows (0 to 5), otherwise five (0 to 4), and
						// selectedIndex wraps at both ends.
						int amount=(GameCanvas.soundOn)?5:4;
						if(level==50||level==-1){//上
							selectedIndex--;
							if(selectedIndex<0)
								selectedIndex=amount;
								// Rows 0 to 4 map to menuItem 4 to 8; row 5 leaves menuItem as it
								// was.
								if (selectedIndex == 0) {
									menuItem = 4;
									
								} else if (selectedIndex == 1) {
									menuItem = 5;
									
								} else if (selectedIndex == 2) {
									menuItem = 6;
								} else if(selectedIndex == 3){
									menuItem = 7;	
								} else if (selectedIndex == 4) {
									menuItem = 8;
								} 
						}else if(level==56||level==-2){//下
							selectedIndex++;
							if(selectedIndex>amount)
								selectedIndex=0;	
								
								if (selectedIndex == 0){
									menuItem = 4;
								} else if (selectedIndex == 1){
									menuItem = 5;
								} else if(selectedIndex == 2){
									menuItem = 6;
								} else if(selectedIndex == 3){
									menuItem = 7;
								} else if (selectedIndex == 4){
									menuItem = 8;
								} 
						}else if (level==53 ||level==-5 ||level==-6) {//确认
								// With sound on, row 2 opens a web page and exits, and rows 3 to 5
								// map to menuItem 6 to 8, so the rows after it line up with the
								// sprite-only menu.
								if(GameCanvas.soundOn){
									if (selectedIndex ==2) {
										try {
											GameCanvas.running = false;
											((MIDlet) GameCanvas.midlet).platformRequest("http://portal.example/go/game");
										} catch (ConnectionNotFoundException e) {
											e.printStackTrace();
										}
										GameCanvas.midlet.exitGame();
										return;
									} else if(selectedIndex == 3) {
										menuItem = 6;
									} else if (selectedIndex == 4) {
										menuItem = 7;
									} else if(selectedIndex == 5){
										menuItem = 8;
									} else if(selectedIndex == 6){
										menuItem = 9;
									} 
								}
								itemChosen = true;
								// E.g. sound on with row 5 gives menuItem 8 and state 4 (exit
								// page); row 0 gives state 0, which consumeReturnCode hands back.
								screenState=menuItem-4;
								// Entering music settings picks sprite 13 when musicSetting is 1 and 12
								// otherwise, so the shown choice matches the current setting.
								if(screenState==2) {
									menuItem=13;
									if(GameConstants.musicSetting==1)
										menuItem=13;
									else menuItem=12;
								} else if(screenState==3) {
									menuItem=14;
								} else if(screenState==1){
									// A save counts as present only when its saved hearts are
									// above zero.
									saveData=saveStore.loadData();
									saveStore.isEmpty();
									if(saveData[2]>0) hasSaveData=true;
									else hasSaveData=false;
								}else if(screenState==MORE_GAMES_CODE) {
									menuItem=8;
								}
						}//选择结束处
						break;
					
					case 1://继续游戏
						// Only cancel or a confirm key does anything on the continue page.
						if(level==-7) {
							screenState=STATE_MAIN;
							break;
						}
						if(!(level==53 || level==-5 ||level==-6))
							break;
						if(!hasSaveData) {
							System.out.println("GMenu......无存档");
							screenState=STATE_MAIN;
						}
						else {
							// Copies each saved field back into the running game state before
							// state 101 is reported.
							GameConstants.levelIndex=saveData[0];
							GameConstants.lifeCount=saveData[1];
							GameConstants.hearts=saveData[2];
							// A loaded lifeCount below 2 is raised to 2, and hearts is set
							// to 2 with it.
							if(GameConstants.lifeCount<2) {
								GameConstants.lifeCount=2;
								GameConstants.hearts=2;
							}
							GameConstants.doubleJumpUpgrade=saveData[3];
							GameConstants.attackUpgrade=saveData[4];
							GameConstants.points=saveData[5];
							// progressStep comes from the saved levelIndex, e.g. levelIndex 3 gives
							// progressStep 6.
							GameConstants.progressStep=GameConstants.levelIndex*2;
							
								screenState=101;
								System.out.println("GMenu......选择存档为："+saveData[0]+"..."+saveData[1]+"..."+saveData[2]
										+"..."+saveData[3]+"..."+saveData[4]+"..."+saveData[5]);
							
						}
						break;
					case 2://音乐设置
						// Left or cancel leaves music settings. Up and down toggle between sprites
						// 12 and 13, keeping musicState and musicSetting equal to the choice.
						if(level==-7||level==-3) {
							screenState=STATE_MAIN;
							menuItem=4;
							selectedIndex=0;
						}
						else if(level==50||level==-1) {
							if(menuItem==13) {
								menuItem=12;
								System.out.println("GMenu......音乐开关");
								GameConstants.musicState=0;
								GameConstants.musicSetting=0;
							} else if(menuItem==12) {
								menuItem=13;
								GameConstants.musicState=1;
								GameConstants.musicSetting=1;
							} else  {
								menuItem=13;
								GameConstants.musicState=1;
								GameConstants.musicSetting=1;
							}
						}
						else if(level==56||level==-2) {
							if(menuItem==13) {
								menuItem=12;
								GameConstants.musicSetting=0;
								GameConstants.musicState=0;
							} else if(menuItem==12) {
								menuItem=13;
								GameConstants.musicSetting=1;
								GameConstants.musicState=1;
							} else  {
								menuItem=13;
								GameConstants.musicSetting=1;
								GameConstants.musicState=1;
							}
						}
						else if(level==53||level==-5||level==-6) {
							screenState=STATE_MAIN;
							menuItem=4;
							selectedIndex=0;
						}
						break;
					case 3://帮助/关于页面
						if(level==-1||level==-2
								||level==50||level==56) {
							// Up or down only switches between the about and help choices; on the
							// text pages 16 and 17 they do nothing.
							if(menuItem==15) {
								menuItem=14;
							}else if(menuItem==14) {
								menuItem=15;
							}
						}
						else if(level==53 ||level==-5 ||level==-6) {
							if(menuItem==15) {
								menuItem=17;
							}else if(menuItem==14) {
								menuItem=16;
							}
							selectedIndex=0;
						}
						else if(level==52 ||level==-3) {
							// Left returns to the main menu only from the chooser, not from an
							// open text page.
							if(menuItem==14||menuItem==15) {
								screenState = STATE_MAIN;
								menuItem =4;
								selectedIndex = 0;
							}
						}
						// 处理取消
						else if(level==-7){
							// Cancel works from any page here and also rewinds both scrolls to
							// their start values.
							screenState = 100;//取消后退到菜单
							menuItem =4;
							selectedIndex = 0;
							helpScroll=0;
							aboutScroll=-60;
						}
						break;
					case 4://退出游戏
						if(level==-7)
						{
							screenState=STATE_MAIN;                                       //回到主菜单
							menuItem=4;
							selectedIndex = 0;
							break;
						}
						if(!(level==53 || level==-5 ||level==-6))
							break;
						// With sound on the exit goes straight to GameCanvas.state 10; otherwise
						// state 102 is left for consumeReturnCode.
						if(GameCanvas.soundOn){
							GameCanvas.state=10;
						}else{
							screenState=102;
						}
						break;
					case 5://暂停
						if (level == 50||level == -1) {
							// On the music and help pages up toggles the choice; on the list it
							// moves the row, wrapping 0 to 4.
							if(pausePage==1) {
								if(menuItem==13) {
									menuItem=12;
									System.out.println("GMenu......音乐开关");
									GameConstants.musicState=0;
									GameConstants.musicSetting=0;
								} else if(menuItem==12) {
									menuItem=13;
									GameConstants.musicState=1;
									GameConstants.musicSetting=1;
								} else  {
									menuItem=13;
									GameConstants.musicState=1;
									GameConstants.musicSetting=1;
								}
							} else if(pausePage==2) {
								if(menuItem==15) {
									menuItem=14;
								}else if(menuItem==14) {
									menuItem=15;
								}
							} else {
								pauseIndex--;
								if(pauseIndex<0) {
									pauseIndex=4;
								}
							}
						}
						else if (level == 56||level == -2) {
							if(pausePage==1) {
								if(menuItem==13) {
									menuItem=12;
									GameConstants.musicSetting=0;
									GameConstants.musicState=0;
								} else if(menuItem==12) {
									menuItem=13;
									GameConstants.musicSetting=1;
									GameConstants.musicState=1;
								} else  {
									menuItem=13;
									GameConstants.musicSetting=1;
									GameConstants.musicState=1;
								}
							} else if(pausePage==2) {
								if(menuItem==15) {
									menuItem=14;
								}else if(menuItem==14) {
									menuItem=15;
								}
							} else {
								pauseIndex++;
								if(pauseIndex>4) {
									pauseIndex=0;
								}
							}
						}
						else if(level == 53||level == -5 ||level == -6) {
							// Confirm on the quit page gives page 8; otherwise the action depends
							// on the list row.
							if(pausePage==7) {
								System.out.println("GInfo......从游戏中返回主菜单");
								pausePage=8;
							} else {
								if(pauseIndex==1) {
									//音乐设置页面
									pausePage=1;
									menuItem=12;
									if(GameConstants.musicSetting==1)
										menuItem=13;
								}
								else if(pauseIndex==2) {
									//帮助页面
									helpScroll=0;
									pausePage=2;
									// This branch serves both entering help and opening a topic:
									// from the list menuItem is 4 and becomes 14, and a second
									// confirm turns 14 or 15 into its text page 16 or 17.
									if(menuItem==15)
										menuItem=17;
									else if(menuItem==14)
										menuItem=16;
									else {
										menuItem=14;
									}
								}
								else if(pauseIndex==3)
								{
									pausePage=6;
								}
								else if(pauseIndex==4) {
									pausePage=7;
								}
								else {
									System.out.println("Ginfo......返回游戏");
									pausePage=5;
								}
							}
						}
						else if(level==-3 || level==52) {
							// Left returns to the pause list only from the music page or a text
							// page, not from the about/help chooser.
							if(menuItem==12||menuItem==13||menuItem==16||menuItem==17) {
								pauseIndex=0;
								pausePage=-1;
								menuItem=4;
							}
						}
						// 处理取消
						else if(level==-7)
						{
							System.out.println("GInfo......游戏中暂停再设置");
							// Cancel on the quit page reopens the pause menu; elsewhere it returns
							// to the list and resets menuItem.
							if(pausePage==7)
							{
								System.out.println("GInfo......游戏中暂停再设置333");
								pauseIndex=0;
								openPauseMenu();
							}else{
								pauseIndex=0;
								pausePage=-1;
								menuItem=4;
							}
						}
						break;
			}
	}

	public void resetToMain(){
		// Only screenState changes here; menuItem and selectedIndex keep their old values.
		screenState=STATE_MAIN;
	}

	public void openPauseMenu(){
		//进入暂停菜单
		screenState=5;
		pausePage=-1;
	}

	public int getPendingPage(){
		//返回需要由游戏处理的暂停页面
		if(pausePage == 5 || pausePage == 6 || pausePage == 8){
			return pausePage;
		}else return -1;
	}

	public int consumeReturnCode(){
		// Returns screenState for state 0 after a choice, or for 1, 101, MORE_GAMES_CODE or 102,
		// and -1 otherwise; screenState itself is left as it is, so states 1, 101 and 102 are
		// reported again on later calls.
		if((itemChosen==true&&screenState==0) || screenState==1 || screenState==101 
				|| screenState==MORE_GAMES_CODE || screenState==102) {
			System.out.println("GInfo......返回到主菜单键值..."+screenState+"..."+itemChosen);
			itemChosen=false;
			return screenState;
		}
		return -1;
	}
}
