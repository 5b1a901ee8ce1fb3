/*
 * Loads its frames from the "/suibing" resource and places itself at a per-level column on a fixed
 * row. Only paint moves it forward: each call draws the current frame relative to the camera and
 * steps frameIndex, and then updateBox rebuilds the body and attack boxes from the frame that will
 * be drawn next. onHit tests the body box against the player's attack box and sets the player to
 * gameOverState on overlap. Until the first paint, both boxes are all zeros.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A one-shot sprite that plays animation row 4 once and then sets dead. Its start column depends
 * on levelIndex.
 */
public class Follower {
    private TiledSprite sprites=null;//普通精灵动画

    private int animRow=0;//动画播放帧的row下标值
    private int frameIndex=0;//动画播放帧的col下标值
    private int pendingState;//方向
    private int elapsed;

    private boolean dead=false;//普通精灵死亡消亡量
    private boolean ready=false;
    private boolean hit=false;
    private final int stateA=0;
    private final int stateB=1;
    private final int stateC=2;
    private final int stateD=3;
    private final int stateE=4;
    private int mode=0;

    private int posX;//坐标x
    private int speed;
    private int posY;//坐标y
    private int minY=80;//Y下限值
    private int timer=-1;
    private int maxY=90;//Y上限值
    private int lastX=0;
    private int[][] animTable;//普通精灵动画帧排列顺序
    private int tableA[][]={{17,0}};
    private int tableB[][]={{47,0}};
    private int tableC[][]={{52,0}};
    private int tableD[][]={{38,0}};
    public int[] bodyBox=new int[4];//身体碰撞盒子
    public int[] attackBox=new int[4];//攻击盒子
    public int facing;

    short[][] frames;//存储动画帧排列顺序
    short[][] frameData;//存储碰撞矩形四点坐标

    public Follower(){
        SpriteLoader loader=new SpriteLoader();
        loader.open("/suibing");
        // Only levels 2, 3, 9 and 10 assign animTable; any other levelIndex leaves it null, and
        // the posX line below throws a NullPointerException.
        if(GameConstants.levelIndex==2){
            animTable=tableA;
        }else if(GameConstants.levelIndex==3){
            animTable=tableB;
        }else if(GameConstants.levelIndex==9){
            animTable=tableC;
        }else if(GameConstants.levelIndex==10){
            animTable=tableD;
        }
        // The column in tiles is multiplied by 16 pixels: level 3 uses 47, so posX is 752.
        posX=animTable[0][0]*16;
        posY=320;
        minY=40;
        sprites=new TiledSprite(loader,0);
        ready=true;
        frames=sprites.animFrames;
        frameData=sprites.pixelData;
        animRow=4;
    }
    public void paint(Graphics g) {
        facing=pendingState;
        sprites.drawSpriteAt(posX - GameConstants.cameraX, posY - GameConstants.cameraY, 4, frameIndex, pendingState, g);//画动画帧
        frameIndex++;
        // With 6 frames in the row, frameIndex runs 0 to 5; reaching 6 resets it to 0 and marks
        // the sprite dead.
        if(frameIndex>sprites.animFrames[4].length-1){
            dead=true;//准备消亡
            frameIndex=0;
        }
        updateBox();
    }
    public void onHit(GamePlayer player) {
        if (overlapsAttack(player)) {//如果击中
            player.setState(player.gameOverState);
        }
    }
    private void updateBox(){
        // Entries 4 to 7 of a frame's data are the body rectangle's left, top, right and bottom
        // offsets, and entries 8 to 11 are the attack rectangle's. When facing is 2 the box is
        // mirrored around posX: with offsets 2 and 12 and posX 100 the box spans 102 to 112, and
        // mirrored it spans 88 to 98.
        short frame= frames[animRow][frameIndex];//动画排列一帧
        if(frameData[frame].length>4){
            if(facing==2)
                bodyBox[0]=posX-frameData[frame][6];
            else
                bodyBox[0]=posX+frameData[frame][4];
            bodyBox[1]=posY+frameData[frame][5];
            bodyBox[2]=bodyBox[0]+frameData[frame][6]-frameData[frame][4];
            bodyBox[3]=bodyBox[1]+frameData[frame][7]-frameData[frame][5];
        }else{
            for(int i=0;i<bodyBox.length;i++)
                bodyBox[i]=0;
        }
        if(frameData[frame].length>8){
            if(facing==2)
                attackBox[0]=posX-frameData[frame][10];
            else
                attackBox[0]=posX+frameData[frame][8];
            attackBox[1]=posY+frameData[frame][9];
            attackBox[2]=attackBox[0]+frameData[frame][10]-frameData[frame][8];
            attackBox[3]=attackBox[1]+frameData[frame][11]-frameData[frame][9];
        }else{
            for(int i=0;i<attackBox.length;i++)
                attackBox[i]=0;
        }
    }

    protected boolean overlaps(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
        // Boxes are left, top, right, bottom. The comparisons are strict, so boxes that only share
        // an edge (a right of 10 and a left of 10) don't overlap.
        return x2<x1&&y2<y1&&x3>x0&&y3>y0;
    }
    public boolean overlapsBody(GamePlayer p){
        // overlapsBody tests this sprite's attack box and overlapsAttack tests its body box, each
        // against the player's attack box.
        return overlaps(attackBox[0],attackBox[1],attackBox[2],attackBox[3], p.attackBox[0], p.attackBox[1], p.attackBox[2], p.attackBox[3]);
    }
    public boolean overlapsAttack(GamePlayer p){
        return overlaps(bodyBox[0],bodyBox[1],bodyBox[2],bodyBox[3], p.attackBox[0], p.attackBox[1], p.attackBox[2], p.attackBox[3]);
    }
    public void setPosition(int col, int row) {
        // Arguments are tile coordinates, so (3, 20) gives (48, 320).
        posX=col*16;
        posY=row*16;
    }
}
