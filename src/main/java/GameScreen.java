/*
 * Runs a 240×320 canvas game as a state machine: runLoop advances the current state each tick,
 * updates the subsystems in a fixed order and requests repaints, while paint draws the same layers
 * in that order and, during loading, builds or reinitialises one subsystem per frame. Input
 * arrives through keyPressed, keyReleased and pointerReleased, which translate codes and forward
 * them to the Progress overlays, the menu or the player. String commands sent to onCommand switch
 * states, start or reload games, and save progress or the best score. Game objects call back
 * through onGameEvent, passLevel, loseLife and flashScreen to change lives, score and state.
 */
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements GameListener
{
    // === Game State Constants ===
    private final byte STATE_MENU = 0;
    /**
     * State values are not contiguous; paint and runLoop switch on all seven, while outside the
     * Progress overlays keyPressed reacts only in STATE_MENU and STATE_GAME.
     */
    private final byte STATE_LOADING = 1;
    public final byte STATE_GAME = 3;
    private final byte STATE_PASS = 5;
    private final byte STATE_DEAD = 7;
    private final byte STATE_WIN = 8;
    private final byte STATE_FAIL = 9;
    // === Game Properties ===
    public byte state; // Current game state
    public int level; // Current level
    public int lives; // Player's remaining lives
    public int score; // Current score

    public boolean soundOn = true; // Sound enabled

    // === Game Subsystems ===
    private MenuScreen menuScreen; // Main menu screen
    private MessagePanel messagePanel; // Message overlay panel
    public Player player; // Player character
    public LevelScene levelScene; // Level rendering
    public SpriteManager sprites; // Sprite management
    public ObjectList objects; // Interactive objects
    public EntityList entities; // Game entities
    public ItemManager items; // Item management

    // === Scene Management ===
    private Image messageImage; // Current message display
    /**
     * Set by startNewGame; when true, load step 1 restores saved progress and then clears the
     * flag, so it happens at most once per load.
     */
    private boolean loadProgressFlag; // Flag for loading progress
    /**
     * Index of the next loading step, 0 to 10; step 10 leaves it at 0 again, so the next load
     * starts from the beginning.
     */
    private int loadStep = 0; // Current loading step
    /**
     * True until the first load completes; while true, loading constructs each subsystem, and
     * afterwards it only reinitialises the existing ones.
     */
    private boolean firstLoad; // First-time loading flag

    private Image loadingImage1; // Loading screen image 1
    private Image loadingImage2; // Loading screen image 2

    private SoundPlayer soundPlayer; // Sound player instance
    /**
     * Label width plus 8 pixels of padding; both on-screen button hit areas use this width.
     */
    private int okButtonWidth = ImageUtil.font.stringWidth("确定") + 8; // Width of OK button
    private int buttonHeight = ImageUtil.font.getHeight(); // Height of buttons
    private int leftButtonX = 0; // Left button position
    /**
     * Right-aligned against the 240-pixel screen width, so a 40-pixel button starts at x 200.
     */
    private int rightButtonX = 240 - okButtonWidth; // Right button position
    /**
     * The buttons occupy the bottom text line of the 320-pixel screen.
     */
    private int buttonY = 320 - buttonHeight; // Button vertical position
    /**
     * Set by flashScreen and cleared by the next game-state paint, so the red fill lasts one
     * frame.
     */
    private boolean flashing = false; // Screen flashing effect
    /**
     * When true, the message panel is drawn over the scene and the next key press only dismisses
     * it.
     */
    private boolean showMessage; // Message display flag
    /**
     * Volatile because hideNotify and showNotify change it from outside runLoop; while false,
     * runLoop skips all updates.
     */
    private volatile boolean running = true; // Game running state
    /**
     * Set only by the 退出游戏 command; it ends runLoop.
     */
    private boolean exitRequested = false; // Exit request flag

    /**
     * Only the menu screen is built here; the player, level scene and other subsystems stay null
     * until the first loading pass creates them, and the message panel is created at load step 0.
     */
    public GameScreen()
    {
        this.setFullScreenMode(true);

        this.menuScreen = new MenuScreen(this);
        // GameObject and Progress receive this instance through static setters, so those classes
        // reach the game through shared static state.
        GameObject.setGame(this);

        this.firstLoad = true;
        this.state = STATE_MENU;

        Progress.setGame(this);
        Progress.setScreenSize(240, 320);
    }

    /**
     * Writes level, lives and score as ints, then each subsystem's own data in the order player,
     * level scene, objects, sprites, entities, items; that order fixes the stream layout. Every
     * subsystem must already exist, so this only works after a load has finished.
     */
    public void save(DataOutputStream out)
    {
        try
        {
            out.writeInt(this.level);
            out.writeInt(this.lives);
            out.writeInt(this.score);
        }
        catch (Exception e)
        {
            // A failure here is only printed; the subsystem writes below still run.
            e.printStackTrace();
        }
        this.player.save(out);
        this.levelScene.save(out);

        this.objects.save(out);

        this.sprites.save(out);

        this.entities.save(out);
        this.items.writeItems(out);
    }

    /**
     * Resets lives to 1, score to 0 and level to 1, then enters STATE_LOADING, where each repaint
     * runs one drawLoading step. With loadSaved true, step 1 of the load restores stored progress.
     */
    public void startNewGame(boolean loadSaved)
    {
        this.lives = 1;
        this.score = 0;
        this.level = 1;
        this.loadStep = 0;
        this.loadProgressFlag = loadSaved;
        this.state = STATE_LOADING;

        // The player exists only after the first load, so the first game started from the menu
        // skips this.
        if (this.player != null)
        {
            this.player.reset();
        }
    }

    /**
     * Called from paint while loading, so loading advances one step per repaint, about every 100
     * ms from runLoop. Draws the menu background, the bar frame, and a bar whose width is 102 *
     * loadStep / 10 pixels: step 0 draws nothing, step 5 draws 51 and step 10 the full 102.
     */
    private void drawLoading(Graphics g, int y)
    {
        if (this.loadingImage1 == null)
        {
            this.loadingImage1 = ImageUtil.loadImage("/images/loading1.png");
        }
        if (this.loadingImage2 == null)
        {
            this.loadingImage2 = ImageUtil.loadImage("/images/loading2.png");
        }

        this.menuScreen.drawMenuBack(g);

        g.drawImage(this.loadingImage1, (240 - this.loadingImage1.getWidth()) / 2, y, 0);

        // The bar is offset 7 pixels right and 15 down from the frame image's top-left corner, and
        // is clipped to a height of 6 pixels.
        ImageUtil.drawRegion(g, this.loadingImage2, ((240 - this.loadingImage1.getWidth()) / 2) + 7, y + 15, 0, 0,
                (102 * this.loadStep) / 10, 6);

        // One subsystem is prepared per frame so the progress bar can advance
        switch (this.loadStep)
        {
            // The message panel is created once, on the first load, and reused afterwards.
            case 0:
                if (this.firstLoad)
                {
                    this.messagePanel = new MessagePanel(this);
                }
                break;
            case 1:
                // Runs at most once per load because the flag is cleared right after.
                if (this.loadProgressFlag)
                {
                    new ProgressStore().loadProgress(this);
                    this.loadProgressFlag = false;
                }
                break;
            case 2:
                if (this.firstLoad)
                {
                    // LevelScene is built before objects (step 5) because ObjectList.loadLevel
                    // calls LevelScene.shiftLayout.
                    this.levelScene = new LevelScene(this);
                }
                // Runs on every load, even when the scene object already exists.
                this.levelScene.load();
                break;
            case 3:
                if (this.firstLoad)
                {
                    this.player = new Player();
                }
                this.player.init();
                break;
            case 4:
                if (this.firstLoad)
                {
                    this.sprites = new SpriteManager(this);
                }
                this.sprites.clear();
                break;
            case 5:
                if (this.firstLoad)
                {
                    this.objects = new ObjectList(this);
                }
                this.objects.loadLevel();
                break;
            // Steps 6 and 8 have no case, so those frames only draw and advance the bar.
            case 7:
                if (this.firstLoad)
                {
                    this.entities = new EntityList();
                }
                this.entities.clear();
                break;
            case 9:
                if (this.firstLoad)
                {
                    this.items = new ItemManager(this);
                }
                this.items.spawnItems();
                break;
            // Final step: switches to play, shows message type 3 over the scene, frees the loading
            // images and menu resources, starts the music and opens the help menu.
            case 10:
                // Set to -1 so that the increment after the switch leaves loadStep at 0 for the
                // next load.
                this.loadStep = -1;
                this.messagePanel.setMessageType((byte) 3);
                this.showMessage = true;

                this.state = STATE_GAME;

                // From now on the steps above reuse the existing subsystems instead of
                // constructing new ones.
                this.firstLoad = false;

                this.menuScreen.unload();

                this.loadingImage1 = null;
                this.loadingImage2 = null;

                this.playStartMusic();
                this.showHelpMenu();
                break;
        }
        this.loadStep++;
    }

    /**
     * Reinitialises the current level in a single call, without the loading screen, reusing the
     * existing subsystems; the level scene is loaded before the objects, as in the staged load.
     */
    private void reloadLevel()
    {
        this.player.init();
        this.levelScene.load();
        this.sprites.clear();
        this.objects.loadLevel();
        this.entities.clear();
        this.items.spawnItems();
    }

    /**
     * Creates the sound player on first use only.
     */
    private SoundPlayer getSoundPlayer()
    {
        if (this.soundPlayer == null)
        {
            this.soundPlayer = new SoundPlayer();
        }
        return this.soundPlayer;
    }

    /**
     * This method and stopMusic both return at once when soundOn is false, so no SoundPlayer is
     * created in that case.
     */
    private void playStartMusic()
    {
        if (!this.soundOn)
        {
            return;
        }

        getSoundPlayer().play("start", -1);
    }

    private void stopMusic()
    {
        if (!this.soundOn)
        {
            return;
        }

        getSoundPlayer().stop();
    }

    /**
     * Overlays take priority: an open Progress dialog is drawn over the full scene, a popup
     * replaces everything, and only otherwise does the current state choose what to draw.
     */
    public void paint(Graphics g)
    {
        g.setFont(ImageUtil.font);

        if (Progress.isDialogShown())
        {
            this.levelScene.draw(g);
            this.items.drawItems(g);
            this.objects.draw(g);
            this.player.draw(g);
            this.sprites.draw(g);
            this.entities.draw(g);
            this.levelScene.drawOverlay(g);
            Progress.drawDialog(g);
        }
        else if (Progress.isPopupShown())
        {
            Progress.drawPopup(g);
        }
        else
        {
            // Every in-game state draws the same layers in the same order: level background,
            // items, objects, player, sprites, entities, and then the level overlay on top.
            switch (state)
            {
                case STATE_MENU:
                    this.menuScreen.render(g);
                    if (this.showMessage)
                    {
                        this.messagePanel.draw(g);
                    }
                    break;
                case STATE_LOADING:
                    this.drawLoading(g, 280);
                    break;
                case STATE_GAME:
                    // Runs every game frame, so menu and loading-screen images are also dropped
                    // when play is entered through a command rather than through the final loading
                    // step.
                    this.loadingImage1 = null;
                    this.loadingImage2 = null;
                    this.menuScreen.unload();
                    this.levelScene.draw(g);
                    this.items.drawItems(g);
                    this.objects.draw(g);
                    this.player.draw(g);
                    this.sprites.draw(g);
                    this.entities.draw(g);

                    this.levelScene.drawOverlay(g);

                    // The flash covers the whole screen in red for one frame. It is drawn after
                    // the scene and before the message panel and the labels.
                    if (this.flashing)
                    {
                        this.flashing = false;
                        g.setColor(0xff0000);
                        g.fillRect(0, 0, 240, 320);
                    }

                    if (this.showMessage)
                    {
                        this.messagePanel.draw(g);
                    }

                    // The two labels sit over the bottom-corner areas that pointerReleased turns
                    // into the -6 and -7 codes.
                    g.setColor(0xff0000);
                    g.drawString("菜单", 2, 320 - ImageUtil.font.getHeight(), Graphics.LEFT | Graphics.TOP);

                    g.drawString("更多", 238 - ImageUtil.font.stringWidth("更多"), 320 - ImageUtil.font.getHeight(),
                            Graphics.LEFT | Graphics.TOP);

                    Progress.drawHud(g);
                    break;
                case STATE_PASS:
                    this.levelScene.draw(g);
                    this.items.drawItems(g);
                    this.objects.draw(g);
                    this.player.draw(g);
                    this.sprites.draw(g);
                    this.entities.draw(g);

                    this.levelScene.drawOverlay(g);

                    // messageImage is loaded lazily; runLoop clears it when entering and leaving
                    // the pass, win and fail states, so each state loads its own image.
                    if (this.messageImage == null)
                    {
                        this.messageImage = ImageUtil.loadImage("/images/pass.png");
                    }
                    // Centred on the point 120, 120, which is the horizontal middle of the
                    // 240-pixel screen.
                    g.drawImage(this.messageImage, 120, 120, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case STATE_DEAD:
                    this.levelScene.draw(g);
                    this.items.drawItems(g);
                    this.objects.draw(g);
                    this.player.draw(g);
                    this.sprites.draw(g);
                    this.entities.draw(g);
                    this.levelScene.drawOverlay(g);
                    break;
                case STATE_WIN:
                    this.levelScene.draw(g);
                    this.items.drawItems(g);
                    this.objects.draw(g);
                    this.player.draw(g);
                    this.sprites.draw(g);
                    this.entities.draw(g);
                    this.levelScene.drawOverlay(g);

                    if (this.messageImage == null)
                    {
                        this.messageImage = ImageUtil.loadImage("/images/win.png");
                    }
                    g.drawImage(this.messageImage, 120, 120, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case STATE_FAIL:
                    this.levelScene.draw(g);
                    this.items.drawItems(g);
                    this.objects.draw(g);
                    this.player.draw(g);
                    this.sprites.draw(g);
                    this.entities.draw(g);
                    this.levelScene.drawOverlay(g);

                    if (this.messageImage == null)
                    {
                        this.messageImage = ImageUtil.loadImage("/images/fail.png");
                    }
                    g.drawImage(this.messageImage, 120, 120, Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }
        }
    }

    /**
     * Game objects call this to end the level; runLoop then plays ten short frames and either
     * loads the next level or declares the win.
     */
    public void passLevel()
    {
        this.state = STATE_PASS;
    }

    /**
     * Compares the current score only with the fifth stored entry and replaces that one entry if
     * it is lower; for example, a stored 200 and a current 350 writes 350 there, and the list is
     * not reordered. The stored array must have at least five entries.
     */
    private void saveBestScore()
    {
        ScoreStore store = new ScoreStore();
        int[] scores = store.loadScores();
        if (scores[4] < score)
        {
            scores[4] = score;
            store.saveScores(scores);
        }
    }

    /**
     * Uses strict comparisons, so points on the rectangle's edges count as outside; a tap at x 0
     * misses the left button, which starts at x 0.
     */
    private boolean inRect(int x, int y, int rx, int ry, int rw, int rh)
    {
        return (x > rx) && (x < (rx + rw)) && (y > ry) && (y < (ry + rh));
    }

    /**
     * Taps on the bottom-left and bottom-right button areas are handled exactly like the -6 and -7
     * key codes; taps elsewhere are ignored.
     */
    public void pointerReleased(int x, int y)
    {
        if (this.inRect(x, y, this.leftButtonX, this.buttonY, this.okButtonWidth, this.buttonHeight))
        {
            this.keyPressed(-6);
        }
        else
        {
            if (this.inRect(x, y, this.rightButtonX, this.buttonY, this.okButtonWidth, this.buttonHeight))
            {
                this.keyPressed(-7);
            }
        }
    }

    /**
     * Event 1 changes state, lives, score or player fields according to the value, while events 2
     * and 1001 only route to the quit or main-menu commands; any other id or value does nothing.
     */
    public void onGameEvent(int eventId, byte value)
    {
        if (eventId == 1)
        {
            if (value == 3)
            {
                Progress.playSound("start11", "start11");
                this.onCommand("主菜单");
            }
            else
            {
                // Restores the player and sets lives to exactly 3, whatever they were before.
                if (value == 2)
                {
                    this.player.respawn();
                    this.state = STATE_GAME;
                    this.lives = 3;
                }
                else
                {
                    if (value == 4)
                    {
                        this.state = STATE_PASS;
                    }
                    else
                    {
                        if (value == 9)
                        {
                            this.player.energy += 20;
                        }
                        else
                        {
                            if (value == 17)
                            {
                                String[] msg;
                                // One of six outcomes, each adding either lives or score, and the
                                // result is shown in a dialog.
                                switch (ImageUtil.random(1, 6))
                                {
                                    case 2:
                                        this.lives += 2;
                                        msg = new String[] {"T恭喜获奖", "奖励生命数量+2"};
                                        break;
                                    case 3:
                                        this.lives += 3;
                                        msg = new String[] {"T恭喜获奖", "奖励生命数量+3"};
                                        break;
                                    case 4:
                                        this.score += 300;
                                        msg = new String[] {"T恭喜获奖", "奖励分数+300"};
                                        break;
                                    case 5:
                                        this.score += 500;
                                        msg = new String[] {"T恭喜获奖", "奖励分数+500"};
                                        break;
                                    case 6:
                                        this.score += 800;
                                        msg = new String[] {"T恭喜获奖", "奖励分数+800"};
                                        break;
                                    // Catches a result of 1 and any other value outside 2 to 6,
                                    // and gives one life.
                                    default:
                                        msg = new String[] {"T恭喜获奖", "奖励生命数量+1"};
                                        this.lives++;
                                        break;
                                }

                                Progress.showDialog(msg);
                            }
                            else if (10 == value)
                            {
                                this.player.roleKey = "role.key0";
                                Progress.playSound("key0", "key0");
                            }
                            else if (5 == value)
                            {
                                this.player.hasKey = true;
                                this.player.keyTimer = 28;
                            }
                        }
                    }
                }
            }
        }
        else if (eventId == 2 || eventId == 1001)
        {
            // Value 3 quits through onCommand; value 2 returns to the main menu.
            if (value == 3)
            {
                this.onCommand("退出游戏");
            }
            else
            {
                if (value == 2)
                {
                    this.onCommand("主菜单");
                }
            }
        }
    }

    /**
     * Draws the world layers for a GameListener caller, or the menu's blank background while in
     * the menu. It omits the HUD, labels and message panel that paint adds.
     */
    public void drawScene(Graphics g)
    {
        if (this.state == STATE_MENU)
        {
            this.menuScreen.drawBlank(g);
        }
        else
        {
            this.levelScene.draw(g);
            this.items.drawItems(g);
            this.objects.draw(g);
            this.player.draw(g);
            this.sprites.draw(g);
            this.entities.draw(g);

            this.levelScene.drawOverlay(g);
        }
    }

    /**
     * Opened at the end of each load; the first two labels are the ones keyPressed checks when the
     * dialog is confirmed.
     */
    private void showHelpMenu()
    {
        String[] items = {"快速进阶", "游戏秘籍", Fortune.dailyLabel, Fortune.lotteryLabel};
        Progress.showMenu(items, ImageUtil.font, true);
    }

    public void keyPressed(int keyCode)
    {
        // Converted first, so the dialog, popup, menu and player all receive the same codes.
        int key = this.toGameAction(keyCode);
        String selectedLabel;
        if (Progress.isDialogShown())
        {
            switch (key)
            {
                // Both -6 and game action 8 (Canvas.FIRE) confirm the highlighted entry. The two
                // known labels trigger their action here, and the key is still passed on to the
                // dialog below.
                case -6:
                case 8:
                    selectedLabel = Progress.getSelectedOption();
                    if (selectedLabel.equals("快速进阶"))
                    {
                        Progress.setScreen((byte) 4);
                    }
                    else if (selectedLabel.equals("游戏秘籍"))
                    {
                        Progress.showSubMenu(Fortune.secretLines, (byte) 7);
                    }
            }

            // The -6 and -7 codes are renumbered to 1000 and 1001 for the Progress overlays; every
            // other code passes unchanged.
            if (key == -6)
            {
                Progress.handleKey(1000);
            }
            else if (key == -7)
            {
                Progress.handleKey(1001);
            }
            else
            {
                Progress.handleKey(key);
            }
        }
        else if (Progress.isPopupShown())
        {
            if (key == -6)
            {
                Progress.handlePopupKey(1000);
            }
            else if (key == -7)
            {
                Progress.handlePopupKey(1001);
            }
            else
            {
                Progress.handlePopupKey(key);
            }
        }
        else
        {
            // Outside the overlays, only the menu and game states react; in both, a visible
            // message panel uses up the key just to close itself.
            switch (state)
            {
                case STATE_MENU:
                    if (this.showMessage)
                    {
                        this.showMessage = false;
                    }
                    else
                    {
                        this.menuScreen.handleKey(key);
                    }
                    break;
                case STATE_GAME:
                    if (this.showMessage)
                    {
                        this.showMessage = false;
                    }
                    else
                    {
                        // In play, -7 opens the help menu, -6 goes to the in-game menu, and all
                        // other keys steer the player.
                        switch (key)
                        {
                            case -7:
                                Progress.showMenu(new String[] {"快速进阶", "游戏秘籍", Fortune.dailyLabel, Fortune.lotteryLabel},
                                        ImageUtil.font, false);
                                return;
                            case -6:
                                this.onCommand("游戏菜单");
                                return;
                            default:
                                this.player.pressKey(key);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Key releases reach the player only during play, translated the same way as presses.
     */
    public void keyReleased(int keyCode)
    {
        int key = this.toGameAction(keyCode);
        if (this.state == STATE_GAME)
        {
            this.player.releaseKey(key);
        }
    }

    /**
     * Digit keys and # keep their raw codes (48 to 57 and 35), -6 and -7 pass unchanged, and every
     * other key becomes its Canvas game action, such as 8 for FIRE. Because game actions are small
     * numbers, they cannot collide with the kept digit codes.
     */
    private int toGameAction(int keyCode)
    {
        if (((keyCode < KEY_NUM0) || (keyCode > KEY_NUM9)) && (keyCode != KEY_POUND))
        {
            return (keyCode == -6) || (keyCode == -7) ? keyCode : this.getGameAction(keyCode);
        }
        return keyCode;
    }

    /**
     * Each command is matched by exact string; an unrecognised command is ignored.
     */
    public void onCommand(String cmd)
    {
        if (cmd.equals("主菜单"))
        {
            // Only the main-menu path stores the best score; the in-game menu path does not.
            this.saveBestScore();
            this.stopMusic();
            this.state = STATE_MENU;
            if (this.levelScene != null)
            {
                this.levelScene.reset();
            }
            this.menuScreen.handleCommand("主菜单");
        }
        else if (cmd.equals("游戏菜单"))
        {
            this.state = STATE_MENU;
            this.stopMusic();
            if (this.levelScene != null)
            {
                this.levelScene.reset();
            }
            this.menuScreen.handleCommand("游戏菜单");
        }
        else if (cmd.equals("保存进度"))
        {
            this.saveProgress();
        }
        else if (cmd.equals("保存进度返回"))
        {
            this.showMessage = false;
        }
        else if (cmd.equals("新游戏"))
        {
            this.startNewGame(false);
        }
        else if (cmd.equals("继续游戏"))
        {
            // Returns to play without reloading, so the level continues from where the menu was
            // opened.
            this.state = STATE_GAME;

            this.playStartMusic();
        }
        else if (cmd.equals("主角死亡继续"))
        {
            // Restarts the current level without going through the loading screen.
            this.reloadLevel();

            this.state = STATE_GAME;
        }
        else if (cmd.equals("开始游戏"))
        {
            this.state = STATE_GAME;
        }
        else if (cmd.equals("载入进度"))
        {
            this.startNewGame(true);
        }
        else if (cmd.equals("游戏结束"))
        {
            this.state = STATE_FAIL;
        }
        else if (cmd.equals("退出游戏"))
        {
            // runLoop checks this flag on its next pass and returns.
            this.exitRequested = true;
        }
    }

    /**
     * The flash is drawn on the next paint in STATE_GAME only.
     */
    public void flashScreen()
    {
        this.flashing = true;
    }

    /**
     * Lives may reach zero or below here; runLoop's STATE_DEAD branch decides later whether play
     * continues or fails.
     */
    public void loseLife()
    {
        this.lives--;

        this.state = STATE_DEAD;
        this.player.onDeath();
    }

    /**
     * Stores progress, then shows message type 2 over the scene until the next key press.
     */
    private void saveProgress()
    {
        ProgressStore store = new ProgressStore();
        store.saveProgress(this);

        this.messagePanel.setMessageType((byte) 2);
        this.showMessage = true;
    }

    /**
     * Canvas calls this when the screen is hidden; the matching showNotify only restarts updates
     * and does not leave the menu.
     */
    public void hideNotify()
    {
        this.pauseGame();
    }

    public void showNotify()
    {
        this.resumeGame();
    }

    private void pauseGame()
    {
        this.running = false;
        // If play was in progress, held input is released and the game moves to its in-game menu,
        // so showing the canvas again does not resume play directly.
        if (this.state == STATE_GAME)
        {
            this.player.releaseKey(0);

            this.showMessage = false;
            this.onCommand("游戏菜单");
        }
    }

    private void resumeGame()
    {
        this.running = true;
    }

    /**
     * Blocks the calling thread until 退出游戏 is issued, so it returns true whenever it returns
     * normally. Each pass handles one state, and sleep times set the pace: 200 ms in the menu, 100
     * ms while loading or playing.
     */
    public boolean runLoop()
    {
        this.running = true;

        while (!exitRequested)
        {
            // While paused, the loop keeps cycling without doing work or sleeping until showNotify
            // sets running again.
            if (!this.running) continue;

            // While a Progress popup or dialog is open, the game is frozen and only repainted
            // every 100 ms.
            if (!Progress.isPopupShown() && !Progress.isDialogShown())
            {
                byte frame;
                switch (this.state)
                {
                    case STATE_MENU:
                        this.repaint();
                        ImageUtil.sleep(200L);
                        break;

                    case STATE_LOADING:
                        this.repaint();
                        ImageUtil.sleep(100L);
                        break;

                    // The update order matches the draw order in paint.
                    case STATE_GAME:
                        this.levelScene.update();
                        this.items.updateAll();
                        this.objects.update();
                        this.player.update();
                        this.sprites.update();
                        this.entities.update();
                        this.repaint();
                        ImageUtil.sleep(100L);
                        break;

                    case STATE_PASS:
                        // The pass state lasts about 2 seconds: ten repaints 200 ms apart, during
                        // which only sprites and entities move.
                        this.messageImage = null;

                        frame = 0;
                        // frame++ < 10 tests 0 through 9, so the body runs exactly ten times.
                        while (frame++ < 10)
                        {
                            this.sprites.update();
                            this.entities.update();
                            this.repaint();
                            ImageUtil.sleep(200L);
                        }

                        this.messageImage = null;

                        // After level 4 the game is won; otherwise the next level loads, starting
                        // again at load step 0 and reusing the subsystems.
                        if (this.level >= 4)
                        {
                            this.state = STATE_WIN;
                        }
                        else
                        {
                            this.level++;
                            this.state = STATE_LOADING;
                        }
                        break;

                    case STATE_DEAD:
                        if (Progress.isPopupShown()) continue;

                        // Same ten-frame pause as the pass state, about 2 seconds, with the player
                        // not updated.
                        frame = 0;
                        while (frame++ < 10)
                        {
                            this.sprites.update();
                            this.entities.update();
                            this.repaint();
                            ImageUtil.sleep(200L);
                        }
                        this.messageImage = null;

                        // For example, losing the last life from 1 leaves 0 and ends the game,
                        // while losing one from 2 leaves 1 and the player respawns.
                        if (this.lives <= 0)
                        {
                            Progress.resetLevel();
                            this.state = STATE_FAIL;
                        }
                        else
                        {
                            this.player.respawn();
                            this.state = STATE_GAME;
                        }
                        break;

                    // Shows the win or fail image for 2 seconds, then returns to the main menu,
                    // which also stores the best score.
                    case STATE_WIN:
                    case STATE_FAIL:
                        this.messageImage = null;
                        this.repaint();
                        ImageUtil.sleep(2000L);
                        this.onCommand("主菜单");
                        this.messageImage = null;
                        break;
                }
            }
            else
            {
                this.repaint();
                try
                {
                    Thread.sleep(100L);
                }
                catch (Exception e)
                { // ignore interrupted sleep
                }
            }
        }

        return exitRequested;
    }
}
