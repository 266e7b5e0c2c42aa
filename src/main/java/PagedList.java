/*
 * Shows a string array one page at a time, with a centered page counter at the bottom of a 240 by
 * 320 area, and turns pages on UP and DOWN. setItems() must run before draw(); it returns to the
 * first page and counts pages by rounding up.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PagedList {

    private int page = 0;
    /**
     * Lines per page for 285 pixels of text height; a 15-pixel font gives 19.
     */
    private int pageSize = 285 / ImageUtil.font.getHeight();
    private int pageCount;
    private String[] lines;

    public void draw(Graphics g) {
        ImageUtil.drawLines(g, lines, page * pageSize,
                            page * pageSize + pageSize, 20);
        String info = "(" + (page + 1) + "/" + pageCount + ")";
        Font font = g.getFont();
        g.drawString(info, (240 - font.stringWidth(info)) / 2,
                     320 - font.getHeight() - 1, 0);
    }

    public void setItems(String[] lines) {
        this.lines = lines;
        page = 0;
        // Ceiling division: 40 lines at 19 per page give 2 full pages plus 1 for the remaining 2.
        // An empty array gives 0 pages, so the counter reads (1/0).
        pageCount = this.lines.length / pageSize;
        if (this.lines.length % pageSize != 0) {
            pageCount++;
        }
    }

    public void move(int key) {
        switch (key) {
        case Canvas.UP:
            if (page > 0) {
                page--;
            }
            break;
        case Canvas.DOWN:
            if (page < pageCount - 1) {
                page++;
            }
            break;
        default:
            break;
        }
    }
}
