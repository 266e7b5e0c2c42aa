import javax.microedition.lcdui.Graphics;

/**
 * Callbacks that other parts of the game use to report events and ask for a scene redraw.
 */
public abstract interface GameListener {
    public abstract void onGameEvent(int id, byte type);

    public abstract void drawScene(Graphics g);
}
