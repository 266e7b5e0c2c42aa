/*
 * Holds the scrolling level: per-level piece tables, the camera offset, tile images, collision
 * against pieces and the heads-up display. The constructor makes itself GameObject.camera and
 * shifts each table's y values once; load() then picks images and a table from screen.level. Each
 * update() runs player physics through collideLayout and overHole, then eases scrollX toward a
 * target set by the player's state and clamps it to the level. draw() paints the background,
 * ground strip and visible pieces, and drawOverlay() paints health, counters and icons over them.
 */
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelScene {

    /**
     * Level width in pixels; scrolling is limited to levelWidth - 240, 240 being the view width
     * used throughout.
     */
    public int levelWidth;
    /**
     * Each row is {x, y, type}. As drawn, type 1 is a hole on the ground line (y 292), types 2, 3
     * and 4 are platform pieces, 5 is a wall and 6 is a wall drawn 70 pixels above its y. The
     * constructor changes rows in place.
     */
    private final int[][] layout1 = {
        {105, 120, 2},
        {184, 120, 3},
        {130, 120, 4},
        {230, 75, 2},
        {309, 75, 3},
        {255, 75, 4},
        {940, 125, 2},
        {1019, 125, 3},
        {965, 125, 4},
        {1070, 75, 2},
        {1149, 75, 3},
        {1095, 75, 4},
        {1400, 125, 2},
        {1479, 125, 3},
        {1425, 125, 4},
        {1635, 75, 2},
        {1714, 75, 3},
        {1660, 75, 4},
        {1825, 125, 2},
        {1904, 125, 3},
        {1850, 125, 4},
        {2160, 125, 2},
        {2239, 125, 3},
        {2185, 125, 4},
        {445, 125, 2},
        {470, 125, 3},
        {785, 75, 2},
        {810, 75, 3},
        {875, 75, 2},
        {900, 75, 3},
        {1530, 75, 2},
        {1555, 75, 3},

        {215,  292, 1},
        {330,  292, 1},
        {590,  292, 1},
        {755,  292, 1},
        {1080, 292, 1},
        {1295, 292, 1},
        {1560, 292, 1},
        {1670, 292, 1},
        {1940, 292, 1},
        {2100, 292, 1},

        {310, 51, 5},
        {290, 156, 5},
        {1010, 101, 5},
        {1510, 156, 5},
        {1880, 101, 5},
        {1980, 156, 5},
    };

    /**
     * Same row format; this table places type 6 walls at y 320 and has no type 5 walls.
     */
    private final int[][] layout2 = {
        {250, 95, 2},
        {329, 95, 3},
        {275, 95, 4},
        {370, 95, 2},
        {449, 95, 3},
        {395, 95, 4},
        {630, 120, 2},
        {709, 120, 3},
        {655, 120, 4},
        {890, 120, 2},
        {969, 120, 3},
        {915, 120, 4},
        {1060, 120, 2},
        {1139, 120, 3},
        {1085, 120, 4},
        {1530, 95, 2},
        {1609, 95, 3},
        {1555, 95, 4},
        {1760, 120, 2},
        {1839, 120, 3},
        {1785, 120, 4},
        {1370, 120, 2},
        {1503, 120, 3},
        {1449, 120, 4},
        {1395, 120, 4},
        {110, 120, 2},
        {135, 120, 3},
        {170, 95, 2},
        {195, 95, 3},
        {750, 95, 2},
        {775, 95, 3},
        {2015, 120, 2},
        {2040, 120, 3},
        {2085, 95, 2},
        {2110, 95, 3},

        {210,  292, 1},
        {480,  292, 1},
        {540,  292, 1},
        {805,  292, 1},
        {1130, 292, 1},
        {1190, 292, 1},
        {1245, 292, 1},
        {1615, 292, 1},
        {1890, 292, 1},
        {2155, 292, 1},
        {2210, 292, 1},

        {600, 320, 6},
        {1000, 320, 6},
        {1700, 320, 6},
        {1970, 320, 6},
    };

    /**
     * Same rows as layout1 but a separate array, so shiftLayout offsets it on its own.
     */
    private final int[][] layout3 = {
        {105, 120, 2},
        {184, 120, 3},
        {130, 120, 4},
        {230, 75, 2},
        {309, 75, 3},
        {255, 75, 4},
        {940, 125, 2},
        {1019, 125, 3},
        {965, 125, 4},
        {1070, 75, 2},
        {1149, 75, 3},
        {1095, 75, 4},
        {1400, 125, 2},
        {1479, 125, 3},
        {1425, 125, 4},
        {1635, 75, 2},
        {1714, 75, 3},
        {1660, 75, 4},
        {1825, 125, 2},
        {1904, 125, 3},
        {1850, 125, 4},
        {2160, 125, 2},
        {2239, 125, 3},
        {2185, 125, 4},
        {445, 125, 2},
        {470, 125, 3},
        {785, 75, 2},
        {810, 75, 3},
        {875, 75, 2},
        {900, 75, 3},
        {1530, 75, 2},
        {1555, 75, 3},

        {215,  292, 1},
        {330,  292, 1},
        {590,  292, 1},
        {755,  292, 1},
        {1080, 292, 1},
        {1295, 292, 1},
        {1560, 292, 1},
        {1670, 292, 1},
        {1940, 292, 1},
        {2100, 292, 1},

        {310, 51, 5},
        {290, 156, 5},
        {1010, 101, 5},
        {1510, 156, 5},
        {1880, 101, 5},
        {1980, 156, 5},
    };

    /**
     * Same rows as layout2 in a separate array, shifted on its own.
     */
    private final int[][] layout4 = {
        {250, 95, 2},
        {329, 95, 3},
        {275, 95, 4},
        {370, 95, 2},
        {449, 95, 3},
        {395, 95, 4},
        {630, 120, 2},
        {709, 120, 3},
        {655, 120, 4},
        {890, 120, 2},
        {969, 120, 3},
        {915, 120, 4},
        {1060, 120, 2},
        {1139, 120, 3},
        {1085, 120, 4},
        {1530, 95, 2},
        {1609, 95, 3},
        {1555, 95, 4},
        {1760, 120, 2},
        {1839, 120, 3},
        {1785, 120, 4},
        {1370, 120, 2},
        {1503, 120, 3},
        {1449, 120, 4},
        {1395, 120, 4},
        {110, 120, 2},
        {135, 120, 3},
        {170, 95, 2},
        {195, 95, 3},
        {750, 95, 2},
        {775, 95, 3},
        {2015, 120, 2},
        {2040, 120, 3},
        {2085, 95, 2},
        {2110, 95, 3},

        {210,  292, 1},
        {480,  292, 1},
        {540,  292, 1},
        {805,  292, 1},
        {1130, 292, 1},
        {1190, 292, 1},
        {1245, 292, 1},
        {1615, 292, 1},
        {1890, 292, 1},
        {2155, 292, 1},
        {2210, 292, 1},

        {600, 320, 6},
        {1000, 320, 6},
        {1700, 320, 6},
        {1970, 320, 6},
    };

    /**
     * Tile images set by load() for the current level.
     */
    private Image backImage;
    private Image groundImage;
    private Image holeImage;
    private Image ground2Image;
    private Image ground3Image;
    private Image wallImage;
    private Image hisaImage;
    private Image lifeImage;
    private Image enImage;

    /**
     * Static so the static drawNumber can reach it; it is shared by every instance and reset()
     * clears it for all of them.
     */
    private static Image numberImage;

    private GameScreen screen;
    /**
     * Left edge of the view in level coordinates; pieces are drawn at x - scrollX.
     */
    public int scrollX;
    /**
     * Table chosen by load(); null until load() runs, so draw and collision need load() first.
     */
    public int[][] layout;
    public boolean onGround = false;

    public LevelScene(GameScreen screen) {
        this.screen = screen;
        // GameObject reads the camera from this static field, so the most recently built scene
        // becomes the shared camera.
        GameObject.camera = this;
        // The tables are instance fields, so each new LevelScene starts from unshifted values and
        // shifts them exactly once here.
        shiftLayout(layout1, 1);
        shiftLayout(layout2, 1);
        shiftLayout(layout3, 1);
        shiftLayout(layout4, 1);
    }

    /**
     * Adds 112 to column axis of every row whose value is not 292, 320 or 299, so ground holes
     * (292) and type 6 walls (320) stay put. Example: a platform at y 120 becomes 232 while a hole
     * at 292 keeps 292. Calling it again on the same table would move the pieces a second time.
     */
    public static void shiftLayout(int[][] layout, int axis) {
        for (int i = 0; i < layout.length; i++) {
            if (layout[i][axis] != 292 && layout[i][axis] != 320
                    && 299 != layout[i][axis]) {
                layout[i][axis] += 112;
            }
        }
    }

    /**
     * Writes only scrollX; a write failure is printed and swallowed.
     */
    public void save(final DataOutputStream out) {
        try {
            out.writeInt(scrollX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int toScreenX(int x) {
        return x - scrollX;
    }

    /**
     * True when any part of obj overlaps the 240-pixel view. Example: with scrollX 100, an object
     * at 80 that is 30 wide spans 80 to 110 and is visible.
     */
    public boolean isVisible(GameObject obj) {
        return obj.posX + obj.width > scrollX
                && obj.posX < scrollX + 240;
    }

    /**
     * Kept between updates, so when the player's state is neither 1 nor 2 the camera keeps easing
     * toward the last target.
     */
    private int targetScrollX = 0;

    public void update() {
        // Physics runs before the early return, so an inactive or type 6 player still falls or
        // lands while the camera stops following.
        applyPhysics(screen.player);
        if (!screen.player.active || screen.player.type == 6) {
            return;
        }
        // State 1 places the player 105 pixels into the view and state 2 only 15 pixels in.
        switch (screen.player.state) {
        case 1:
            targetScrollX = screen.player.posX - 105;
            break;
        case 2:
            targetScrollX = screen.player.posX - 15;
            break;
        }
        // move halfway towards the target position
        scrollX = (scrollX + targetScrollX) >> 1;
        // Averaging halves the gap each frame: from 0 toward 200 the values are 100, 150 and 175.
        // The clamp afterwards keeps the view inside the level; with levelWidth 2465 the largest
        // scrollX is 2225.
        if (scrollX > levelWidth - 240) {
            scrollX = levelWidth - 240;
        } else if (scrollX < 0) {
            scrollX = 0;
        }
    }

    /**
     * Image fields are cleared first, so a level outside 1 to 4 leaves them null while layout
     * keeps its previous table.
     */
    public void load() {
        backImage = null;
        groundImage = null;
        holeImage = null;
        ground2Image = null;
        ground3Image = null;
        wallImage = null;
        // Levels 3 and 4 reuse the tile and wall images of levels 1 and 2, paired with a different
        // background and hole image.
        switch (screen.level) {
        case 1:
            levelWidth = 2465;
            backImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "back3.png");
            groundImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground1_1.png");
            holeImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "hole1.png");
            ground2Image = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground1_2.png");
            ground3Image = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground1_3.png");
            wallImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "wall1.png");
            break;
        case 2:
            levelWidth = 2465;
            backImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "back2.png");
            groundImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground2_1.png");
            holeImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "hole2.png");
            ground2Image = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground2_2.png");
            ground3Image = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground2_3.png");
            wallImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "wall2.png");
            break;
        case 3:
            levelWidth = 2465;
            backImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "back1.png");
            groundImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground1_1.png");
            holeImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "hole2.png");
            ground2Image = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground1_2.png");
            ground3Image = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground1_3.png");
            wallImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "wall1.png");
            break;
        case 4:
            levelWidth = 2465;
            backImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "back3.png");
            groundImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground2_1.png");
            holeImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "hole1.png");
            ground2Image = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground2_2.png");
            ground3Image = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "ground2_3.png");
            wallImage = ImageUtil.loadImage(LevelScene.IMAGE_PATH + "wall2.png");
            break;
        }
        // Each load starts the view at the left end; levelWidth is set to 2465 again whatever the
        // level.
        scrollX = 0;
        levelWidth = 2465;
        switch (screen.level) {
        case 1:
            layout = layout1;
            break;
        case 2:
            layout = layout2;
            break;
        case 3:
            layout = layout3;
            break;
        case 4:
            layout = layout4;
            break;
        }
    }

    /**
     * Loads each HUD image only while its field is null, so draw() can call this every frame and
     * reload after reset().
     */
    private void loadHud() {
        if (hisaImage == null) {
            hisaImage = ImageUtil.loadImage(HISA);
        }
        if (lifeImage == null) {
            lifeImage = ImageUtil.loadImage(LIFE);
        }
        if (enImage == null) {
            enImage = ImageUtil.loadImage(EN);
        }
        if (numberImage == null) {
            numberImage = ImageUtil.loadImage(NUMBER);
        }
    }

    /**
     * Drops the HUD images; the next draw() reloads them through loadHud().
     */
    public void reset() {
        hisaImage = null;
        lifeImage = null;
        enImage = null;
        numberImage = null;
    }

    public void draw(Graphics g) {
        loadHud();
        g.drawImage(backImage, 0, 0, 0);
        // The ground strip repeats every 45 pixels, so only scrollX mod 45 matters, and seven
        // 45-pixel tiles cover 315 pixels, enough for a 240-pixel view shifted by up to 44.
        // Example: scrollX 100 gives 10, so the tiles start at x -10.
        int groundPos = scrollX % 45;
        for (int i = 0; i < 7; i++) {
            g.drawImage(groundImage, -groundPos + i * 45,
                        292, 0);
        }
        drawLayout(g);
    }

    private void drawLayout(Graphics g) {
        for (int i = 0; i < layout.length; i++) {
            int posX = layout[i][0] - scrollX;
            // Skips pieces wholly off screen; -54 matches the 54-pixel span that type 4 uses in
            // collideLayout, so a piece starting up to 53 pixels left of the view still draws.
            if (posX <= -54 || posX >= 240) {
                continue;
            }
            // A type without a case here draws nothing.
            int type = layout[i][2];
            switch (type) {
            case 1:
                g.drawImage(holeImage, posX, 292, 0);
                break;
            case 2:
                int pieceY = layout[i][1];
                g.drawImage(ground2Image, posX, pieceY, 0);
                break;
            case 3:
                pieceY = layout[i][1];
                g.drawImage(ground3Image, posX, pieceY, 0);
                break;
            case 4:
                pieceY = layout[i][1];
                g.drawImage(groundImage, posX, pieceY, 0);
                break;
            case 5:
                pieceY = layout[i][1];
                g.drawImage(wallImage, posX, pieceY, 0);
                break;
            case 6:
                // Type 6 walls hang 70 pixels above their stored y, matching the pieceY-70 range
                // used in the collision checks.
                pieceY = layout[i][1] - 70;
                g.drawImage(wallImage, posX, pieceY, 0);
                break;
            }
        }
    }

    /**
     * Returns true when obj has no support or has fallen into a hole, and false when a piece holds
     * or pushes it. At or below y 299, a hole under obj sets screen.player.alive false and returns
     * true; otherwise obj is snapped to 299. Above that line the first matching piece decides:
     * types 2 to 4 snap posY to pieceY + 7, and walls 5 and 6 move obj 5 pixels sideways and 7
     * down.
     */
    public boolean collideLayout(GameObject obj) {
        onGround = false;
        // 299 is the ground line at 292 plus 7, the same offset that platforms apply as pieceY +
        // 7.
        if (obj.posY >= 299) {
            if (overHole(obj)) {
                screen.player.alive = false;
                return true;
            } else if (obj.posY >= 299) {
                obj.posY = 299;
                return false;
            }
        } else {

            for (int i = 0; i < layout.length; i++) {
                int pieceX = layout[i][0];
                int pieceY = layout[i][1];

                switch (obj.state) {
                case 1:
                    switch (layout[i][2]) {
                    case 2:
                        // Catch window: posY must lie 3 to 15 below the piece top, so an object
                        // that has fallen a little past the surface is still caught and lifted.
                        // Example: pieceY 232 and posY 240 is in range and becomes 239.
                        if (obj.posX + 30 >= pieceX + 5
                                && obj.posX + 34 <= pieceX + 25
                                && obj.posY >= pieceY + 3
                                && obj.posY <= pieceY + 15) {
                            obj.posY = pieceY + 7;
                            return false;
                        }
                        break;
                    case 3:
                        if (obj.posX + 37 >= pieceX
                                && obj.posX + 34 <= pieceX + 20
                                && obj.posY >= pieceY + 3
                                && obj.posY <= pieceY + 15) {
                            obj.posY = pieceY + 7;
                            return false;
                        }
                        break;
                    case 4:
                        // Type 4 pieces accept a 54-pixel span, wider than the 20 or 25 used for
                        // types 2 and 3.
                        if (obj.posX + 37 >= pieceX
                                && obj.posX + 34 <= pieceX + 54
                                && obj.posY >= pieceY + 3
                                && obj.posY <= pieceY + 15) {
                            obj.posY = pieceY + 7;
                            return false;
                        }
                        break;
                    case 5:
                        if (obj.posX - 8 <= pieceX
                                && obj.posX + 34 >= pieceX
                                && obj.posY >= pieceY + 3
                                && obj.posY <= pieceY + 34) {
                            // The side is chosen from screen.player's x rather than obj's: right
                            // of pieceX + 10 moves obj right, otherwise left, and both branches
                            // add 7 to posY.
                            if (screen.player.posX + 34
                                    > pieceX + 10) {
                                obj.posX += 5;
                                obj.posY += 7;
                            } else {
                                obj.posX -= 5;
                                obj.posY += 7;
                            }
                            return false;
                        }
                        break;
                    case 6:
                        // Type 6 walls cover pieceY - 70 to pieceY vertically, the same 70-pixel
                        // offset used when drawing them.
                        if (obj.posX <= pieceX + 20
                                && obj.posX + 34 >= pieceX + 10
                                && obj.posY >= pieceY - 70
                                && obj.posY <= pieceY) {
                            if (screen.player.posX + 25
                                    > pieceX + 25) {
                                obj.posX += 5;
                                obj.posY += 7;
                            } else {
                                obj.posX -= 5;
                                obj.posY += 7;
                            }
                            return false;
                        }
                        break;
                    }
                    break;
                // State 2 tests the same pieces with smaller offsets, 18 and 15 in place of 37 and
                // 34 for types 2 to 4.
                case 2:
                    switch (layout[i][2]) {
                    case 2:
                        if (obj.posX + 18 >= pieceX
                                && obj.posX + 15 <= pieceX + 25
                                && obj.posY >= pieceY + 3
                                && obj.posY <= pieceY + 15) {
                            obj.posY = pieceY + 7;
                            return false;
                        }
                        break;
                    case 3:
                        if (obj.posX + 18 >= pieceX
                                && obj.posX + 15 <= pieceX + 20
                                && obj.posY >= pieceY + 3
                                && obj.posY <= pieceY + 15) {
                            obj.posY = pieceY + 7;
                            return false;
                        }
                        break;
                    case 4:
                        if (obj.posX + 18 >= pieceX
                                && obj.posX + 15 <= pieceX + 54
                                && obj.posY >= pieceY + 3
                                && obj.posY <= pieceY + 15) {
                            obj.posY = pieceY + 7;
                            return false;
                        }
                        break;
                    case 5:
                        if (obj.posX + 30 >= pieceX
                                && obj.posX <= pieceX + 10
                                && obj.posY >= pieceY + 3
                                && obj.posY <= pieceY + 34) {
                            if (screen.player.posX + 18
                                    > pieceX + 10) {
                                obj.posX += 5;
                                obj.posY += 7;
                            } else {
                                obj.posX -= 5;
                                obj.posY += 7;
                            }
                            return false;
                        }
                        break;
                    case 6:
                        if (obj.posX + 30 >= pieceX + 15
                                && obj.posX <= pieceX + 30
                                && obj.posY >= pieceY - 70
                                && obj.posY <= pieceY) {
                            if (screen.player.posX + 18
                                    > pieceX + 25) {
                                obj.posX += 5;
                                obj.posY += 7;
                            } else {
                                obj.posX -= 5;
                                obj.posY += 7;
                            }
                            return false;
                        }
                        break;
                    }
                    break;
                }
            }
        }
        // Reached when no piece matched; above the ground line an object whose state is neither 1
        // nor 2 matches nothing and is always reported unsupported.
        return true;
    }

    /****
     * プレイヤーの行動の可否を判定している
     * プレイヤーの状態によって分岐しているので
     * プレイヤー状態と現在のステージで場所が被ってるかを計算して戻り値を設定するような形になっている
     */
    public boolean isPathClear(final Player player) {
        // Only walls (types 5 and 6) block movement; holes and platforms never do. The first wall
        // that overlaps the player's box for its state returns false; no overlap, or a state other
        // than 1 or 2, gives true.
        for (int i = 0; i < layout.length; i++) {
            //当たっていれば（ぶつかって動けない状態）false にするので
            if (layout[i][2] == 5) {
                int wallX = layout[i][0];
                int wallY = layout[i][1];
                // Walls more than 26 pixels left of the view or at or beyond its right edge are
                // skipped, even when the player overlaps them.
                if ((wallX > -26 + scrollX)
                        && (wallX < scrollX + 240)) {
                    switch (player.state) {
                    case 1:
                        if ((player.posX - 8 <= wallX)
                                && (player.posX + 23 >= wallX)
                                && (player.posY > wallY + 3)
                                && (player.posY <= wallY + 34)) {
                            return false;
                        }
                        break;
                    case 2:
                        if ((player.posX + 40 >= wallX)
                                && (player.posX <= wallX + 5)
                                && (player.posY > wallY + 3)
                                && (player.posY <= wallY + 34)) {
                            return false;
                        }
                        break;
                    }
                }
            }
            //当たっていれば（ぶつかって動けない状態）false にするので
            if (layout[i][2] == 6) {
                int wallX = layout[i][0];
                int wallY = layout[i][1];
                if ((wallX > -26 + scrollX)
                        && (wallX < scrollX + 240)) {
                    switch (player.state) {
                    case 1:
                        // Type 6 walls block only between wallY - 70 and wallY - 17, so a player
                        // lower than that passes here but is still pushed by collideLayout, which
                        // checks down to wallY.
                        if ((player.posX - 8 <= wallX + 30)
                                && (player.posX + 23 >= wallX + 15)
                                && (player.posY > wallY - 70)
                                && (player.posY <= wallY - 17)) {
                            return false;
                        }
                        break;
                    case 2:
                        if ((player.posX + 40 >= wallX + 15)
                                && (player.posX <= wallX + 25)
                                && (player.posY > wallY - 70)
                                && (player.posY <= wallY - 17)) {
                            return false;
                        }
                        break;
                    }
                }
            }
        }
        return true;
    }

    //穴ブロックとの距離
    private boolean overHole(final GameObject obj) {
        // A hole matches when the object's box reaches 22 pixels into it and starts before 40,
        // using offsets 37 and 34 in state 1 or 18 and 15 in state 2. Example, state 1: for a hole
        // at 590, posX 575 gives 612 >= 612 and 609 < 630, so the result is true.
        for (int i = 0; i < layout.length; i++) {
            if (layout[i][2] == 1) {
                int pieceX = layout[i][0];
                switch (obj.state) {
                case 1:
                    if (obj.posX + 37 >= pieceX + 22 && obj.posX + 34 < pieceX
                            + 40 && obj.posY >= 299) {
                        return true;
                    }
                    break;

                case 2:
                    if (obj.posX + 18 >= pieceX + 22 && obj.posX + 15 < pieceX
                            + 40 && obj.posY >= 299) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    //プレイヤーの種類ごとの挙動設定
    private void applyPhysics(Player player) {
        // Types 1, 4 and 5 start falling when nothing holds them. Type 2 checks support only while
        // descending, so a rising jump passes through platforms. Type 6 lands when held.
        switch (player.type) {
        case 1:
        case 4:
        case 5:
            // collideLayout returns true both for no support and for a hole death, so either case
            // starts a fall.
            if (collideLayout(player)) {
                player.startFalling();
            }
            break;
        case 2:
            // While velocityY is negative no collision runs at all, so neither the hole check nor
            // the ground snap applies during the rise.
            if (player.velocityY >= 0) {
                if (!collideLayout(player)) {
                    player.land();
                }
            }
            break;
        case 6:
            if (!collideLayout(player)) {
                player.land();
            }
            break;
        }
    }

    /**
     * Expects draw() to have run loadHud() this frame and Bullet.rBulletImage to be loaded.
     */
    public void drawOverlay(Graphics g) {
        drawHealth(g);
        g.drawImage(lifeImage, 13 + 4, 4, 0);
        ImageUtil.drawRegion(g, Bullet.rBulletImage, 85, 4, 0, 0, 16, 16);
        // The bullet count is shown as two digits; any higher digits are dropped.
        drawNumber(g, screen.player.hits, 2, 96, 7);
        drawEnIcon(g);
        drawHisa(g);
    }

    private void drawHealth(Graphics g) {
        g.setColor(0x00ff00);
        // The bar is half the health value wide: health 100 draws 50 pixels.
        g.fillRect(17, 8, screen.player.health / 2, 5);
    }

    private void drawEnIcon(Graphics g) {
        // The icon's top sits 11 pixels above player.enY.
        g.drawImage(enImage, 2, screen.player.enY - 11, 0);
    }

    private void drawHisa(Graphics g) {
        // hisaImage holds two 17x17 frames side by side; full picks the frame at x 17, otherwise
        // the one at x 0, both drawn at the top left.
        if (screen.player.full) {
            ImageUtil.drawRegion(g, hisaImage, 0, 0, 17, 0, 17, 17);
        } else {
            ImageUtil.drawRegion(g, hisaImage, 0, 0, 0, 0, 17, 17);
        }
    }

    /**
     * Applies offset only when the result stays within 0 and levelWidth - 241; a move that would
     * overshoot is dropped whole, not clamped.
     */
    public void scroll(int offset) {
        if (scrollX + offset >= 0 && scrollX + offset < levelWidth - 240) {
            scrollX += offset;
        }
    }

    /**
     * numberImage is a strip of 7-pixel-wide digits, so digit d is cut from x d * 7.
     */
    private static void drawDigit(Graphics g, int x, int y, int number) {
        ImageUtil.drawRegion(g, numberImage, x, y, number * HUD_DIGIT_WIDTH, 0, HUD_DIGIT_WIDTH, HUD_DIGIT_HEIGHT);
    }

    /**
     * Stores the lowest length decimal digits least significant first, then draws them with the
     * most significant on the left, padded with zeros. Example: 7 with length 2 draws 0 then 7;
     * 123 with length 2 draws 2 then 3; 0 draws only zeros.
     */
    public static void drawNumber(Graphics g, int number, int length, int x, int y) {
        int[] num = new int[length];
        int n = number;
        int remainder = 0;
        int count = 0;
        for (int i = num.length - 1; i >= 0; i--) {
            num[i] = 0;
        }
        while (n != 0 && count < num.length) {
            remainder = n % 10;
            num[count++] = remainder;
            n /= 10;
        }
        for (int i = num.length - 1; i >= 0; i--) {
            drawDigit(g, x + HUD_DIGIT_WIDTH * (num.length - 1 - i), y, num[i]);
        }
    }

    public static final int HUD_DIGIT_HEIGHT = 9;
    public static final int HUD_DIGIT_WIDTH = 7;
    private static final String IMAGE_PATH = "/images/";
    private static final String HISA = IMAGE_PATH + "hisa.png";
    private static final String LIFE = IMAGE_PATH + "life.png";
    private static final String EN = IMAGE_PATH + "en.png";
    private static final String NUMBER = IMAGE_PATH + "number.png";
}
