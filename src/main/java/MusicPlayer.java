import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
    private Player player = null;
    private String trackPath = "";
    private int volume = -1;
    InputStream trackStream = null;

    private void loadTrack() {
        // Loads at most once; release clears the stream so the next play reloads and picks the
        // track again.
        if (trackStream == null) {
            // Odd progressStep values from 1 to 9 select m1; otherwise levelIndex 16 selects m3, and
            // anything else selects m2.
            if (GameConstants.progressStep == 1 || GameConstants.progressStep == 3 || GameConstants.progressStep == 5 || GameConstants.progressStep == 7 || GameConstants.progressStep == 9) {
                System.out.println("GCanvas......MusicThread...非战斗场景音乐");
                trackPath = "/m1.mid";
            } else if (GameConstants.levelIndex == 16) {
                System.out.println("GCanvas......MusicThread...关底音乐");
                trackPath = "/m3.mid";
            } else {
                System.out.println("GCanvas......MusicThread...菜单及其他音乐");
                trackPath = "/m2.mid";
            }
            trackStream = getClass().getResourceAsStream(trackPath);
            try {
                player = Manager.createPlayer(trackStream, "audio/midi");
                // A loop count of -1 repeats the MIDI track without end.
                player.setLoopCount(-1);
                System.out.println("MusicThread...加载音乐资源");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the volume within 0 to 100; it throws if no player has been created yet.
     */
    void adjustVolume(int i) {
        this.volume += i;
        if (this.volume > 100) {
            this.volume = 100;
        } else if (this.volume < 0) {
            this.volume = 0;
        }
        ((VolumeControl)this.player.getControl("VolumeControl")).setLevel(this.volume);
    }

    /**
     * Resetting the volume to -1 makes the next play apply the starting level of 30 again.
     */
    public void release() {
        stop();
        if (this.player != null) {
            this.player.close();
            this.player = null;
            this.trackStream = null;
            this.volume = -1;
        }
    }

    public void stop() {
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * musicState of 1 starts playback, 0 pauses it, and -1 releases the player; other values do
     * nothing.
     */
    public void play() {
        try {
            if (GameConstants.musicState == 1) {
                loadTrack();
                this.player.start();
                // -1 marks a newly loaded player, so the level of 30 is applied only on the first
                // start after loading.
                if (this.volume == -1) {
                    this.volume = 30;
                    ((VolumeControl)this.player.getControl("VolumeControl"))
                            .setLevel(30);
                    System.out.println("GCanvas......MusicThread...加载完音乐资源");
                }
            }else if(GameConstants.musicState==0){
                stop();
            }else if(GameConstants.musicState==-1){
                release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
