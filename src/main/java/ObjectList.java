/*
 * Keeps the enemies of the current level in a Vector that GameScreen loads, updates, draws and
 * saves. loadLevel clears the list and builds one Enemy per row of a level-specific table, in
 * table order. update runs each enemy and drops those no longer active, and draw paints only those
 * the level scene reports as visible. save writes the count followed by each enemy's state.
 */
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ObjectList
{
  public Vector enemies;
  private GameScreen owner;
  private int[][] layoutTable;

  /**
   * The Enemy sprites are loaded whenever an ObjectList is built; GameScreen builds one only on
   * its first load.
   */
  public ObjectList(GameScreen owner)
  {
    this.owner = owner;
    this.enemies = new Vector();

    Enemy.loadSprites();
  }

  /**
   * The count is written first so that a reader knows how many enemy records follow.
   */
  public void save(DataOutputStream stream)
  {
    try
    {
      stream.writeInt(this.enemies.size());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    for (int i = 0; i < this.enemies.size(); i++)
      ((Enemy)this.enemies.elementAt(i)).writeState(stream);
  }

  public void clear()
  {
    this.enemies.removeAllElements();
  }

  /**
   * Clears first, so reloading a level never keeps enemies from the previous one.
   */
  public void loadLevel()
  {
    clear();
    // Each row: {y, type, start x, end x}
    switch (this.owner.level)
    {
    // Tables exist for levels 1 to 4; rows of types 1 and 3 carry an end x, and the other rows use
    // 0.
    case 1:
      this.layoutTable = new int[][] { { 299, 2, 1230, 0 }, { 299, 2, 1870, 0 }, { 130, 2, 2200, 0 }, { 192, 0, 420, 0 }, { 192, 0, 440, 0 }, { 192, 0, 670, 0 }, { 192, 0, 690, 0 }, { 192, 0, 730, 0 }, { 192, 0, 1770, 0 }, { 192, 0, 1790, 0 }, { 192, 0, 1810, 0 }, { 120, 1, 125, 170 }, { 180, 1, 130, 185 }, { 180, 1, 810, 960 }, { 70, 1, 1090, 1140 }, { 180, 1, 2290, 2390 }, { 150, 4, 790, 0 }, { 150, 4, 1650, 0 } };
      break;
    case 2:
      this.layoutTable = new int[][] { { 192, 0, 420, 0 }, { 192, 0, 460, 0 }, { 132, 0, 1440, 0 }, { 132, 0, 1480, 0 }, { 132, 0, 1500, 0 }, { 192, 0, 1850, 0 }, { 192, 0, 1870, 0 }, { 192, 0, 1890, 0 }, { 90, 1, 390, 460 }, { 180, 1, 300, 400 }, { 120, 1, 1070, 1140 }, { 180, 1, 1500, 1600 }, { 128, 2, 930, 0 }, { 299, 2, 1790, 0 }, { 299, 2, 2360, 0 }, { 299, 3, 1050, 1120 }, { 299, 3, 1350, 1500 }, { 168, 4, 290, 0 }, { 168, 4, 1540, 0 }, { 100, 5, 300, 0 }, { 299, 5, 795, 0 }, { 130, 5, 1780, 0 }, { 299, 5, 2200, 0 } };
      break;
    case 3:
      this.layoutTable = new int[][] { { 299, 2, 1030, 0 }, { 299, 2, 1230, 0 }, { 299, 2, 1870, 0 }, { 130, 2, 2200, 0 }, { 192, 0, 400, 0 }, { 192, 0, 420, 0 }, { 192, 0, 440, 0 }, { 192, 0, 460, 0 }, { 192, 0, 670, 0 }, { 192, 0, 690, 0 }, { 192, 0, 710, 0 }, { 192, 0, 730, 0 }, { 192, 0, 1770, 0 }, { 192, 0, 1790, 0 }, { 192, 0, 1810, 0 }, { 192, 0, 1830, 0 }, { 120, 1, 125, 170 }, { 180, 1, 130, 185 }, { 180, 1, 480, 580 }, { 180, 1, 810, 960 }, { 70, 1, 1090, 1140 }, { 70, 1, 1650, 1710 }, { 180, 1, 2290, 2390 }, { 150, 4, 790, 0 }, { 150, 4, 1530, 0 }, { 150, 4, 1650, 0 } };
      break;
    case 4:
      this.layoutTable = new int[][] { { 192, 0, 400, 0 }, { 192, 0, 420, 0 }, { 192, 0, 440, 0 }, { 192, 0, 460, 0 }, { 132, 0, 1440, 0 }, { 132, 0, 1460, 0 }, { 132, 0, 1480, 0 }, { 132, 0, 1500, 0 }, { 192, 0, 1830, 0 }, { 192, 0, 1850, 0 }, { 192, 0, 1870, 0 }, { 192, 0, 1890, 0 }, { 180, 1, 105, 200 }, { 90, 1, 390, 460 }, { 180, 1, 300, 400 }, { 180, 1, 645, 770 }, { 120, 1, 1070, 1140 }, { 180, 1, 1500, 1600 }, { 180, 1, 2030, 2140 }, { 128, 2, 930, 0 }, { 299, 2, 1790, 0 }, { 299, 2, 2360, 0 }, { 128, 3, 640, 690 }, { 299, 3, 1050, 1120 }, { 299, 3, 1350, 1500 }, { 299, 3, 2280, 2400 }, { 168, 4, 290, 0 }, { 168, 4, 1540, 0 }, { 168, 4, 2090, 0 }, { 100, 5, 300, 0 }, { 299, 5, 795, 0 }, { 299, 5, 1290, 0 }, { 130, 5, 1780, 0 }, { 299, 5, 2200, 0 } };
    }

    // Called before the null check, so shiftLayout may receive null if no level has matched yet.
    LevelScene.shiftLayout(this.layoutTable, 0);

    if (this.layoutTable == null) return;

    // Each row becomes one Enemy, so the list order, and with it the update and draw order,
    // follows the table.
    for (int i = 0; i < this.layoutTable.length; i++)
    {
      Enemy enemy = new Enemy(this.layoutTable[i][0], this.layoutTable[i][1], this.layoutTable[i][2], this.layoutTable[i][3]);

      this.enemies.addElement(enemy);
    }
  }

  /**
   * The index advances only when the enemy is kept, because removal shifts later elements down;
   * with A, B, C and B inactive, B is removed and C, now at index 1, is updated next.
   */
  public void update()
  {
    int i = 0;
    while (i < this.enemies.size())
    {
      Enemy enemy = (Enemy)this.enemies.elementAt(i);
      enemy.update();

      if (!enemy.active)
      {
        this.enemies.removeElementAt(i);
      }
      else
      {
        i++;
      }
    }
  }

  /**
   * owner.levelScene must exist; it is created at load step 2, before this list is created at step
   * 5.
   */
  public void draw(Graphics g)
  {
    for (int i = 0; i < this.enemies.size(); i++)
    {
      Enemy enemy = (Enemy)this.enemies.elementAt(i);

      if (this.owner.levelScene.isVisible(enemy))
        enemy.draw(g);
    }
  }
}
