import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds all live bullets. Bullets are dropped in update once they become inactive.
 */
public class SpriteManager {

	private Vector sprites;
	private GameScreen game;

	public SpriteManager(GameScreen game) {
		this.game = game;
		sprites = new Vector();
		Bullet.loadImages();
	}

	/**
	 * The count written is of the active bullets, the only ones written after it.
	 */
	public void save(DataOutputStream output) {
		int count = 0;
		for (int i = 0; i < sprites.size(); ++i) {
			if (((Bullet) sprites.elementAt(i)).active) {
				++count;
			}
		}
		try {
			output.writeInt(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < sprites.size(); ++i) {
			Bullet bullet = (Bullet) sprites.elementAt(i);
			if (bullet.active) {
				bullet.writeState(output);
			}
		}

	}

	public void add(Bullet bullet) {
		sprites.addElement(bullet);
	}

	public void update() {
		int nextIndex;
		for (int index = 0; index < sprites.size(); index = nextIndex) {
			Bullet bullet = (Bullet) sprites.elementAt(index);
			bullet.update();
			if (bullet.active) {
				// Types 1, 4, 5 and 6 test against enemies; types 2, 3, 7 and 8 test against the
				// player. Any other type only moves.
				switch (bullet.type) {
				case 1:
				case 4:
				case 5:
				case 6:
					bullet.checkMonsters(game.objects.enemies);
					break;
				case 2:
				case 3:
				case 7:
				case 8:
					bullet.checkPlayer(game.player);
				}
				nextIndex = index + 1;
			} else {
				// removal shifts the next element into this index
				sprites.removeElementAt(index);
				nextIndex = index;
			}
		}

	}

	public void draw(Graphics graphics) {
		for (int index = 0; index < sprites.size(); ++index) {
			((Bullet) sprites.elementAt(index)).render(graphics);
		}

	}

	public void clear() {
		sprites.removeAllElements();
	}
}
