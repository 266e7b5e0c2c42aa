/*
 * Plays level 1 through the game's own thread: each test begins with a new game in play and ends
 * it through the in-game exit. Scenes are set up while paused from the in-game menu, by clearing
 * enemies and placing the hero, then resumed so the loop acts on them; some checks instead call a
 * single update of one game list directly. Menus are driven with the soft keys and arrows, and
 * waitFor covers effects that take game ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A running game, each case through the game's own loop.
 */
public class PlayTest {

    private GameHarness h;
    private GameScreen game;
    private Player hero;

    @Before
    public void startLevelOne() {
        h = GameHarness.playing();
        game = h.game;
        hero = game.player;
    }

    @After
    public void endGame() {
        h.end();
    }

    /** Pauses, clears the enemies and stands the hero on the floor at x. */
    private void standAt(int x, int facing) {
        // Pausing first keeps the loop from acting on a half-built scene; y 299 is the floor where
        // init puts the hero.
        h.pause();
        h.enemies().removeAllElements();
        h.place(x, 299, facing);
    }

    private int bulletsOfType(int type) {
        int n = 0;
        for (int i = 0; i < h.bullets().size(); i++) {
            n += ((Bullet) h.bullets().elementAt(i)).type == type ? 1 : 0;
        }
        return n;
    }

    private boolean hasEffect(int type) {
        for (int i = 0; i < h.effects().size(); i++) {
            if (((HitEffect) h.effects().elementAt(i)).type == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newGameBuildsLevelOneAndShowsTheHelp() {
        // The harness from startLevelOne is dropped so the level can be checked as just built,
        // before the help is closed.
        h.end();
        h = GameHarness.atMainMenu();
        game = h.game;
        h.key(GameHarness.LEFT_SOFT);
        GameHarness.waitFor("level 1", () -> game.state == 3 && Progress.isDialogShown());
        assertEquals(1, game.level);
        assertEquals(48, game.levelScene.layout.length);
        assertEquals(18, h.enemies().size());
        assertEquals(5, h.items().size());
        assertEquals(0, game.player.posX);
        assertEquals(299, game.player.posY);
        assertEquals(100, game.player.health);
        assertTrue((Boolean) GameHarness.get(game, "showMessage"));
        // Message type 3 is the one open at the start of a new game.
        assertEquals((byte) 3, GameHarness.get(GameHarness.get(game, "messagePanel"), "messageType"));
    }

    @Test
    public void heroRunsJumpsOntoPlatformsMeetsWallsAndFallsIntoHoles() {
        standAt(400, 2);
        h.resume();
        h.press(h.arrow(Canvas.RIGHT));
        // Running right from 400 must carry the hero past 440 and the camera past 300.
        GameHarness.waitFor("a run and the camera", () -> hero.posX > 440 && game.levelScene.scrollX > 300);
        h.release(h.arrow(Canvas.RIGHT));
        GameHarness.waitFor("standing", () -> hero.type == 1);

        standAt(260, 2);
        h.resume();
        h.key(h.arrow(Canvas.UP));
        // A straight jump from 260 must end standing, with the feet at 194.
        GameHarness.waitFor("landing on the platform at y 187", () -> hero.type == 1 && hero.posY == 194);

        standAt(242, 2);
        h.resume();
        h.press(h.arrow(Canvas.RIGHT));
        GameHarness.sleep(600);
        h.release(h.arrow(Canvas.RIGHT));
        // At 242 a wall blocks the run, so 600 ms of holding right leave x unchanged.
        assertEquals(242, hero.posX);

        standAt(200, 2);
        // With two lives, the fall into the hole at 200 costs one and respawns the hero at x 0
        // instead of offering a revive.
        game.lives = 2;
        h.resume();
        h.press(Canvas.KEY_NUM6);
        GameHarness.waitFor("a life lost in the hole", () -> game.lives == 1);
        GameHarness.waitFor("the respawn", () -> game.state == 3 && hero.posX == 0);
    }

    @Test
    public void strikeKillsAnEnemyAndSpecialAttacksNeedTheirStock() {
        h.pause();
        Enemy target = null;
        for (int i = 0; i < h.enemies().size(); i++) {
            Enemy e = (Enemy) h.enemies().elementAt(i);
            // The only enemy kept is the one of type 4 at x 790.
            if (e.type == 4 && e.posX == 790) {
                target = e;
            }
        }
        h.enemies().removeAllElements();
        h.enemies().addElement(target);
        // Facing right at 750 places each strike at 785 to 825, over that enemy.
        h.place(750, 299, 2);
        hero.hits = 0;
        h.resume();
        final Enemy struck = target;
        // Strikes up to 20 times, waiting up to 400 ms after each for the kill.
        for (int i = 0; i < 20 && target.active; i++) {
            h.key(Canvas.KEY_NUM5);
            long end = System.currentTimeMillis() + 400;
            while (struck.active && System.currentTimeMillis() < end) {
                GameHarness.sleep(5);
            }
        }
        assertFalse(target.active);
        // The kill gives 400 points and leaves effects of types 1 and 3.
        assertEquals(400, game.score);
        assertTrue(hasEffect(1) && hasEffect(3));
        GameHarness.waitFor("the enemy dropped", () -> h.enemies().isEmpty());

        // With no hits left, the 7 key fires nothing; with one hit it fires one type 6 bullet and
        // spends the hit.
        h.key(Canvas.KEY_NUM7);
        assertEquals(0, bulletsOfType(6));
        hero.hits = 1;
        h.key(Canvas.KEY_NUM7);
        assertEquals(1, bulletsOfType(6));
        assertEquals(0, hero.hits);

        // The 0 key fires nothing on an empty gauge; a full gauge gives one type 4 bullet and is
        // emptied.
        h.key(Canvas.KEY_NUM0);
        assertEquals(0, bulletsOfType(4));
        hero.progress = 28;
        hero.full = true;
        h.key(Canvas.KEY_NUM0);
        assertEquals(1, bulletsOfType(4));
        assertEquals(0, hero.progress);
        assertFalse(hero.full);
    }

    /** Stands the hero at x and runs one bullet update with an enemy shot on it. */
    private void shootTheHeroAt(int x) {
        standAt(x, 2);
        Bullet shot = new Bullet();
        shot.type = 8;
        // The shot sits 10 px in from the hero's x and 10 px above its feet, inside its 60x50 box;
        // one sprites update then runs while the game is paused.
        shot.posX = x + 10;
        shot.posY = 289;
        game.sprites.add(shot);
        game.sprites.update();
    }

    @Test
    public void enemiesAndTheirShotsHurtTheHeroWithAShortSafetyAfter() {
        shootTheHeroAt(1000);
        // The shot costs 15 health, flashes the screen and starts the safety timer.
        assertEquals(85, hero.health);
        assertTrue((Boolean) GameHarness.get(game, "flashing"));
        assertTrue(hero.invulnerableTimer > 0);

        Enemy spikes = new Enemy(304, 0, 1020, 0);
        spikes.counter = 4;
        h.enemies().addElement(spikes);
        // The spikes' update during the safety does no harm; after resume the safety runs out and
        // the spikes take 10 more.
        game.objects.update();
        assertEquals(85, hero.health);
        h.resume();
        GameHarness.waitFor("the spikes' hit after the safety", () -> hero.health == 75);
    }

    @Test
    public void itemsGiveHealthUpToAHundredTheGaugeABulletAndTheExit() {
        h.pause();
        hero.health = 30;
        h.place(260, 194, 2);
        // Each place-and-update touches one item: at 260,194 health goes from 30 to 90 and the
        // item is used up, leaving 4 of 5.
        game.items.updateAll();
        assertEquals(90, hero.health);
        assertEquals(4, h.items().size());
        hero.health = 90;
        h.place(1650, 194, 2);
        game.items.updateAll();
        // Healing stops at 100.
        assertEquals(100, hero.health);
        h.place(1830, 299, 2);
        game.items.updateAll();
        // The item at 1830 fills the gauge to 28, and the one at 780 gives a special hit.
        assertEquals(28, hero.progress);
        assertTrue(hero.full);
        h.place(780, 194, 2);
        game.items.updateAll();
        assertEquals(1, hero.hits);
        h.place(2400, 299, 2);
        game.items.updateAll();
        // The exit at 2400 moves the game to state 5, and level 2 then loads.
        assertEquals(5, game.state);
        GameHarness.waitFor("level 2", () -> game.level == 2 && game.state == 3);
    }

    private void closeExtrasAndHelp() {
        GameHarness.waitFor("the level's extras menu", Progress::isDialogShown);
        // RIGHT_SOFT closes the extras menu and 9 closes the help.
        h.key(GameHarness.RIGHT_SOFT);
        h.key(Canvas.KEY_NUM9);
    }

    @Test
    public void passingALevelLoadsTheNextAndTheLastShowsTheWinScreen() {
        h.run(game::passLevel);
        GameHarness.waitFor("level 2", () -> game.level == 2 && game.state == 3);
        // Level 2 has 50 layout entries and 23 enemies.
        assertEquals(50, game.levelScene.layout.length);
        assertEquals(23, h.enemies().size());
        closeExtrasAndHelp();
        // With level set to 4, the next pass ends on the win screen (state 8) and then returns to
        // the main menu.
        game.level = 4;
        h.run(game::passLevel);
        GameHarness.waitFor("the win screen", () -> game.state == 8);
        GameHarness.waitFor("the main menu", () -> game.state == 0 && h.menuState() == 2);
    }

    private void dieWithLastLife() {
        // One life and no health lead to state 9, with the revive offer and no lives left.
        game.lives = 1;
        hero.health = 0;
        GameHarness.waitFor("the revive offer", () -> Progress.isPopupShown() && game.state == 9);
        assertEquals(0, game.lives);
    }

    @Test
    public void deathRespawnsWithLivesLeftAndTheLastLifeOffersARevive() {
        game.lives = 2;
        hero.posX = 300;
        hero.health = 0;
        // With two lives, death passes through state 7 and respawns the hero at x 0 with full
        // health.
        GameHarness.waitFor("the death", () -> game.state == 7);
        GameHarness.waitFor("the respawn", () -> game.state == 3);
        assertEquals(1, game.lives);
        assertEquals(100, hero.health);
        assertEquals(0, hero.posX);

        dieWithLastLife();
        // The paid flag is changed just before answering the offer: unpaid returns to the main
        // menu, while paid resumes play with 3 lives and 100 health.
        Progress.setPaid(false);
        h.key(GameHarness.LEFT_SOFT);
        assertEquals(0, game.state);
        assertEquals(2, h.menuState());

        h.key(GameHarness.LEFT_SOFT);
        GameHarness.waitFor("level 1", () -> game.state == 3);
        closeExtrasAndHelp();
        dieWithLastLife();
        Progress.setPaid(true);
        h.key(GameHarness.LEFT_SOFT);
        assertEquals(3, game.state);
        assertEquals(3, game.lives);
        assertEquals(100, hero.health);
    }

    @Test
    public void commandsRebuildTheLevelEndTheGameAndResumePlay() {
        standAt(500, 2);
        // This command rebuilds the level: the hero returns to 0 and all 18 enemies come back,
        // even though standAt removed them.
        h.command("主角死亡继续");
        assertEquals(3, game.state);
        assertEquals(0, hero.posX);
        assertEquals(18, h.enemies().size());

        h.pause();
        // From the pause, this command resumes play; the next one reaches state 9 and then the
        // main menu.
        h.command("开始游戏");
        assertEquals(3, game.state);

        h.command("游戏结束");
        assertEquals(9, game.state);
        GameHarness.waitFor("the main menu", () -> game.state == 0 && h.menuState() == 2);
    }

    @Test
    public void inGameMenuContinuesOrReturnsToTheMainMenu() {
        // LEFT_SOFT in play opens the in-game menu (menu state 5), and pressing it again
        // continues; item 3 of that menu returns to the main menu.
        h.key(GameHarness.LEFT_SOFT);
        assertEquals(0, game.state);
        assertEquals(5, h.menuState());
        h.key(GameHarness.LEFT_SOFT);
        assertEquals(3, game.state);

        h.key(GameHarness.LEFT_SOFT);
        for (int i = 0; i < 3; i++) {
            h.key(h.arrow(Canvas.DOWN));
        }
        h.key(GameHarness.LEFT_SOFT);
        assertEquals(0, game.state);
        assertEquals(2, h.menuState());
    }

    @Test
    public void extrasMenuPassesTheLevelShowsTheSecretsAndDrawsTheLottery() {
        // RIGHT_SOFT opens the extras menu on its first option; the second option opens a dialog
        // with no option selected.
        h.key(GameHarness.RIGHT_SOFT);
        assertEquals("快速进阶", Progress.getSelectedOption());
        h.key(h.arrow(Canvas.DOWN));
        h.key(GameHarness.LEFT_SOFT);
        assertTrue(Progress.isDialogShown());
        assertEquals("", Progress.getSelectedOption());
        h.key(GameHarness.RIGHT_SOFT);
        assertFalse(Progress.isDialogShown());

        h.key(GameHarness.RIGHT_SOFT);
        // UP from the first option selects the lottery; confirming twice draws it, which adds
        // either a life or some score.
        h.key(h.arrow(Canvas.UP));
        assertEquals(Fortune.lotteryLabel, Progress.getSelectedOption());
        h.key(GameHarness.LEFT_SOFT);
        assertTrue(Progress.isPopupShown());
        h.key(GameHarness.LEFT_SOFT);
        assertTrue(Progress.isDialogShown());
        assertTrue(game.lives > 1 || game.score > 0);
        h.key(GameHarness.LEFT_SOFT);
        assertFalse(Progress.isDialogShown());

        // Choosing the first option and confirming it passes the level.
        h.key(GameHarness.RIGHT_SOFT);
        h.key(GameHarness.LEFT_SOFT);
        h.key(GameHarness.LEFT_SOFT);
        GameHarness.waitFor("level 2", () -> game.level == 2 && game.state == 3);
    }

    @Test
    public void rewardsFillTheGaugeChangeTheRoleAndGiveTheKey() {
        h.key(GameHarness.RIGHT_SOFT);
        // The third option, once confirmed, gives 20 energy, and enY follows as 60 - 20.
        h.key(h.arrow(Canvas.DOWN));
        h.key(h.arrow(Canvas.DOWN));
        h.key(GameHarness.LEFT_SOFT);
        h.key(GameHarness.LEFT_SOFT);
        GameHarness.waitFor("the energy in the gauge", () -> hero.progress == 20 && hero.enY == 40);

        h.run(() -> game.onGameEvent(1, (byte) 10));
        assertEquals("role.key0", hero.roleKey);

        // Event 1 with 5 gives the key, so the shot does no harm until keyTimer runs out.
        h.run(() -> game.onGameEvent(1, (byte) 5));
        shootTheHeroAt(1000);
        assertEquals(100, hero.health);
        h.resume();
        GameHarness.waitFor("the key's end", () -> !hero.hasKey);
    }

    @Test
    public void savedGameLoadsAtItsLevel() {
        h.run(game::passLevel);
        GameHarness.waitFor("level 2", () -> game.level == 2 && game.state == 3);
        closeExtrasAndHelp();
        h.command("保存进度");
        assertTrue((Boolean) GameHarness.get(game, "showMessage"));
        MessagePanel panel = (MessagePanel) GameHarness.get(game, "messagePanel");
        // Message type 2 follows the save; drawn onto a blank screen, its box pixel at (120,147)
        // reads 0x222222 once alpha is masked off.
        assertEquals((byte) 2, GameHarness.get(panel, "messageType"));
        Image screen = Image.createImage(240, 320);
        panel.draw(screen.getGraphics());
        int[] boxPixel = new int[1];
        screen.getRGB(boxPixel, 0, 1, 120, 147, 1, 1);
        assertEquals(0x222222, boxPixel[0] & 0xffffff);
        h.key(Canvas.KEY_NUM9);

        h.command("主菜单");
        h.command("载入进度");
        GameHarness.waitFor("the saved level", () -> game.state == 3 && Progress.isDialogShown());
        assertEquals(2, game.level);
        closeExtrasAndHelp();
        h.run(game::passLevel);
        GameHarness.waitFor("level 3", () -> game.level == 3 && game.state == 3);
    }

    @Test
    public void touchingTheBottomCornersActsAsTheSoftKeys() {
        // A touch at (5,315), bottom left, acts as LEFT_SOFT: it opens the in-game menu and then
        // continues play; a touch at (235,315) acts as RIGHT_SOFT and opens the extras menu.
        h.run(() -> game.pointerReleased(5, 315));
        assertEquals(5, h.menuState());
        h.run(() -> game.pointerReleased(5, 315));
        assertEquals(3, game.state);
        h.run(() -> game.pointerReleased(235, 315));
        assertTrue(Progress.isDialogShown());
    }

    @Test
    public void hidingTheScreenDuringPlayOpensTheInGameMenu() {
        Display display = Display.getDisplay(GameMIDlet.instance);
        // Showing another screen hides the canvas, which opens the in-game menu; after the canvas
        // returns and play continues, moving the hero to 400 must move the camera, showing that
        // the loop runs again.
        display.setCurrent(new Form("other"));
        GameHarness.waitFor("the in-game menu", () -> game.state == 0 && h.menuState() == 5);
        GameHarness.sleep(2000);
        display.setCurrent(game);
        GameHarness.waitFor("the canvas back", () -> game.isShown());
        h.key(GameHarness.LEFT_SOFT);
        assertEquals(3, game.state);
        hero.posX = 400;
        GameHarness.waitFor("the camera moving again", () -> game.levelScene.scrollX > 200);
    }
}
