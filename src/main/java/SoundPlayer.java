import javax.microedition.media.Manager;

/**
 * Plays one MIDI tune at a time from the resources; a machine without sound only prints the error.
 */
public class SoundPlayer {

    private javax.microedition.media.Player player;

    public void play(String name, int loopCount) {
        // Stopping first keeps to one tune at a time.
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + name + ".mid"), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // close runs even if stop threw. The null lets a second stop do nothing.
            player.close();
            player = null;
        }
    }
}
