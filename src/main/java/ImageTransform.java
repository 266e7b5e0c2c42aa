/*
 * Cuts a region out of an image, mirrored when axis is 180 and unchanged for any other value; a
 * null source gives null.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ImageTransform {

    public static Image rotate(Image src, int x, int y,
                                  int width, int height, int axis) {
        if (src == null) {
            return null;
        }

        if (axis == 180) {
            return Image.createImage(src, x, y, width, height,
                                     Sprite.TRANS_MIRROR);
        } else {
            return Image.createImage(src, x, y, width, height,
                                     Sprite.TRANS_NONE);
        }
    }
}
