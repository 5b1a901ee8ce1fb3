/*
 * Drives a boss with a state machine. update changes state on random rolls or on animDone, which
 * paint sets once the current animation row has played through, and then applies walking and
 * turning at the minX and maxX bounds. Normal play cycles idle, walk and attack, with attack
 * ending in stun. startPhase turns the boss and starts the jump, hurt, dead, stun sequence; health
 * at zero or below during the jump leads to the roll state, whose finished animation sets
 * defeated. paint also refreshes the boxes used by onHit and the overlap tests.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class PandaBoss {
    private TiledSprite sprites=null;//精灵动画
    private SpriteLoader loader=null;//精灵解析
    private Random random;//随机数

    private int state=0;//各种状态量
    private final int idleState=0;
    private final int walkState=1;
    private final int jumpState=2;
    private final int hurtState = 3;
    private final int attackState=4;
    private final int deadState=5;
    private final int stunState=6;
    private final int rollState=7;

    private int animState =0;//动画播放帧的row下标值
    private int frameIndex=0;//动画播放帧的col下标值

    private int direction=0;//动画播放帧的方向下标值
    private int posX;//坐标x
    private int posY;//坐标y
    private int health=1000;//生命值
    private boolean animDone;
    private boolean defeated;

    private int roll;//随机数值

    /**
     * onHit compares this with GameConstants.hearts to decide whether a contact ends the game.
     */
    private int phase;
    private int minX;
    private int maxX;
    private int speed;//移动速度
    private int idleCounter;
    public int[] bodyBox=new int[4];//身体碰撞盒子
    public int[] attackBox=new int[4];//攻击盒子

    public int facing;//方向量
    private short[][] frameTable;//存储动画帧排列顺序
    private short[][] hitTable;//存储碰撞矩形四点坐标

    public PandaBoss(){
        loader=new SpriteLoader();
        // Data is loaded, and the walk bounds are set, only when levelIndex is 16.
        if(GameConstants.levelIndex==16){
            loader.open("/bitch/xiongmao");
            minX=100;
            maxX=500;
            posX=350;
            posY=288;
            speed = 9;
        }
        sprites=new TiledSprite(loader,0);
        loader=null;
        frameTable=sprites.animFrames;
        hitTable=sprites.pixelData;
        state =walkState;//初始化行走状态
        random=new Random();
        phase=GameConstants.hearts;
        defeated=false;
    }

    public void paint(Graphics g){
        facing=direction;//读取方向
        // Only the horizontal camera offset is applied; posY is drawn as is.
        sprites.drawSpriteAt(posX -GameConstants.cameraX,posY,animState,frameIndex,direction,g);//画精灵动画
        frameIndex++;
        if(frameIndex>sprites.animFrames[animState].length-1){
            frameIndex=0;
            // animDone is the only signal update uses to leave the jump, hurt, dead and roll
            // animations, so those states advance only if paint runs between update calls.
            animDone = true;
        }
        updateHitboxes();//更新碰撞盒
    }

    public void update(){
        // Each state takes at least two update calls. The first switches animState and resets
        // frameIndex and animDone; later calls test animDone or a random roll in 0 to 99.
        switch(state){
            case idleState:
                if(animState != idleState){
                    animState = idleState;
                    animDone = false;
                    frameIndex = 0;
                }else if(animState == idleState){
                    roll=Math.abs(random.nextInt())%100;//抽随机数
                    // Each idle update has a 10 percent chance to start walking.
                    if(roll<10) {
                        state = walkState;
                    }
                }
                break;
            case jumpState:
                // If the jump animation had already finished, the branch below replaces rollState
                // with hurtState in this same call, so the switch only holds while the jump is
                // still playing.
                if (health <= 0) {
                    System.out.println("GXiongMao......熊猫应该死亡");
                    state = rollState;
                }
                if(animState != jumpState){
                    animState = jumpState;
                    animDone = false;
                    frameIndex = 0;
                }else if(animState == jumpState && animDone) {
                    state = hurtState;
                }
                break;
            case hurtState:
                if (animState != hurtState) {
                    animState = hurtState;
                    animDone = false;
                    frameIndex = 0;
                } else if (animState == hurtState && animDone) {
                    state = deadState;
                }
                break;
            case walkState:
                if( animState != walkState){
                    animState=walkState;
                    animDone=false;
                    frameIndex=0;
                }else if(animState==walkState){
                    roll=Math.abs(random.nextInt())%100;//抽随机数
                    // Each walk update has a 5 percent chance to attack.
                    if(roll<5) {
                        state = attackState;
                    }
                }
                break;
            case attackState:
                if (animState != attackState) {
                    animState = attackState;
                    animDone = false;
                    frameIndex = 0;
                } else if (animState == attackState) {
                    roll = Math.abs(random.nextInt()) % 100;//抽随机数
                    // Rolls of 91 to 99, a 9 percent chance, end the attack in stun.
                    if (roll > 90) {
                        state = stunState;
                    }
                }break;
            case deadState:
                if(animState != deadState){
                    animState = deadState;
                    animDone = false;
                    frameIndex = 0;
                } else if (animState == deadState && animDone) {
                    state = stunState;
                }
                break;
            case stunState:
                if(animState != stunState){
                    animState=stunState;
                    animDone=false;
                    frameIndex=0;
                }else if(animState==stunState&&animDone){
                    // Stun keeps itself; only updateMovement leaves it, at a bound or when roll is
                    // 0.
                    state =stunState;
                }break;
            case rollState:
                if(animState != rollState){
                    animState=rollState;
                    animDone=false;
                    frameIndex=0;
                }else if(animState==rollState&&animDone){
                    defeated=true;
                }break;
        }
        updateMovement();
    }
    /**
     * Contact only counts while stunned. On the first contact the player is spared and phase is
     * set to hearts, so later contacts end the game.
     */
    public void onHit(GamePlayer player){
        if(state==stunState){
            if(overlapsBody(player)){
                // The constructor sets phase from hearts, so while hearts is unchanged the first
                // contact already ends the game. A contact is spared only if hearts has changed
                // since then, and that contact resyncs phase.
                if(phase==GameConstants.hearts){
                    //玩家被击中
                    player.setState(player.gameOverState);
                }else{
                    phase=GameConstants.hearts;
                }
            }
        }
    }
    public void updateMovement() {
        // Movement runs in stun, walk and attack: direction 0 moves left and direction 2 moves
        // right, by speed per update.
        if(state==stunState||state ==walkState||state ==attackState)
        {
            if(direction==0)
                posX-=speed;
            else if(direction==2)
                posX+=speed;
            // With posX 495, direction 2 and speed 9, posX becomes 504, which is above maxX 500,
            // so the boss turns to direction 0 and idles.
            if(posX>maxX){
                direction=0;
                state=idleState;
            }
            else if(posX<minX){
                direction=2;
                state=idleState;
            }
            else if(roll==0&&animState==stunState){
                idleCounter++;
                if(idleCounter>0) {
                    idleCounter = 0;
                    state = idleState;
                }
            }
        }
    }
    private void updateHitboxes(){
        // This runs after paint has advanced frameIndex, so the boxes describe the next frame to
        // draw. Entries 4 to 7 hold the body offsets and 8 to 11 the attack offsets, mirrored
        // about posX when facing is 2.
        short frame=frameTable[animState][frameIndex];
        if(hitTable[frame].length>4) {//矩形超过四角坐标
            if (facing == 2)
                bodyBox[0] = posX - hitTable[frame][6];
            else
                bodyBox[0] = posX + hitTable[frame][4];
            bodyBox[1] = posY + hitTable[frame][5];
            bodyBox[2] = bodyBox[0] + hitTable[frame][6] - hitTable[frame][4];
            bodyBox[3] = bodyBox[1] + hitTable[frame][7] - hitTable[frame][5];
        }else{
            for(int i=0;i<bodyBox.length;i++)
                bodyBox[i]=0;
        }
        if(hitTable[frame].length>8) {
            if (facing == 2)
                attackBox[0] = posX - hitTable[frame][10];
            else
                attackBox[0] = posX + hitTable[frame][8];
            attackBox[1] = posY + hitTable[frame][9];
            attackBox[2] = attackBox[0] + hitTable[frame][10] - hitTable[frame][8];
            attackBox[3] = attackBox[1] + hitTable[frame][11] - hitTable[frame][9];
        }else{
            for(int i=0;i<attackBox.length;i++)
                attackBox[i]=0;
        }
    }
    protected boolean overlaps(int firstXPos,int firstYPos,int firstXWidth,int firstYWidth,int secondXPos,int secondYPos,int secondXWidth,int secondYWidth){
        // Boxes are left, top, right, bottom; a shared edge alone doesn't count as overlap.
        return secondXPos<firstXWidth&&secondYPos<firstYWidth&&secondXWidth>firstXPos&&secondYWidth>firstYPos;
    }
    public boolean overlapsAttackBox(GamePlayer p){
        // This tests the boss attack box against the player's attack box; overlapsBody tests the
        // boss body box against the same player box.
        return overlaps(attackBox[0],attackBox[1],attackBox[2],attackBox[3], p.attackBox[0], p.attackBox[1], p.attackBox[2], p.attackBox[3]);
    }
    public boolean overlapsBody(GamePlayer p){
        return overlaps(bodyBox[0],bodyBox[1],bodyBox[2],bodyBox[3], p.attackBox[0], p.attackBox[1], p.attackBox[2], p.attackBox[3]);
    }

    public int getHealth(){
        return health;
    }
    public void damage(int amount){
        // There is no lower bound: health can go below zero, and a negative amount raises it.
        health-=amount;
    }
    public void startPhase(int currentPhase){
        // Whatever levelIndex is, phase 0 faces direction 0 and any other value faces 2.
        if(currentPhase==0){
            if(GameConstants.levelIndex==16){
                direction=0;
            }else{
                direction=0;
            }
        }else{
            if(GameConstants.levelIndex==6){
                direction=2;
            }else{
                direction=2;
            }
        }
        state = jumpState;
    }
    public boolean isAlive(){
        // The roll state still counts as alive; isDefeated reports its end.
        if(state ==stunState) return false;
        return true;
    }
    public boolean isDefeated(){
        return defeated;
    }
    public boolean isIdle(){
        // True in the three states where update draws random rolls.
        return state ==walkState||state ==attackState||state ==idleState;
    }
}
