/*
 * Keeps a list of hit effects, advances and draws them each frame, and writes the live ones to a
 * save stream. update() advances every effect and removes any that became inactive. draw() renders
 * the active ones and removes any inactive one it meets, so the list can shrink in either pass.
 * save() writes a count, then the state of each active effect in list order.
 */
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EntityList {

    private Vector entities = new Vector();

    public EntityList() {
        HitEffect.clearImages();
    }

    public void save(DataOutputStream out) {
        // Only active effects are written, so only they are counted.
        int count = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (((HitEffect)entities.elementAt(i)).active) {
                count++;
            }
        }
        try {
            // A failed count write is only printed; the effect states are still written after it.
            out.writeInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < entities.size(); i++) {
            HitEffect effect = (HitEffect)entities.elementAt(i);
            if (effect.active) {
                effect.writeState(out);
            }
        }
    }

    public void draw(Graphics g) {
        // The index moves on only when the element stays: after removeElementAt the next element
        // shifts into slot i, so incrementing there would skip it.
        for (int i = 0; i < entities.size();) {
            HitEffect effect = (HitEffect)entities.elementAt(i);
            if (effect.active) {
                effect.render(g);
                i++;
            } else {
                entities.removeElementAt(i);
            }
        }
    }

    public void update() {
        // Each effect is updated before its active flag is read, so one that finishes this frame
        // is removed at once.
        for (int i = 0; i < entities.size();) {
            HitEffect effect = (HitEffect)entities.elementAt(i);
            effect.update();
            if (effect.active) {
                i++;
            } else {
                entities.removeElementAt(i);
            }
        }
    }

    public void clear() {
        entities.removeAllElements();
    }

    public void add(HitEffect entity) {
        entities.addElement(entity);
    }

    public void addEffect(int x, int y) {
        add(new HitEffect(x, y, 1));
    }

    public void addBigEffect(int x, int y) {
        add(new HitEffect(x, y, 3));
    }
}
