/*
 * Hosts the game: builds and shows the canvas at construction, forwards pause to its hideNotify,
 * and exits through exitGame.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GMidlet extends MIDlet {
  /**
   * Built during field initialization, so the canvas and its game thread exist before the
   * constructor body sets the display.
   */
  private GameCanvas gameCanvas = new GameCanvas(this);
  private Display display;
  public GMidlet(){
    super();
    display = Display.getDisplay(this);
       display.setCurrent(gameCanvas);
    }
  protected void startApp() throws MIDletStateChangeException{
    }
  protected void pauseApp(){gameCanvas.hideNotify();}
  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {};
  public void exitGame() {  // Request to exit the application
    try {
      destroyApp(false);
      notifyDestroyed();
    } catch(Exception e){System.out.println("GMidlet......"+e);}
  }
}
