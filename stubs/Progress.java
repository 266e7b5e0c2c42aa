/*
 * A stub: every popup or dialog state is held in static fields, a confirmed popup reports event 1
 * or 2 only by the flag set through setPaid, check ignores its argument and answers that flag,
 * drawing is plain centred boxes, and drawHud and playSound have empty bodies.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Plain stand-in for the phone operator's billing and extras SDK, which can't be had. Every
 * purchase answers unpaid; only a test's own call to setPaid makes it paid. It draws plain boxes,
 * plays no sound and draws no HUD.
 */
public class Progress {

    private static GameListener listener;
    private static int screenWidth = 240, screenHeight = 320;
    private static boolean paid;

    private static boolean popupShown;
    private static byte popupCode;

    private static final int DIALOG_NONE = 0, DIALOG_MENU = 1, DIALOG_PAGE = 2, DIALOG_MESSAGE = 3;
    private static int dialogKind = DIALOG_NONE;
    private static String[] dialogLines;
    private static int selection;
    private static Font dialogFont;

    /**
     * For tests only.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * A new game starts with no popup or dialog open.
     */
    public static void setGame(GameListener gameListener) {
        listener = gameListener;
        popupShown = false;
        dialogKind = DIALOG_NONE;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static boolean check(String point) {
        return paid;
    }

    /**
     * Opens the activation offer.
     */
    public static void reset() {
        if (!popupShown) {
            openPopup((byte) 3);
        }
    }

    /**
     * Opens the revive offer.
     */
    public static void resetLevel() {
        openPopup((byte) 2);
    }

    public static void setScreen(byte code) {
        dialogKind = DIALOG_NONE;
        openPopup(code);
    }

    private static void openPopup(byte code) {
        popupCode = code;
        popupShown = true;
    }

    public static boolean isPopupShown() {
        return popupShown;
    }

    public static void drawPopup(Graphics g) {
        listener.drawScene(g);
        String text;
        switch (popupCode) {
        case 2:
            text = "购买复活";
            break;
        case 3:
            text = "激活正版游戏";
            break;
        case 4:
            text = "购买快速进阶";
            break;
        case 9:
            text = "购买能量";
            break;
        case 17:
            text = "购买抽奖";
            break;
        default:
            text = "购买道具";
        }
        drawBox(g, new String[] {text, "资费说明见运营商"}, -1, g.getFont());
        int bottom = screenHeight - g.getFont().getHeight();
        g.drawString("确定", 2, bottom, Graphics.LEFT | Graphics.TOP);
        g.drawString("返回", screenWidth - 2, bottom, Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * The listener hears the answer before the popup closes, so the game is never seen behind a
     * closed popup before its answer arrived.
     */
    public static void handlePopupKey(int key) {
        if (!popupShown) {
            return;
        }
        if (key == 1000 || key == Canvas.FIRE) {
            listener.onGameEvent(paid ? 1 : 2, popupCode);
            popupShown = false;
        } else if (key == 1001) {
            listener.onGameEvent(1001, popupCode);
            popupShown = false;
        }
    }

    public static void showMenu(String[] items, Font font, boolean first) {
        openDialog(DIALOG_MENU, items);
        dialogFont = font;
    }

    public static void showSubMenu(String[] lines, byte id) {
        openDialog(DIALOG_PAGE, lines);
    }

    public static void showDialog(String[] lines) {
        openDialog(DIALOG_MESSAGE, lines);
    }

    private static void openDialog(int kind, String[] lines) {
        dialogLines = lines;
        selection = 0;
        dialogKind = kind;
    }

    public static boolean isDialogShown() {
        return dialogKind != DIALOG_NONE;
    }

    public static String getSelectedOption() {
        return dialogKind == DIALOG_MENU ? dialogLines[selection] : "";
    }

    public static void drawDialog(Graphics g) {
        Font font = dialogKind == DIALOG_MENU ? dialogFont : g.getFont();
        drawBox(g, dialogLines, dialogKind == DIALOG_MENU ? selection : -1, font);
    }

    public static void handleKey(int key) {
        if (dialogKind == DIALOG_MENU && (key == Canvas.UP || key == Canvas.DOWN)) {
            selection = (selection + (key == Canvas.UP ? dialogLines.length - 1 : 1)) % dialogLines.length;
        } else if (key == 1001) {
            dialogKind = DIALOG_NONE;
        } else if (key == 1000 || key == Canvas.FIRE) {
            if (dialogKind == DIALOG_MESSAGE) {
                dialogKind = DIALOG_NONE;
            } else if (dialogKind == DIALOG_MENU && Fortune.dailyLabel.equals(dialogLines[selection])) {
                setScreen((byte) 9);
            } else if (dialogKind == DIALOG_MENU && Fortune.lotteryLabel.equals(dialogLines[selection])) {
                setScreen((byte) 17);
            }
        }
    }

    /**
     * A box centred on the screen with a line each, the selected one (if any) marked.
     */
    private static void drawBox(Graphics g, String[] lines, int selected, Font font) {
        int lineHeight = font.getHeight() + 4;
        int boxWidth = screenWidth - 40;
        int boxHeight = lines.length * lineHeight + 10;
        int x = 20;
        int y = (screenHeight - boxHeight) / 2;
        g.setFont(font);
        g.setColor(0x000000);
        g.fillRect(x, y, boxWidth, boxHeight);
        g.setColor(0xffffff);
        g.drawRect(x, y, boxWidth, boxHeight);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].startsWith("T") ? lines[i].substring(1) : lines[i];
            if (i == selected) {
                g.setColor(0xffff00);
                g.fillRect(x + 4, y + 5 + i * lineHeight, boxWidth - 8, lineHeight);
                g.setColor(0x000000);
            } else {
                g.setColor(0xffffff);
            }
            g.drawString(line, screenWidth / 2, y + 7 + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public static void drawHud(Graphics g) {
    }

    public static void playSound(String name, String key) {
    }
}
