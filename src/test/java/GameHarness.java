/*
 * Launches the game in MicroEmulator's headless host with an in-memory record store and a 240x320
 * device, waits until a new GameMIDlet shows its GameScreen, and wraps that screen. Keys, commands
 * and actions run on the display's event thread through callSerially and block until done, so an
 * assertion placed after them sees their effect. Private game state is read and written by
 * reflection, and waitFor polls conditions that the game's own thread brings about.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's windowless host and drives its canvas as a person does.
 */
public class GameHarness {

    /**
     * Codes passed to keyPressed for the left and right soft keys.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public final GameScreen game;

    private GameHarness(GameScreen game) {
        this.game = game;
    }

    public static GameHarness start(boolean paid) {
        // Set before launch so the start sees the chosen paid state.
        Progress.setPaid(paid);
        // Kept so that the wait ignores a MIDlet left over from an earlier test.
        final GameMIDlet old = GameMIDlet.instance;
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
                "GameMIDlet"});
        waitFor("the game's canvas", () -> GameMIDlet.instance != old
                && Display.getDisplay(GameMIDlet.instance).getCurrent() instanceof GameScreen);
        return new GameHarness((GameScreen) Display.getDisplay(GameMIDlet.instance).getCurrent());
    }

    /** A paid game at its main menu. */
    public static GameHarness atMainMenu() {
        GameHarness h = start(true);
        // Menu state 2 is the main menu.
        waitFor("the main menu", () -> h.menuState() == 2);
        return h;
    }

    /** A new game at level 1, with the extras menu and the help message closed. */
    public static GameHarness playing() {
        GameHarness h = atMainMenu();
        h.game.soundOn = false;
        // The first main menu item starts a new game; RIGHT_SOFT then closes the extras menu and 9
        // closes the help message.
        h.key(LEFT_SOFT);
        waitFor("level 1 and its extras menu", () -> h.game.state == 3 && Progress.isDialogShown());
        h.key(RIGHT_SOFT);
        h.key(Canvas.KEY_NUM9);
        assertTrue(!Progress.isDialogShown() && !(Boolean) get(h.game, "showMessage"));
        return h;
    }

    public static void waitFor(String what, BooleanSupplier done) {
        // Polls every 10 ms for up to 15 s, then fails with a message naming what it waited for.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the action on the host's event thread, where keys and paints arrive, and waits for it. */
    public void run(Runnable action) {
        final CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down in finally, so an action that throws still releases the wait;
        // if five seconds pass without it, the test fails.
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        try {
            assertTrue("the event thread is stuck", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void key(int code) {
        press(code);
        release(code);
    }

    public void press(int code) {
        run(() -> game.keyPressed(code));
    }

    public void release(int code) {
        run(() -> game.keyReleased(code));
    }

    public void command(String command) {
        run(() -> game.onCommand(command));
    }

    public int arrow(int action) {
        // Turns a game action into this device's key code, so tests press the arrows as the device
        // maps them.
        return game.getKeyCode(action);
    }

    /** Stops the world through the in-game menu, so the test can set a scene up. */
    public void pause() {
        // In-game commands are chosen by their labels; the 300 ms wait gives the game's thread
        // time to act before the caller changes the scene.
        command("游戏菜单");
        sleep(300);
    }

    public void resume() {
        command("继续游戏");
    }

    public void end() {
        command("退出游戏");
        sleep(300);
    }

    public boolean ended() {
        return (Boolean) get(game, "exitRequested");
    }

    public Object menu() {
        return get(game, "menuScreen");
    }

    public int menuState() {
        return (Integer) get(menu(), "state");
    }

    public int selected() {
        return (Integer) get(menu(), "selected");
    }

    public Vector enemies() {
        // These return the game's live lists, so a test that changes them changes the level.
        return game.objects.enemies;
    }

    public Vector bullets() {
        return (Vector) get(game.sprites, "sprites");
    }

    public Vector effects() {
        return (Vector) get(game.entities, "entities");
    }

    public Vector items() {
        return (Vector) get(game.items, "items");
    }

    /** Puts the hero there, with the camera on it. */
    public void place(int x, int y, int facing) {
        game.player.posX = x;
        game.player.posY = y;
        game.player.state = facing;
        // The camera sits 15 px left of the hero and is kept between 0 and levelWidth - 240: x 10
        // gives 0, and x 400 gives 385 on a wide enough level.
        game.levelScene.scrollX = Math.min(Math.max(0, x - 15), game.levelScene.levelWidth - 240);
    }

    public static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Searches the class and then each superclass for a declared field with this name and makes it
     * accessible; get and set wrap any failure in a RuntimeException.
     */
    private static Field field(Class type, String name) throws NoSuchFieldException {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
