/*
 * Starts the game on the first startApp() only: it creates the screen, shows it and runs its loop
 * on a new thread, and destroys the MIDlet when that loop returns true.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

    private GameScreen canvas;
    public static GameMIDlet instance;

    public void run() {
        if (canvas.runLoop()) {
            notifyDestroyed();
        }
    }

    public void startApp() {
        if (canvas == null) {
            instance = this;
            canvas = new GameScreen();
            Display.getDisplay(instance).setCurrent(canvas);
            new Thread(this).start();
        }
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {}
}
