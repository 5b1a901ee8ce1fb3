/*
 * Plays a fixed intro animation from preloaded images. The constructor loads twelve PNGs. Each
 * paint call clears the screen, draws image 0 centred and three slot images chosen from the frame
 * counter, then increments the counter. isFinished turns true once paint has run with frame above
 * 50, so callers keep painting until then.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen
{
    //Intro
    private boolean finished=false;
    private int frame;
    Image[] images=null;

    public IntroScreen() {

        images=new Image[12];

        try{
            for(int i=0;i<10;i++){
                // i = 3 gives "/g/003.png". A load failure ends the whole try, leaving this slot
                // and every later one null.
                images[i]=Image.createImage("/g/00"+i+".png");
            }

            images[10]=Image.createImage("/g/soundAsk.png");
            images[11]=Image.createImage("/g/last.png");
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }

    public void paint(Graphics g){



        g.setColor(0);
        g.fillRect(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);

        g.clipRect(0, 0, GameConstants.SCREEN_WIDTH + 1, GameConstants.SCREEN_HEIGHT + 1);

        g.drawImage(images[0], GameConstants.CENTER_X, GameConstants.CENTER_Y, Graphics.VCENTER|Graphics.HCENTER);

        int imgIndex1=6;
        int dy1=0;
        int imgIndex2=1;
        int dy2=0;
        int imgIndex3=2;
        int dy3=0;

        if (frame > 10){
            // From frame 11 the left slot cycles through 3, 4 and 5, and the middle and right
            // slots each show the next image in that cycle. At frame 16, for example, left is 4,
            // middle 5 and right 3.
            imgIndex1=3+frame%3;
        }
        if (frame > 13){
            if (imgIndex1==5)
                imgIndex2=3;
            else
                imgIndex2=imgIndex1+1;
        }
        if (frame > 15){
            if (imgIndex2==5)
                imgIndex3=3;
            else
                imgIndex3=imgIndex2+1;
        }
        // Later frames freeze the slots one at a time: middle on 6, left on 7, right on 8.
        if (frame > 32){
            imgIndex2=6;
        }
        if (frame > 40){
            imgIndex1=7;
        }
        if (frame > 45){
            imgIndex3=8;
        }

        if (frame > 50){
            finished=true;
        }
        g.drawImage(images[imgIndex1], 67,GameConstants.CENTER_Y+dy1, Graphics.VCENTER|Graphics.HCENTER);
        g.drawImage(images[imgIndex2], 119,GameConstants.CENTER_Y+dy2, Graphics.VCENTER|Graphics.HCENTER);
        g.drawImage(images[imgIndex3], 171,GameConstants.CENTER_Y+dy3, Graphics.VCENTER|Graphics.HCENTER);

        frame++;
    }


    public boolean isFinished(){return finished;}
}
