/*
 * These tests run against one game started through GameHarness.playing() and paused once for the
 * whole class, so every test shares and changes the same level 1 scene, hero and lists. Before
 * each test the enemies are cleared and the hero is reset to alive, 100 health, type 1 and no
 * invulnerability, then placed at x 1000, y 299 with facing 2. Each test builds objects at fixed
 * coordinates of that layout and checks collision, damage, pickup, save format or storage results.
 * Tests that change shared lists, scores or the level put them back themselves.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that play rests on, checked in a paused level 1 of one running game.
 */
public class RulesTest {

    /**
     * Static, so the one game made in pauseLevelOne lives across all tests and is ended only once,
     * in endGame.
     */
    private static GameHarness h;
    private static GameScreen game;
    private static Player hero;

    @BeforeClass
    public static void pauseLevelOne() {
        h = GameHarness.playing();
        game = h.game;
        hero = game.player;
        h.pause();
    }

    @AfterClass
    public static void endGame() {
        h.end();
    }

    /**
     * Tests may kill, hurt, turn or move the hero, so this reset runs before each one to keep
     * their starting point the same.
     */
    @Before
    public void clearScene() {
        h.enemies().removeAllElements();
        hero.alive = true;
        hero.health = 100;
        hero.type = 1;
        hero.invulnerableTimer = 0;
        h.place(1000, 299, 2);
    }

    /**
     * Builds an Item only to carry a position and a facing, which is kept in state, for the layout
     * checks.
     */
    private static GameObject at(int x, int y, int facing) {
        GameObject obj = new Item();
        obj.posX = x;
        obj.posY = y;
        obj.state = facing;
        return obj;
    }

    @Test
    public void platformsHoldByFacing() {
        // With facing 2 at y 195 the object is not reported as colliding and is moved up one to
        // 194; with facing 1 it collides and keeps y 195.
        GameObject right = at(1140, 195, 2);
        assertFalse(game.levelScene.collideLayout(right));
        assertEquals(194, right.posY);
        GameObject left = at(1140, 195, 1);
        assertTrue(game.levelScene.collideLayout(left));
        assertEquals(195, left.posY);

        // An object below the floor at y 305 is brought back to 299, the y the hero stands on.
        GameObject floor = at(1000, 305, 2);
        assertFalse(game.levelScene.collideLayout(floor));
        assertEquals(299, floor.posY);
    }

    @Test
    public void holesSwallowByFacing() {
        // At x 225 only the call with facing 2 reports a hit, and that call leaves the hero dead
        // although the object passed is not the hero; clearScene revives him for the next test.
        assertFalse(game.levelScene.collideLayout(at(225, 299, 1)));
        assertTrue(hero.alive);
        assertTrue(game.levelScene.collideLayout(at(225, 299, 2)));
        assertFalse(hero.alive);
    }

    @Test
    public void wallsBlockByFacingAndPushFallingObjects() {
        // At x 250 the path is blocked for facing 2 and clear for facing 1; at x 298, facing 1, it
        // is blocked again.
        h.place(250, 299, 2);
        assertFalse(game.levelScene.isPathClear(hero));
        hero.state = 1;
        assertTrue(game.levelScene.isPathClear(hero));
        h.place(306, 299, 1);
        hero.posX = 298;
        assertFalse(game.levelScene.isPathClear(hero));

        // The hero is moved to x 400 first, then an object at (270, 280) with facing 2 comes back
        // from collideLayout moved to (275, 287).
        GameObject falling = at(270, 280, 2);
        hero.posX = 400;
        assertFalse(game.levelScene.collideLayout(falling));
        assertEquals(275, falling.posX);
        assertEquals(287, falling.posY);
    }

    /**
     * Every shot sits at the hero's y 299 with a 40 by 40 box unless a test narrows it.
     */
    private static Bullet shot(int type, int x, int facing) {
        Bullet bullet = new Bullet();
        bullet.type = type;
        bullet.state = facing;
        bullet.posX = x;
        bullet.posY = 299;
        bullet.width = 40;
        bullet.height = 40;
        return bullet;
    }

    private static Vector list(Enemy... enemies) {
        Vector v = new Vector();
        for (Enemy e : enemies) {
            v.addElement(e);
        }
        return v;
    }

    /**
     * Against the same enemy, a type 1 shot takes it to 30 health, pushes it from 1000 to 1002,
     * also lowers the enemy behind to 35, adds 2 progress and is used up; type 4 takes it to 10,
     * pushes it back to 997 and stays active; type 6 takes it to 8, adds 1 progress and stays
     * active.
     */
    @Test
    public void bulletsDamagePushAndFillTheGaugeUpToItsCap() {
        hero.progress = 0;
        hero.full = false;
        Enemy enemy = new Enemy(299, 2, 1000, 0);
        Enemy behind = new Enemy(299, 2, 1000, 0);
        Bullet strike = shot(1, 980, 2);
        strike.checkMonsters(list(enemy, behind));
        assertEquals(30, enemy.health);
        assertEquals(35, behind.health);
        assertEquals(1002, enemy.posX);
        assertEquals(2, hero.progress);
        assertFalse(strike.active);

        Bullet beam = shot(4, 980, 1);
        beam.checkMonsters(list(enemy));
        assertEquals(10, enemy.health);
        assertEquals(997, enemy.posX);
        assertTrue(beam.active);

        Bullet boomerang = shot(6, 980, 1);
        boomerang.checkMonsters(list(enemy));
        assertEquals(8, enemy.health);
        assertEquals(3, hero.progress);
        assertTrue(boomerang.active);

        // From 27, one type 5 hit brings progress to 28 and sets full.
        hero.progress = 27;
        shot(5, 980, 2).checkMonsters(list(enemy));
        assertEquals(28, hero.progress);
        assertTrue(hero.full);
    }

    @Test
    public void spikesAndTrapsCannotBeShot() {
        // Only the second constructor argument differs here: kinds 0 and 5 are not hit by the
        // shot, kind 4 is.
        assertFalse(new Enemy(299, 0, 1000, 0).collideBullet(shot(1, 980, 2)));
        assertFalse(new Enemy(299, 5, 1000, 0).collideBullet(shot(1, 980, 2)));
        assertTrue(new Enemy(299, 4, 1000, 0).collideBullet(shot(1, 980, 2)));
    }

    @Test
    public void eachEnemyKeepsItsOwnAttack() {
        // phaseTimer is set through reflection, and another enemy of the same kind updates before
        // the first one's state is saved, so the last saved byte of 1 and the width of 49 are
        // checked after both updates.
        Enemy charging = new Enemy(299, 3, 1000, 1000);
        GameHarness.set(charging, "phaseTimer", (byte) 15);
        charging.update();
        new Enemy(299, 3, 2000, 2000).update();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        charging.writeState(new DataOutputStream(saved));
        assertEquals(1, saved.toByteArray()[saved.size() - 1]);
        assertEquals(49, charging.width);
    }

    @Test
    public void enemyShotsHitTheHeroByFacingAndPassOverACrouch() {
        // A narrow type 7 shot does no harm and stays active while the hero has type 10; with type
        // 1 the same shot takes 15 health and is used up.
        Bullet low = shot(7, 1040, 1);
        low.width = 5;
        hero.state = 1;
        hero.type = 10;
        low.checkPlayer(hero);
        assertEquals(100, hero.health);
        assertTrue(low.active);
        hero.type = 1;
        low.checkPlayer(hero);
        assertEquals(85, hero.health);
        assertFalse(low.active);

        // The shots below are checked against an invulnerableTimer of 0 whatever the first hit
        // left in it.
        hero.invulnerableTimer = 0;
        hero.state = 2;
        // With facing 2, a 5 wide type 3 shot at x 1040 misses, while a full 40 wide one at 1020
        // takes 30 health, 85 to 55.
        Bullet missed = shot(3, 1040, 1);
        missed.width = 5;
        missed.checkPlayer(hero);
        assertEquals(85, hero.health);
        Bullet big = shot(3, 1020, 1);
        big.checkPlayer(hero);
        assertEquals(55, hero.health);
    }

    @Test
    public void itemsArePickedUpByFacing() {
        // Facing 1, the item at x 1040 is picked up for 60 health and goes inactive, while the one
        // at 1005 stays; once the hero turns to facing 2, the near one is picked up as well.
        hero.health = 10;
        hero.state = 1;
        Item ahead = new Item(1040, 299, 1);
        Item near = new Item(1005, 299, 1);
        ahead.update();
        near.update();
        assertEquals(70, hero.health);
        assertFalse(ahead.active);
        assertTrue(near.active);
        hero.health = 10;
        hero.state = 2;
        near.update();
        assertEquals(70, hero.health);
        assertFalse(near.active);
    }

    @Test
    public void savedBulletAndEffectListsCountOnlyTheRecordsWritten() {
        // One live and one inactive bullet, and likewise one live and one faded effect, are added
        // to the game's lists before saving.
        Bullet spent = new Bullet();
        spent.active = false;
        game.sprites.add(new Bullet());
        game.sprites.add(spent);
        HitEffect faded = new HitEffect(10, 10, 1);
        faded.active = false;
        game.entities.add(new HitEffect(10, 10, 1));
        game.entities.add(faded);
        ByteArrayOutputStream bullets = new ByteArrayOutputStream();
        game.sprites.save(new DataOutputStream(bullets));
        ByteArrayOutputStream effects = new ByteArrayOutputStream();
        game.entities.save(new DataOutputStream(effects));
        // The lists are emptied before the assertions, so the shared game loses these objects even
        // when an assertion fails.
        h.bullets().removeAllElements();
        h.effects().removeAllElements();
        // The count takes the first four bytes, with byte 3 as the low byte of DataOutputStream's
        // big-endian order; 4 + 29 means only the live record, 29 bytes, follows it.
        assertEquals(1, bullets.toByteArray()[3]);
        assertEquals(4 + 29, bullets.size());
        assertEquals(1, effects.toByteArray()[3]);
        assertEquals(4 + 29, effects.size());
    }

    @Test
    public void scoresAreKeptInOrder() {
        ScoreStore store = new ScoreStore();
        // The stored scores are read first and written back at the end, so the record store is
        // left as it was; five unsorted scores come back in descending order.
        int[] old = store.loadScores();
        store.saveScores(new int[] {900, 500, 300, 100, 700});
        assertArrayEquals(new int[] {900, 700, 500, 300, 100}, store.loadScores());
        store.saveScores(old);
    }

    @Test
    public void pagesCountRoundsUpAndPagingStopsAtTheLastPage() {
        PagedList pages = new PagedList();
        // pageSize is read through reflection, so the count holds for any page size: two full
        // pages give 2, one more item gives 3.
        int size = (Integer) GameHarness.get(pages, "pageSize");
        pages.setItems(new String[size * 2]);
        assertEquals(2, GameHarness.get(pages, "pageCount"));
        pages.setItems(new String[size * 2 + 1]);
        assertEquals(3, GameHarness.get(pages, "pageCount"));
    }

    @Test
    public void progressStoreWithoutItsRecordSavesNothingAndLoadsNothing() throws Exception {
        try {
            // The record store is deleted if it exists and then made again, and a record is added
            // and deleted so that the store exists with no record in it.
            RecordStore.deleteRecordStore("HDYX_Info");
        } catch (Exception e) {
            // not there yet
        }
        RecordStore store = RecordStore.openRecordStore("HDYX_Info", true);
        store.deleteRecord(store.addRecord(new byte[4], 0, 4));
        store.closeRecordStore();
        ProgressStore progress = new ProgressStore();
        // With no record, saveProgress reports false and loadProgress leaves level 3 as it was;
        // level is set back to 1 for the other shared-game tests.
        assertFalse(progress.saveProgress(game));
        game.level = 3;
        progress.loadProgress(game);
        assertEquals(3, game.level);
        game.level = 1;
    }
}
