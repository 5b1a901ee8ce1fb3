/*
 * Runs the game as a full-screen canvas driven by a state machine: a thread started in the
 * constructor loops at one frame per 80 ms, runs the current state's logic, then repaints
 * synchronously, while key events switch states and pass input to the menu, village, player or
 * boss objects. The static state field selects the scene, and setState turns the codes 0 and 1
 * into a loading scene whose progress bar triggers startNewGame or startVillage. Level progress,
 * lives, music and other flags live in static GameConstants fields shared with the other classes,
 * and RmsStore is rewritten at each level start and from the pause menu.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

// ––––– 主游戏画布类 –––––
public class GameCanvas
    extends Canvas implements Runnable {

  static boolean soundOn = true;
  static boolean quitRequested = false;

  Font font;
  private int startLevel = 0; // 起始关卡序号
  /**
   * Set by hideNotify; while true the loop skips all updates, paint shows only a continue prompt,
   * and the next key press only clears it.
   */
  boolean hidden; // 隐藏状态

  private Image lastImage = null;
  /**
   * Records the choice made on the music prompt; when the title finishes it decides whether
   * musicState and musicSetting become 1.
   */
  boolean musicStarted; // 音乐开启标志
  long startTime;
  long tickCount;
  private IntroScreen titleScreen; // 片头画面
  /**
   * Assigned from the constructor argument and used to exit and to make platform requests.
   */
  static GMidlet midlet;

  private MapView mapView = null; // 关卡地图
  private VillageScreen villageView = null; // 村庄界面
  private GameMenu gameMenu = null; // 游戏菜单界面
  private SpriteLoader resourceLoader = null;
  private SpriteLoader tempLoader = null;
  private TiledSprite introAnim1; // 片头动画1
  private TiledSprite introAnim2; // 片头动画2
  private TiledSprite[] roleSprites; // 人物动画
  private Thread gameThread;
  private Image logoImage; // 启动屏Image
  private Image titleImage; // 游戏标题Image
  /**
   * Loop flag for run; once cleared, run finishes its current frame, sets musicState to -1 and
   * exits the MIDlet.
   */
  static boolean running = true;
  /**
   * False until startNewGame or startVillage has run for the current loading scene; it selects
   * which fadeProgress branch advances the bar.
   */
  private boolean loading = false;
  private long frameStart, frameEnd, frameDelta; // 帧计时

  /**
   * Holds one of the scene codes below, or a menu code passed straight through setState; paint,
   * keyPressed and run all switch on it.
   */
  static int state; // 游戏状态
  /**
   * Width in pixels of the loading bar, 0 to 240 in steps of 10; the value 30 is also the point at
   * which resources load.
   */
  private int fadeProgress; // 加载进度
  /**
   * Target frame length in milliseconds; run sleeps off whatever part of it the frame did not use.
   */
  private long frameInterval = 80L;
  /**
   * Frame counters: the first two time out held step states after 20 frames, the third resets
   * menuIndex after about 500 frames.
   */
  private int leftHoldCount, rightHoldCount, idleCount;

  /**
   * Scene codes stored in state; 0 and 1 are not scenes, since setState reads them as next level
   * and continue.
   */
  private final int sceneGame = 100;
  private final int sceneAlt = 101;
  private final int sceneOver = 102;
  private final int sceneQuit = 4;
  private final int sceneIntro = 2;
  private final int sceneMenu = 3;
  private final int sceneTitle = 5;
  private final int sceneHelp = 6;
  private final int sceneLoading = 7;
  private final int scenePause = 8;
  static final int bufferSize = 10;
  private final int sceneExtra = 10;

  /**
   * Frame indices for the two intro animations and the looping banner, each advanced once per
   * paint of sceneIntro.
   */
  private int intro1Frame, intro2Frame, bannerFrame;

  // 玩家角色
  private GamePlayer player = null;
  // RMS存储
  private RmsStore progress = null;
  // 障碍物
  public Monster monsterOne = null;
  public Monster monsterTwo = null;
  public Monster monsterThree = null;
  public Monster monsterFour = null;
  public TiledSprite toolSprite = null;
  public TiledSprite rewardSprite = null;
  public TiledSprite extraSprite = null;
  /**
   * One object per coin slot, sized per level in loadItems; null on level 16, because
   * releaseResources clears it and loadItems is skipped there.
   */
  public Enemy[] coins = null;
  public Follower follower = null;

  private PandaBoss bear = null;
  private MusicPlayer musicPlayer = null;

  // ––––– 构造函数
  public GameCanvas(GMidlet midlet) {
    this.midlet = midlet;

    super.setFullScreenMode(true);
    musicPlayer = new MusicPlayer();
    progress = new RmsStore();
    loadLogos();
    loadIntroData();
    // Starts on the music prompt rather than the intro; keyPressed leaves it only on -6 or -7.
    state = sceneHelp;
    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // The thread starts last, after music, storage, images, intro sprites, menu and font exist,
    // because run and the paints it triggers use them at once.
    gameThread = new Thread(this);
    gameThread.start();
  }
 
/**
 * Invoked by the platform when the canvas leaves the screen and by GMidlet.pauseApp; music is
 * released and the loop idles until a key is pressed.
 */
protected void hideNotify() {
hidden = true;
musicPlayer.release();
 }
 /**
  * Called once per frame from run through repaint and serviceRepaints, so the frame counters
  * advanced here move at the loop's pace.
  */
 protected void paint(Graphics g) {
 	if(hidden) {
 	   g.setColor(0);
 	   // Like the other fixed coordinates in paint, the prompt assumes a 240 by 320 screen with
 	   // its centre at 120, 160.
 	   g.fillRect(0, 0, 240, 320);
 	   g.setColor(255,255,255);
 	   g.drawString("按任意键继续", 120, 160, Graphics.HCENTER | Graphics.TOP);
 	   return;
       }
   // A missing font is only created here, not set, so the paint that creates it draws with the
   // default font and later paints use it.
   if(font != null) {
       g.setFont(font);      
   } else {
     font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   }

    switch (state) {
      case (sceneIntro):
          g.setColor(0, 0, 0);
          g.fillRect(0, 0, 320, 320);
          // Each paint shows the next frame of introAnim1, then of introAnim2; the length of
          // animFrames[0] bounds the frame index.
          if(intro1Frame < introAnim1.animFrames[0].length) {
          g.drawImage(this.logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);              
          introAnim1.drawSpriteAt(120, 160, 0, intro1Frame, 0, g);
          intro1Frame++;
          } else if(intro2Frame < introAnim2.animFrames[0].length) {
          g.drawImage(this.logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);              
          introAnim2.drawSpriteAt(120, 160, 0, intro2Frame, 0, g);
          intro2Frame++;
          } else {
          g.drawImage(this.logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);              
          g.fillRect(0, 110, 240, 230);
          // The banner sprite comes from gameMenu, so it must exist before the intro state
          // is entered.
          gameMenu.getSaveData().drawSpriteAt(120, 260, 0, bannerFrame, 0, g);
          g.drawImage(titleImage, 120, 60, Graphics.HCENTER | Graphics.VCENTER);
          // After both animations end, the banner cycles frames 0, 1, 2 and wraps, one step per
          // paint.
          bannerFrame++;
          if(bannerFrame > 2) {
          	bannerFrame = 0;
          }
       }
      break;
      case (sceneTitle): {
          g.setColor(0, 0, 0);
          g.fillRect(0, 0, 320, 320);
          titleScreen.paint(g);              
       break;
      }
      case (sceneMenu): // 显示主菜单  
      g.drawImage(this.logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
 	  // A fixed frame 10 of the second intro animation sits behind the menu.
 	  introAnim2.drawSprite(120, 160, 10, 0, g);
	  g.drawImage(titleImage, 120, 20, Graphics.HCENTER | Graphics.TOP); //顶部显示标题
 	  gameMenu.drawScreen(g);
      break; 
        case (sceneHelp): // 显示帮助信息
          g.setColor(0, 0, 0);
          g.fillRect(0, 0, 320, 320);
          g.drawImage(titleImage, 120, 50, Graphics.HCENTER | Graphics.VCENTER);
          // titleScreen must still exist here; releaseResources drops it as soon as a level or the
          // village loads.
          g.drawImage(titleScreen.images[6], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
          g.drawImage(titleScreen.images[10], 120, 320, Graphics.HCENTER | Graphics.BOTTOM); 
        break; 
        case (sceneLoading) : // 显示加载进度条
          g.setColor(0);
          g.fillRect(0, 0, 240, 320);
          g.setColor(255, 255, 255);
          // The bar grows with fadeProgress; at 240 it spans the full screen width.
          g.fillRect(0, 241, this.fadeProgress, 2);
        break;
        case (scenePause): // 显示暂停信息
       gameMenu.drawPauseOrHelp(g);
        break;    
      case (sceneOver): // 显示游戏结束界面
      gameMenu.drawEndingPage(g);
      break;
    case(sceneExtra):
        // The image is created on the first paint of this scene and drawn from the next one on; a
        // failed load leaves it null and only the text appears.
        if(lastImage != null){
        g.setClip(0 , 0 ,  240 , 320);
          g.drawImage(lastImage, 0, 0, 0);
        } else {
          try{
          lastImage = Image.createImage("/g/last.png");
          }catch(Exception e){
      }
     }
          g.setColor(255, 255, 255);
        g.drawString("更多精彩游戏", 120 , 130 , Graphics.HCENTER| Graphics.BOTTOM);
        g.drawString("尽在游戏频道", 120 , 160 , Graphics.HCENTER| Graphics.BOTTOM);
        g.drawString("wap.portal.example", 120 , 190 , Graphics.HCENTER| Graphics.BOTTOM);
            //显示“确定”和“退出”按钮
          g.drawString("确定", 4 ,  320-4 , Graphics.BOTTOM|Graphics.LEFT);
          g.drawString("退出", 240 - 4 , 320 - 4 , Graphics.BOTTOM|Graphics.RIGHT);
      break;
      case (sceneGame): // 显示游戏画面
        // 根据游戏状态显示内容
        if(GameConstants.inVillage) {
          if(villageView != null) {
          villageView.paint(g); // 显示村庄
          }
         break;
       } else if (GameConstants.vibrateOn) {
         gameMenu.drawLevelSelect(g);
         break;
       } else if(!GameConstants.inVillage) {
       mapView.paint(g);   
         // The bear branch below is reached only when inVillage is true, which the first branch
         // already returns on.
         if(GameConstants.levelIndex != 16) { // 绘制前16关
           if(coins != null) {
           for (int i = 0; i < coins.length; i++) {
             // A coin is drawn only while its checkCollision returns true; when timer is 0 every
             // coin also draws its puff.
             if (coins[i].checkCollision()) {
               coins[i].drawVisible(g);
            }
             if (GameConstants.timer == 0) {
               coins[i].drawPuff(g);
             } 
           }   
         }  
         if (GameConstants.hitCount == 0 || GameConstants.hitCount == 2) { // 绘制障碍
          monsterFour.paint(g);
          monsterTwo.paint(g);
          monsterOne.paint(g);
          monsterThree.paint(g);
         }
       } else if (GameConstants.levelIndex == 16 && !bear.isDefeated()) { // 熊猫关绘制熊猫
         bear.paint(g);       
          }
       if (GameConstants.timer == -1 && follower != null) { // 绘制礼盒
         follower.paint(g);
       }
       gameMenu.drawLives(g); // 绘制血
             
       // hitCount 1 replaces the player with the menu backdrop; 0 and 2 draw the player, the same
       // values that draw the monsters above.
       if (GameConstants.hitCount == 0 || GameConstants.hitCount == 2) { //绘制人物
         player.render(g);
       } else if (GameConstants.hitCount == 1) {
         gameMenu.drawBackdrop(g); 
       }
       // Once the boss is defeated the intro page overlays the scene until run switches to
       // sceneOver.
       if(bear != null && bear.isDefeated()) { // 熊猫被打败
           gameMenu.drawIntroPage(g);
       }
        }
        break;
      default:
        break;
    }
  }

  // 键盘按下事件处理
protected void keyPressed(int k) {
  // The key that wakes the game from hidden is consumed and reaches no scene.
  if( hidden) {
    hidden = false;
    return;
  }
  switch (state) {
    case (sceneIntro): {
    setState(sceneTitle);
    break;
    }
    // 主菜单界面
    case (sceneMenu): {
          gameMenu.handleKey(k);

          // Return codes: 102 exits, 93 exits and makes a platform request, 101 continues through
          // setState(1), and any other non-negative code except 1 starts a new game with that code
          // as the new state; for example 0 resets the data and loads level 0, while 1 and
          // negative codes do nothing.
          int s = gameMenu.consumeReturnCode();
           System.out.println("GCanvas......主菜单...");
          if(s == 102) {
           midlet.exitGame();
          } else if(s == 93) {
         System.out.println("GCanvas......更多游戏...");
           try {
           midlet.exitGame();
          midlet.platformRequest("http://games.portal.example/gamecms/go/jpgd");
        } catch (ConnectionNotFoundException e) { 
        e.printStackTrace();
        }
          } else if(s > -1 && s != 1 && s != 101){ 
           System.out.println("GCanvas......开始新游戏？"+"开始新游戏？"+"开始新游戏？");
             resetGameData();
         fadeProgress = 0;
             System.out.println("GCanvas......通过菜单0..."+s);
             setState(s);
        } else if(s == 101) { // 继续游戏
          setState(1);
        }
    break;
  }
    // 音乐选择界面
    case (sceneHelp): {
    // -6 and -7 act as the confirm and exit keys here and in sceneExtra, matching the labels drawn
    // in its bottom corners.
    if (k == -6) {
       // 开启音乐
      try {
              musicStarted = true;
              InputStream in7 = this.getClass()
             .getResourceAsStream("/m9.mid");
              // The player created here is started but not stored, so nothing in this class can
              // stop it later.
              Manager.createPlayer(in7, "audio/midi").start();
              in7.close();
         } catch (Exception ex) {}
     setState(sceneTitle);
    } else if (k == -7) {
      // 关闭音乐
     musicStarted = false;
      // Both music fields go to 0, so the title-end check in run leaves music off.
      GameConstants.musicState=0;
      GameConstants.musicSetting = 0;
      setState(sceneTitle);
    }
    break;
    }
    case (sceneExtra): {
          if (k == -6 || k == KEY_NUM5 || k == -5) {
               try{
                  // Clearing running makes run leave its loop after the current frame.
                  running = false;
                  GameConstants.musicState = -1;  
                      midlet.platformRequest("http://games.portal.example/gamecms/go/jpgd");
                      midlet.exitGame();
                   } catch (Exception e) {
                    e.printStackTrace();
                 }
            } else if (k == -7) {
            // 退出
                midlet.exitGame();
          }
        break;
        }
       // 游戏进行中按键
    case (sceneGame): {
          // In the village every key goes to villageView, so -7 does not pause there.
          if (GameConstants.inVillage) {
            villageView.keyPressed(k);
            System.out.println("GCanvas......村子按键");       
        } else if (k == -7) {
      // -7 pauses: music drops to state 0 and the pause menu opens; all other keys go to the
      // player.
      setState(scenePause);
          GameConstants.musicState=0;
              gameMenu.openPauseMenu();
              System.out.println("GCanvas......暂停了");             
        } else {
          player.onKeyPress(k);
        }
      break;
        }   
    case (scenePause): {
             gameMenu.handleKey(k);
            int s = gameMenu.getPendingPage();
            // Page 5 resumes, 6 resaves progress and resumes, 8 returns to the main menu; each
            // restores musicState from musicSetting so music matches the setting.
            if(s == 5) {
              setState(sceneGame);
            if(GameConstants.musicSetting == 1) {
                GameConstants.musicState = 1;
            } else if(GameConstants.musicSetting == 0){
                 GameConstants.musicState = 0;
            }
            } else if(s == 6) {
          if(!progress.isEmpty()) {
          progress.delete();
          System.out.println("GCanvas......进度清为空");
          }
        setState(sceneGame);
        if(GameConstants.musicSetting == 1) {
        GameConstants.musicState = 1;
          } else if(GameConstants.musicSetting == 0){
            GameConstants.musicState = 0;
          }
            progress.saveData(GameConstants.levelIndex, GameConstants.lifeCount,
                                  GameConstants.hearts, GameConstants.doubleJumpUpgrade,
                                  GameConstants.attackUpgrade, GameConstants.points);      
            } else if(s == 8) {
            // 返回主菜单
           GameConstants.progressStep = -1;
           GameConstants.levelIndex = -1;
         setState(sceneMenu);
          gameMenu.resetToMain();
        if(GameConstants.musicSetting == 1) {
        GameConstants.musicState = 1;
          } else if(GameConstants.musicSetting == 0){
            GameConstants.musicState = 0;
          }
          }
          break;  
  }
    case (sceneOver): { // 游戏结束页
         // Any key on the end page returns to the main menu, with progressStep set back to
         // startLevel and no level selected.
         GameConstants.progressStep = startLevel;
         GameConstants.levelIndex = -1;
         setState(sceneMenu);
          gameMenu.resetToMain();
        if(GameConstants.musicSetting == 1) {
        GameConstants.musicState = 1;
          } else if(GameConstants.musicSetting == 0){
            // Unlike the other paths, musicSetting 0 sets musicState to -1 here rather than 0.
            GameConstants.musicState = -1;
          }        
          break;
    }
    default:
      break;
  }
    }
  /**
   * Each release ends the player's key action and resets the village view whatever scene shows;
   * either call is skipped while its object is null.
   */
  protected void keyReleased(int keyCode) {
      if(player != null) {
    player.onKeyRelease(keyCode);
        }
    if(villageView != null) {
      villageView.reset();
     }
    }

  protected void keyRepeated(int keyCode) {}

  // ––––– 线程运行方法
  public void run() {
    // One iteration per frame: unless hidden, play music, advance the screenMode counter and run
    // the current state's logic; then sleep out the frame interval and paint synchronously.
    while (running) {
      // 记录帧开始时间
      frameStart = System.currentTimeMillis();
      
      if(!hidden) {
      musicPlayer.play(); 
      // screenMode counts frames from 0 to 100 and wraps; the boss level resets it to 0 to time
      // the delay before the end page.
      GameConstants.screenMode++;
      if(GameConstants.screenMode>100) {
      GameConstants.screenMode = 0;
      }
      switch (state) {
            case (sceneQuit) :
              midlet.exitGame();
              break;
        case (sceneTitle) :
              // The title scene ends when titleScreen reports finished; if music was chosen, both
              // music fields become 1 before the menu shows.
              if(titleScreen.isFinished()) {
              if(musicStarted) {             
             GameConstants.musicState = 1;
             GameConstants.musicSetting = 1;
           }
          setState(sceneMenu);
        } 
              break;
        case (sceneLoading) :
        // Loading happens on the single frame where fadeProgress is 30 and loading is false; the
        // loader sets loading, moving the bar to the second branch. Trace: 0, 10, 20, then 30
        // loads, then 40 up to 240, and the next frame enters sceneGame, 25 frames or about 2 s at
        // 80 ms.
        if(!loading && fadeProgress == 30) {
         if(GameConstants.inVillage) {
           startVillage();
          } else {
           startNewGame(); // 开始新游戏
          }
        }
        // 推进加载进度条，加载完成后进入游戏
        if (!loading && fadeProgress < 220) {
            fadeProgress += 10;
        } else if (loading && fadeProgress < 240) {
            fadeProgress += 10;
        } else if (fadeProgress >= 240) {
          setState(sceneGame);
          // musicState, set to -1 by setState before the load, is restored from musicSetting.
          if(GameConstants.musicSetting == 1) {
                 GameConstants.musicState = 1;
            } else if(GameConstants.musicSetting == 0){
                 GameConstants.musicState = 0;
          }
        }
              break;
        // 游戏主界面逻辑
        case (sceneGame):
        // 在村庄时
        if(GameConstants.inVillage) {
          if(villageView != null) {
          // When the village reports its action done, the next level loads through setState(0).
          if(villageView.checkAction()) {
      GameConstants.inVillage = false;
      setState(0);
          }          
          }
        if(villageView != null) {
          villageView.setUi(gameMenu);
          }
      } else if(!GameConstants.inVillage) {
         // 在有生命值时处理游戏
        if (GameConstants.lifeCount > 0) {
          // Step counter values 2 and 1 are held states that time out: after 20 frames in that
          // state, about 1.6 s, the counter returns to 0.
          if (player.getStepCounter() == 2) {
            leftHoldCount++;
            if (leftHoldCount % 20 == 0) {
              player.setStepCounter(0);
              leftHoldCount = 0;
            }
          } else if (player.getStepCounter() == 1) {
            rightHoldCount++;
            if (rightHoldCount % 20 == 0) {
              player.setStepCounter(0);
              rightHoldCount = 0;
            }
          }
          // 每500帧重置一次
          if (idleCount > 500) {
            if (GameConstants.menuIndex > 0) {
              GameConstants.menuIndex = 0;
            }
            idleCount = 0;
          } else {
            idleCount++;
          }
           
          // 前16关
          if (GameConstants.levelIndex == 0 ||
              GameConstants.levelIndex == 1 ||
              GameConstants.levelIndex == 2 ||
              GameConstants.levelIndex == 3 ||
              GameConstants.levelIndex == 4 ||
              GameConstants.levelIndex == 5 ||
              GameConstants.levelIndex == 6 ||
              GameConstants.levelIndex == 7 ||
              GameConstants.levelIndex == 8 ||
              GameConstants.levelIndex == 9 ||
              GameConstants.levelIndex == 10 ||
              GameConstants.levelIndex == 11 ||
              GameConstants.levelIndex == 12 ||
              GameConstants.levelIndex == 13 ||
              GameConstants.levelIndex == 14 ||
              GameConstants.levelIndex == 15) {
          
          // Player and monsters move only while the level select is off and hitCount is 0 or 2,
          // the same values for which paint draws them.
          if(!GameConstants.vibrateOn) {
        if (GameConstants.hitCount == 0 || GameConstants.hitCount == 2) {
            player.update();
            monsterFour.update(player);
            monsterTwo.update(player);
            monsterOne.update(player);
            monsterThree.update(player);
          }  
          }              
                
        if (GameConstants.timer == -1 && follower != null) { // 更新奖励
          follower.onHit(player);            
        }
        
       // Reaching within 30 pixels of the level end, held in mapWidth, advances to the next level.
       if (player.getPlayerX() > GameConstants.mapWidth - 30) {
         setState(0);
       }
      } else {
              // 熊猫关逻辑
              if (GameConstants.levelIndex == 16) {
            // A hit counts only once totalScore is 4 and the boss is alive, idle and overlapping
            // the player; each hit removes 50 health and starts a boss phase in the player's
            // facing direction.
            if (GameConstants.totalScore == 4 && !bear.isDefeated() && bear.getHealth() > 0 && bear.isIdle() &&
                player.overlapsRect(bear.bodyBox)) {
              // 击中熊猫，熊猫掉血
              bear.damage(50); // 减50血
System.out.println("GCanvas......击中熊猫......"+bear.getHealth());                      
    
                  bear.startPhase(player.getDirection());
              
              // 熊猫血量耗尽
              if (bear.getHealth() <= 0) {
 // After this reset, the check below reaches sceneOver once the boss is defeated and screenMode
 // exceeds 50, at least 51 frames or about 4 s later.
 GameConstants.screenMode = 0;
              }
            }
                
                if(!GameConstants.vibrateOn) {
                bear.update();
                bear.onHit(player);
                }
                // The player keeps moving on level 16 even while vibrateOn holds the boss still.
                player.update();                
                
                if (GameConstants.levelIndex == 16 && bear.isDefeated() && GameConstants.screenMode> 50) {
                System.out.println("GCanvas......干掉熊猫后过了一段时间过关");  
                   setState(sceneOver);
                  }
               }
             }
           } else {
          // Reached when lifeCount drops to 0.
          loading = false;
          System.out.println("GCanvas......被干掉，结束了");
           setState(sceneOver);          
         }
      }
         break;   
        default:
         break;
      }
     }
     // 计算帧持续时间并控制速度
        frameEnd = System.currentTimeMillis();
        // Example: a 30 ms frame sleeps 50 ms; a frame longer than 80 ms does not sleep, so the
        // game runs slower.
        frameDelta = frameEnd - frameStart;
        try {
          if (frameDelta < frameInterval) {
            Thread.sleep(frameInterval - frameDelta);
          }
          repaint();
          // serviceRepaints returns only after the paint is done, so each frame's paint completes
          // before the next update starts.
          serviceRepaints();
        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }
  }
    // Reached only after running is cleared: music is silenced and the MIDlet exits.
    GameConstants.musicState = -1;
    midlet.exitGame();

  }

  // ––––– 设置新游戏状态
  private void setState(int s) {
    // Codes 0 and 1 both enter the loading scene with musicState -1 and the bar reset; any other
    // code is stored as the state unchanged.
    if (s == 0) { // 进入下一关
      if(GameConstants.musicState != -1) {
      System.out.println("GCanvas......释放掉音乐");      
      GameConstants.musicState= -1;  
          }
      //设置下一关
      GameConstants.progressStep = GameConstants.progressStep + 1;
      // progressStep alternates levels and villages: odd values advance levelIndex, even nonzero
      // values enter the village and add a life up to 6.
      if(GameConstants.progressStep % 2 == 1) {
         // Example: progressStep 2 enters the village and raises lives from 2 to 3, then step 3
         // moves levelIndex from 0 to 1, so level n is reached at step 2n+1 and level 16 at step
         // 33.
         GameConstants.levelIndex = GameConstants.levelIndex + 1; 
         GameConstants.inVillage = false;
         
      } else if(GameConstants.progressStep != 0){
  GameConstants.inVillage = true; // 进入村庄
            if(GameConstants.lifeCount < 6) {
              GameConstants.lifeCount = GameConstants.lifeCount + 1;   
            }
        }
      // 播放过渡动画
      loading = false;
      fadeProgress = 0;
      state = sceneLoading;
      System.out.println("GCanvas......正在加载关卡..."+GameConstants.progressStep+"..."+GameConstants.levelIndex);      
    } else if (s == 1) { // 继续游戏
          // Continue leaves progressStep, levelIndex and inVillage as they are, so loading
          // rebuilds whatever level or village they describe.
          if(GameConstants.musicState != -1) {
            GameConstants.musicState = -1;  
          }
        // 播放过渡动画
      loading = false;
      fadeProgress = 0;
      state = sceneLoading;
                System.out.println("GCanvas......继续游戏");
           System.out.println("GCanvas......继续关卡..."+GameConstants.progressStep+"..."+GameConstants.levelIndex);
    } else {
      state = s;
    }
  }

  // ––––– 加载启动画面图片和片头资源
  private void loadLogos() {
      GameConstants.screenMode = 0;
    // A failed image load skips the remaining assignments, including titleScreen, and the
    // IOException is dropped.
    try {
          this.logoImage = Image.createImage("/logo/gameLogo.png");
      titleImage = Image.createImage("/logo/gameName.png");  
      titleScreen = new IntroScreen();
    } catch (IOException ies) {
    }
    }

  // ––––– 从头开始新游戏
  private void resetGameData() {
    GameConstants.lifeCount = 2;
    GameConstants.hearts = 3;
    GameConstants.points = 100;
    GameConstants.doubleJumpUpgrade = 1;
    GameConstants.attackUpgrade = 1;
    GameConstants.menuIndex = 0;
    // levelIndex starts at -1 so the first setState(0) makes progressStep 1 and levelIndex 0.
    GameConstants.progressStep = 0 + startLevel;
    GameConstants.levelIndex = -1;
    GameConstants.hitCount = 0;
    GameConstants.missCount = -1;
  }

  // ––––– 载入片头动画
  private void loadIntroData() {
    resourceLoader = new SpriteLoader();
    resourceLoader.open("/ShouPing/ShouPing1Data");
    introAnim1 = new TiledSprite(resourceLoader, 0);
    resourceLoader.open("/ShouPing/ShouPing2Data");
    // The loader is reopened on the second data file only after the first sprite has been built
    // from it.
    introAnim2 = new TiledSprite(resourceLoader, 0);
    if(gameMenu ==  null) {
    // The menu is created before the loop thread starts, because the menu, pause and intro scenes
    // draw from it.
    gameMenu = new GameMenu();  
    }
  }

  // ––––– 从内存中释放资源
  private void releaseResources() {
    // Drops references to the previous scene's objects; toolSprite, follower, introAnim2 and
    // gameMenu survive, and introAnim1 is dropped by the callers.
    if (titleScreen != null) {
      titleScreen = null;
    }
    if (mapView != null) {
      mapView = null;
    }
    if (rewardSprite != null) {
      rewardSprite = null;
    }
    if (resourceLoader != null) {
      resourceLoader = null;
    }
    if (roleSprites != null) {
      roleSprites = null;
    }
    if (player != null) {
      player = null;
    }
    if (bear != null) {
      bear = null;
    }
    if (villageView != null) {
      villageView = null;
    }
    if (coins != null) {
      coins = null;
    }
    if (monsterOne != null) {
      monsterOne = null;
    }
    if (monsterTwo != null) {
      monsterTwo = null;
    }
    if (monsterThree != null) {
      monsterThree = null;
    }
    if (monsterFour != null) {
      monsterFour = null;
    }
    // mapView was nulled above, so a new map view is always created.
    if(mapView == null) {
     mapView = new MapView();
    }
    System.out.println("GCanvas......正在释放之前的资源");
  }

  // ––––– 加载道具、金币和障碍物
  private void loadItems() {
    // toolSprite is never released, so it loads on the first call only; rewardSprite is released
    // on every load and reloaded only when levelIndex is 0.
    if (toolSprite == null) {
      tempLoader = new SpriteLoader(); 
      tempLoader.open("/gtool");  
      toolSprite = new TiledSprite(tempLoader, 0);
      tempLoader = null;
      System.out.println("GCanvas......加载小道具 - 金币");
    } 
    if (rewardSprite == null && GameConstants.levelIndex == 0) {
      tempLoader = new SpriteLoader();
      tempLoader.open("/jiangli");
      rewardSprite = new TiledSprite(tempLoader, 0);
      tempLoader = null;
      System.out.println("GCanvas......加载小道具 - 奖励物品");
    }
    // 按关卡确定金币数量
            int q = 0;
    if (GameConstants.levelIndex == 0) {
      q = 12;
    } else if (GameConstants.levelIndex == 1) {
      q = 12;
    } else if (GameConstants.levelIndex == 2) {
            q = 12;
    } else if (GameConstants.levelIndex == 3) {
      q = 13;
    } else if (GameConstants.levelIndex == 4) {
      q = 12;
    } else if (GameConstants.levelIndex == 5) {
            q = 12;
    } else if (GameConstants.levelIndex == 6) {
      q = 21;
    } else if (GameConstants.levelIndex == 7) {
            q = 16;
    } else if (GameConstants.levelIndex == 8) {
      q = 16;
    } else if (GameConstants.levelIndex == 9) {
            q = 14;
    } else if (GameConstants.levelIndex == 10) {
      q = 9;
    } else if (GameConstants.levelIndex == 11) {
            q = 12;
    } else if (GameConstants.levelIndex == 12) {
      q = 20;
    } else if (GameConstants.levelIndex == 13) {
            q = 1;
    } else if (GameConstants.levelIndex == 14) {
            q = 12;
    } else if (GameConstants.levelIndex == 15) {
            q = 12;
    }
    System.out.println("GCanvas......加载完道具...");
    // Both branches build a fresh array of q coins, each reset after construction; on level 16
    // coins stays as releaseResources left it.
    if(coins == null && GameConstants.levelIndex != 16) {
    coins = new Enemy[q];
    for (int i = 0; i < coins.length; i++) {
      coins[i] = new Enemy(i,this);
      coins[i].reset();
    }
    System.out.println("GCanvas......加载金币...");       
    } else if(GameConstants.levelIndex != 16){
      coins = null;
      coins = new Enemy[q];
      for (int i = 0; i < coins.length; i++) {
      coins[i] = new Enemy(i,this);
      coins[i].reset();
    }
    }
    // Four new monsters with ids 1 to 4 replace the previous ones on every load.
    monsterOne = new Monster(1);
    monsterTwo = new Monster(2);
    monsterThree = new Monster(3);
    monsterFour = new Monster(4);
  }

  // ––––– 进入村庄画面
  private void startVillage() {
    if (introAnim1 != null) {
      introAnim1 = null;
    }
    // Entering the village drops the level objects; setting loading lets the bar finish, and the
    // camera starts at the origin.
    releaseResources(); // 释放当前资源
    if (villageView == null) {
      villageView = new VillageScreen();
    }
    loading = true;
    GameConstants.cameraX = 0;
    GameConstants.cameraY = 0;
  }

  // ––––– 资源初始化
  private void startNewGame() {
      System.out.println("GCanvas......加载游戏资源");
    if (introAnim1 != null) {
      introAnim1 = null;
    }
     releaseResources(); // 释放当前资源
  // Levels other than 16 get coins, items and monsters; level 16 gets the boss instead, created
  // after the player.
  if (GameConstants.levelIndex != 16) {
   System.out.println("GCanvas......加载前16关"); 
    loadItems();
   } 
    // follower is not released between loads, so when timer is not -1 the previous one stays;
    // paint and run use it only while timer is -1.
    if (GameConstants.timer == -1) { // 生成礼盒
      follower = new Follower();
    } 
    loadRoleData();
     if (GameConstants.levelIndex == 16) { // 载入熊猫关内容
      System.out.println("GCanvas......加载熊猫关");  
      bear = new PandaBoss();
     
    }
    loading = true;
    GameConstants.gameOver = false;
    // Stored progress is cleared and rewritten at every level start with the current level, lives,
    // hearts, both upgrades and points.
    if(!progress.isEmpty()) {
          progress.delete();
          System.out.println("GCanvas......进度清为空");
          }
        progress.saveData(GameConstants.levelIndex, GameConstants.lifeCount,
                              GameConstants.hearts, GameConstants.doubleJumpUpgrade,
                              GameConstants.attackUpgrade, GameConstants.points);
  }

  // ––––– 载入角色
  private void loadRoleData() {
    resourceLoader = new SpriteLoader();
    resourceLoader.open("/RoleData");
    roleSprites = new TiledSprite[1];
    roleSprites[0] = new TiledSprite(resourceLoader, 0);
    // keyHold indexes a one-element array, so it must be 0 here.
    player = new GamePlayer(roleSprites[GameConstants.keyHold]);
     System.out.println("GCanvas......加载完角色，关卡..."+GameConstants.levelIndex);  
  }

}
