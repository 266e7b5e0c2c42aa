import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image, text and timing helpers shared by the whole game. Screen sizes assume 240x320.
 */
public class ImageUtil {

    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Random random = new Random();

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws by clipping, so a region past the image's edge draws nothing instead of throwing.
     */
    public static void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int width, int height) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // clipRect intersects the current clip, so the region can only shrink what the caller
        // already allowed.
        g.clipRect(x, y, width, height);
        // The whole image is shifted so the source region lands at x,y. For example, srcX 120
        // drawn at x 10 puts the image at -110.
        g.drawImage(img, x - srcX, y - srcY, 0);
        // Restores the caller's clip, or every later draw would stay limited to this region.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void drawRegionFlipped(Graphics g, Image img, int x, int y, int srcX, int srcY, int width, int height) {
        // Graphics.drawRegion throws when the region leaves the image, so a region past the right
        // or bottom edge draws nothing.
        if (srcX + width <= img.getWidth() && srcY + height <= img.getHeight()) {
            g.drawRegion(img, srcX, srcY, width, height, Sprite.TRANS_MIRROR, x, y, 0);
        }
    }

    /**
     * Lines holding "T" are centred without their first character; the others start where the
     * line at from would be centred.
     */
    public static void drawLines(Graphics g, String[] lines, int from, int to, int y) {
        // lines[from] is read before the loop's bounds check, so from must be a valid index.
        int startX = (240 - font.stringWidth(lines[from])) / 2;
        g.setFont(font);
        for (int i = from; i < to && i < lines.length; i++) {
            int lineY = y + (i - from) * font.getHeight();
            if (lines[i].indexOf("T") != -1) {
                String line = lines[i].substring(1);
                g.drawString(line, (240 - font.stringWidth(line)) / 2, lineY, 0);
            } else {
                g.drawString(lines[i], startX, lineY, 0);
            }
        }
    }

    public static int random(int min, int max) {
        // Both ends are inclusive: random(1, 3) gives 1, 2 or 3. max must be at least min, since
        // nextInt rejects a bound of zero or less.
        return min + random.nextInt(max - min + 1);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
