/*
 * Runs the hero. pressKey and releaseKey turn keys into a facing, a held direction, a jump or an
 * action type, and spawn bullets into game.sprites. update runs once per tick: it fills the gauge
 * from energy, counts down the key and safety timers, then moves the hero according to its type.
 * Horizontal moves go through step, which undoes any move the level scene reports as blocked,
 * while falls are ended by callers of land and startFalling. draw picks a 60x50 frame from a sheet
 * named by roleKey, and save writes the fields after writeState.
 */
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The hero. Type is the action: 1 standing, 4 running, 5 striking, 2 jumping, 6 falling, 10
 * crouching, 3 dead. State 1 faces left and 2 right; posY is the feet.
 */
public class Player extends GameObject {

    /**
     * Added to posY on each airborne tick, then raised by 2 while it is below 12; a jump starting
     * at -20 climbs 20+18+...+2 = 110 px before it turns, and a fall never gains more than 12 px a
     * tick.
     */
    public int velocityY;
    public int health;
    public int hits;
    /**
     * Gauge from 0 to 28: update caps it at 28 and sets full there, and the 0 key spends it only
     * when full.
     */
    public int progress;
    public boolean full;
    /**
     * Pending gauge gain; update adds it to progress and clears it, so several gains within one
     * tick add up.
     */
    public int energy;
    /**
     * Gauge offset of 60 - progress: 60 when empty, 40 at progress 20, 32 when full.
     */
    public int enY;
    /**
     * While this is positive, hurt does nothing and draw skips odd values so the hero blinks; hurt
     * sets it to 10 and respawn to 20.
     */
    public int invulnerableTimer;
    public boolean hitByEnemy;
    public boolean alive;
    public String roleKey;
    /**
     * Blocks damage in hurt, but update clears it on any tick where keyTimer is 0, so it lasts
     * only when paired with a positive keyTimer.
     */
    public boolean hasKey;
    public int keyTimer;

    /**
     * -1, 0 or 1 from the held arrow, multiplied by 8 px per tick.
     */
    private int moveDir;
    /**
     * Set when the jump starts; when not 0 it steers the air move instead of moveDir, so a
     * diagonal jump keeps its direction even if the arrow changes.
     */
    private int jumpDir;
    private Image sheet;
    private String sheetKey;

    public Player() {
        width = 60;
        height = 50;
        reset();
    }

    /**
     * Puts the hero back at the level start, standing and facing right with full health; hits,
     * progress, roleKey and hasKey are kept, and hasKey drops at the next update because keyTimer
     * is 0.
     */
    public void init() {
        posX = 0;
        posY = 299;
        state = 2;
        type = 1;
        health = 100;
        activate();
        alive = true;
        velocityY = 0;
        moveDir = 0;
        jumpDir = 0;
        invulnerableTimer = 0;
        keyTimer = 0;
        resetCounter();
        enY = 60 - progress;
    }

    public void reset() {
        hits = 0;
        progress = 0;
        full = false;
        energy = 0;
        roleKey = "role";
        hasKey = false;
        init();
    }

    public void pressKey(int key) {
        // A dead hero (type 3) ignores all keys.
        if (type == 3) {
            return;
        }
        switch (key) {
        case Canvas.KEY_NUM4:
        case Canvas.LEFT:
            state = 1;
            moveDir = -1;
            break;
        case Canvas.KEY_NUM6:
        case Canvas.RIGHT:
            state = 2;
            moveDir = 1;
            break;
        case Canvas.KEY_NUM2:
        case Canvas.UP:
            jump(0);
            break;
        // The facing changes even when jump refuses because the hero is in the air.
        case Canvas.KEY_NUM1:
            state = 1;
            jump(-1);
            break;
        case Canvas.KEY_NUM3:
            state = 2;
            jump(1);
            break;
        case Canvas.KEY_NUM8:
            if (onGround()) {
                type = 10;
            }
            break;
        case Canvas.KEY_NUM5:
        // On the ground a strike sets type 5 and restarts the counter so update can end it; in the
        // air it only fires.
        case Canvas.FIRE:
            if (onGround()) {
                type = 5;
                resetCounter();
                fire(1, 40, 40);
            } else {
                fire(5, 40, 40);
            }
            break;
        case Canvas.KEY_NUM0:
            if (full) {
                progress = 0;
                full = false;
                fire(4, 46, 120);
            }
            break;
        case Canvas.KEY_NUM7:
            if (hits > 0) {
                hits--;
                fire(6, 16, 16).homingX = posX;
            }
            break;
        }
    }

    public void releaseKey(int key) {
        // Key 0 clears the move; a released arrow stops the hero only if it is the direction being
        // held, so letting go of left after pressing right keeps the run going.
        if (key == 0 || ((key == Canvas.KEY_NUM4 || key == Canvas.LEFT) && moveDir < 0)
                || ((key == Canvas.KEY_NUM6 || key == Canvas.RIGHT) && moveDir > 0)) {
            moveDir = 0;
        }
        if ((key == 0 || key == Canvas.KEY_NUM8) && type == 10) {
            type = 1;
        }
    }

    /**
     * Judged by action type, not by position: jumping, falling and dead count as airborne.
     */
    private boolean onGround() {
        return type == 1 || type == 4 || type == 5 || type == 10;
    }

    private void jump(int dir) {
        if (onGround()) {
            type = 2;
            velocityY = -20;
            jumpDir = dir;
        }
    }

    /**
     * The bullet starts in front of the body: x+35 facing right, x+20 facing left.
     */
    private Bullet fire(int bulletType, int bulletWidth, int bulletHeight) {
        Bullet bullet = new Bullet();
        bullet.type = bulletType;
        bullet.state = state;
        bullet.width = bulletWidth;
        bullet.height = bulletHeight;
        // Facing left, the bullet's right edge sits at x+20; a 40-wide strike fired at posX 100
        // spans 80 to 120.
        bullet.posX = state == 2 ? posX + 35 : posX + 20 - bulletWidth;
        bullet.posY = bulletType == 6 ? posY - 20 : posY;
        game.sprites.add(bullet);
        return bullet;
    }

    public void update() {
        if (energy > 0) {
            progress += energy;
            energy = 0;
            // With progress 20 and energy 10, the sum of 30 is cut to 28 and full is set.
            if (progress >= 28) {
                progress = 28;
                full = true;
            }
        }
        enY = 60 - progress;
        if (keyTimer > 0) {
            keyTimer--;
        }
        if (keyTimer == 0) {
            hasKey = false;
        }
        if (invulnerableTimer > 0) {
            invulnerableTimer--;
        }
        // The timers and the gauge still run for a dead hero; returning here stops loseLife from
        // being called again once the type is 3.
        if (type == 3) {
            return;
        }
        if (health <= 0 || !alive) {
            game.loseLife();
            return;
        }
        advanceCounter();
        switch (type) {
        case 1:
        case 4:
            type = moveDir == 0 ? 1 : 4;
            step(moveDir * 8);
            break;
        case 5:
            // The counter was reset when the strike began, so the strike pose lasts until the
            // counter passes 2.
            if (counter > 2) {
                type = 1;
            }
            break;
        case 2:
        case 6:
            // The vertical move is not checked against the level; landing is left to whoever calls
            // land.
            posY += velocityY;
            if (velocityY < 12) {
                velocityY += 2;
            }
            step((jumpDir != 0 ? jumpDir : moveDir) * 8);
            break;
        }
        // Keeps the whole body between 0 and levelWidth - width.
        if (posX < 0) {
            posX = 0;
        } else if (posX > camera.levelWidth - width) {
            posX = camera.levelWidth - width;
        }
    }

    private void step(int dx) {
        // All or nothing: a blocked step is undone completely, so the hero stops short of a wall
        // instead of moving part of the way.
        posX += dx;
        if (!game.levelScene.isPathClear(this)) {
            posX -= dx;
        }
    }

    /**
     * Called when nothing holds the player: the fall starts.
     */
    public void startFalling() {
        type = 6;
        velocityY = 0;
    }

    /**
     * Called when the floor or a platform holds the player: the jump or fall ends.
     */
    public void land() {
        type = 1;
        velocityY = 0;
        jumpDir = 0;
    }

    public void hurt(int amount) {
        if (hasKey || invulnerableTimer > 0) {
            return;
        }
        // Health is clamped at 0; a 15-point shot takes 100 down to 85.
        health -= amount;
        if (health < 0) {
            health = 0;
        }
        game.flashScreen();
        invulnerableTimer = 10;
    }

    public void onDeath() {
        type = 3;
        moveDir = 0;
        velocityY = 0;
    }

    public void respawn() {
        init();
        hitByEnemy = false;
        invulnerableTimer = 20;
    }

    /**
     * The sheet has a row per facing and 60x50 frames: stand, run (two), jump, fall, strike,
     * crouch, dead.
     */
    public void draw(Graphics g) {
        if (invulnerableTimer % 2 == 1) {
            return;
        }
        // The sheet is loaded again only when roleKey changes.
        if (!roleKey.equals(sheetKey)) {
            sheetKey = roleKey;
            sheet = ImageUtil.loadImage("/images/" + roleKey + ".png");
        }
        int frame = 0;
        switch (type) {
        case 4:
            frame = 1 + counter % 2;
            break;
        case 2:
            frame = 3;
            break;
        case 6:
            frame = 4;
            break;
        case 5:
            frame = 5;
            break;
        case 10:
            frame = 6;
            break;
        case 3:
            frame = 7;
            break;
        }
        // Source x is frame times 60, and the row is 0 facing left and 50 facing right; posY -
        // height turns the feet into the top edge.
        ImageUtil.drawRegion(g, sheet, camera.toScreenX(posX), posY - height, frame * width, (state - 1) * height,
                width, height);
    }

    public void save(DataOutputStream out) {
        // The fields follow writeState in a fixed order that a loader must read back the same way;
        // moveDir, jumpDir, enY and hitByEnemy are not written, and the first failing write skips
        // the rest.
        writeState(out);
        try {
            out.writeInt(velocityY);
            out.writeInt(health);
            out.writeInt(hits);
            out.writeInt(progress);
            out.writeBoolean(full);
            out.writeInt(energy);
            out.writeInt(invulnerableTimer);
            out.writeBoolean(alive);
            out.writeUTF(roleKey);
            out.writeBoolean(hasKey);
            out.writeInt(keyTimer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
