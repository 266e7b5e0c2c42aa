/*
 * Callback contract through which game objects report events and ask for the world layers to be
 * redrawn.
 */
import javax.microedition.lcdui.Graphics;

public interface GameListener {
    public void onGameEvent(int id, byte type);

    public void drawScene(Graphics g);
}
