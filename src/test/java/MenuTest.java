/*
 * Tests the launch and the main menu: the activation offer on an unpaid start, selection wrap, the
 * sound setting, the info pages, the score list and exit. Each test starts a fresh harness, moves
 * with the arrow keys and confirms with LEFT_SOFT, and the game is closed afterwards by the
 * in-game exit command.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/**
 * Before play: the activation check, the main menu and its pages.
 */
public class MenuTest {

    private GameHarness h;

    @After
    public void endGame() {
        // h stays null when the test failed before a harness started.
        if (h != null) {
            h.end();
        }
    }

    @Test
    public void unpaidStartShowsTheActivationOfferAndConfirmingEndsTheGame() {
        h = GameHarness.start(false);
        GameHarness.waitFor("the activation offer", Progress::isPopupShown);
        // The offer appears before any menu, with the game in state 0.
        assertEquals(0, h.game.state);
        h.key(GameHarness.LEFT_SOFT);
        assertFalse(Progress.isPopupShown());
        assertTrue(h.ended());
    }

    @Test
    public void mainMenuSelectionMovesAndWraps() {
        h = GameHarness.atMainMenu();
        assertFalse(Progress.isPopupShown());
        assertEquals(0, h.selected());
        // Five items, 0 to 4: UP from 0 wraps to 4, and DOWN from 4 wraps back to 0.
        h.key(h.arrow(Canvas.UP));
        assertEquals(4, h.selected());
        h.key(h.arrow(Canvas.DOWN));
        assertEquals(0, h.selected());
        h.key(h.arrow(Canvas.DOWN));
        assertEquals(1, h.selected());
    }

    @Test
    public void soundSettingOffClearsSoundAndBackingOutKeepsIt() {
        h = GameHarness.atMainMenu();
        // Item 1 opens the settings (state 3); its second option turns sound off and returns to
        // the main menu.
        h.key(h.arrow(Canvas.DOWN));
        h.key(GameHarness.LEFT_SOFT);
        assertEquals(3, h.menuState());
        h.key(h.arrow(Canvas.DOWN));
        h.key(GameHarness.LEFT_SOFT);
        assertFalse(h.game.soundOn);
        assertEquals(2, h.menuState());

        h.key(GameHarness.LEFT_SOFT);
        h.key(h.arrow(Canvas.DOWN));
        // Backing out with RIGHT_SOFT changes nothing: sound stays off and the chosen option stays
        // at 1.
        h.key(GameHarness.RIGHT_SOFT);
        assertFalse(h.game.soundOn);
        assertEquals(1, GameHarness.get(h.menu(), "optionIndex"));
        assertEquals(2, h.menuState());
    }

    @Test
    public void infoPagesTurnAndStopAtEitherEnd() {
        h = GameHarness.atMainMenu();
        h.key(h.arrow(Canvas.DOWN));
        h.key(h.arrow(Canvas.DOWN));
        // Item 2 opens the info pages (state 4); the extra DOWN and UP presses check that paging
        // stops at 1 and at 0.
        h.key(GameHarness.LEFT_SOFT);
        assertEquals(4, h.menuState());
        Object pages = GameHarness.get(h.menu(), "infoPanel");
        assertEquals(2, GameHarness.get(pages, "pageCount"));
        h.key(h.arrow(Canvas.DOWN));
        h.key(h.arrow(Canvas.DOWN));
        assertEquals(1, GameHarness.get(pages, "page"));
        h.key(h.arrow(Canvas.UP));
        h.key(h.arrow(Canvas.UP));
        assertEquals(0, GameHarness.get(pages, "page"));
        h.key(GameHarness.RIGHT_SOFT);
        assertEquals(2, h.menuState());
    }

    @Test
    public void endedGamesScoresStandInTheListInOrder() {
        h = GameHarness.atMainMenu();
        int[] before = new ScoreStore().loadScores();
        // Both scores beat the fifth stored one; with stored 900, 800, 700, 600, 500 these add 800
        // and 700, and the list should then read 900, 800, 800, 700, 700.
        endGameWithScore(before[4] + 300);
        endGameWithScore(before[4] + 200);
        h.key(h.arrow(Canvas.DOWN));
        h.key(h.arrow(Canvas.DOWN));
        h.key(h.arrow(Canvas.DOWN));
        // Item 3 opens the score list (state 6).
        h.key(GameHarness.LEFT_SOFT);
        assertEquals(6, h.menuState());
        int[] scores = (int[]) GameHarness.get(h.menu(), "scores");
        int[] expected = {before[0], before[1], before[2], before[3], before[4] + 300, before[4] + 200};
        java.util.Arrays.sort(expected);
        assertArrayEquals(new int[] {expected[5], expected[4], expected[3], expected[2], expected[1]}, scores);
        h.key(GameHarness.RIGHT_SOFT);
        assertEquals(2, h.menuState());
    }

    private void endGameWithScore(int score) {
        h.game.soundOn = false;
        h.key(GameHarness.LEFT_SOFT);
        GameHarness.waitFor("level 1", () -> h.game.state == 3 && Progress.isDialogShown());
        h.key(GameHarness.RIGHT_SOFT);
        h.key(Canvas.KEY_NUM9);
        // The score is set directly, then this command ends the game.
        h.game.score = score;
        h.command("游戏结束");
        GameHarness.waitFor("the main menu", () -> h.game.state == 0 && h.menuState() == 2);
    }

    @Test
    public void exitFromTheMainMenuEndsTheGame() {
        h = GameHarness.atMainMenu();
        // UP from item 0 selects the last item, which is exit.
        h.key(h.arrow(Canvas.UP));
        h.key(GameHarness.LEFT_SOFT);
        assertTrue(h.ended());
    }
}
