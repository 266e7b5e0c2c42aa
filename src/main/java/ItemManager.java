/*
 * Owns the Vector of items for the current level. spawnItems rebuilds it from a fixed per-level
 * table of {x, y, type} rows. updateAll updates each item and drops the ones that deactivated, and
 * drawItems draws only the ones levelScene reports visible. writeItems writes a count followed by
 * each item's state. The constructor passes the screen to Item.setGame so items can reach the
 * player.
 */
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//物品管理器
public class ItemManager {
  private Vector items;
  private GameScreen game;

  public ItemManager(GameScreen gamescreen) {
    game = gamescreen;
    items = new Vector();
    Item.setGame(gamescreen);
  }

  //写出物品数据
  public void writeItems(DataOutputStream dataoutputstream) {
    try {
      // The count comes first so a reader knows how many item states follow. If writing it fails,
      // the error is printed and the items are still written.
      dataoutputstream.writeInt(items.size());
    } catch (Exception e) {
      e.printStackTrace();
    }
    for(int i = 0; i < items.size(); i++) {
      ((Item)items.elementAt(i)).writeState(dataoutputstream);
    }

  }

  //生成物品数据
  public void spawnItems() {
    items.removeAllElements();

    int[][] objArr = null;
    switch(game.level) {
      case 1:
        objArr = (new int[][] { {280, 75, 1},{800, 75, 4},{1670, 75, 1},{1850, 185, 2},{2430, 296, 10} });
        break;
      case 2:
        objArr = (new int[][] { {535, 180, 1},{2100, 180, 1},{770, 90, 4},{1600, 90, 4},{1235, 180, 1},{1180, 180, 2},{2430, 296, 10} });
        break;
      case 3:
        objArr = (new int[][] { {800, 75, 4},{1850, 185, 2},{2430, 296, 10} });
        break;
      case 4:
        objArr = (new int[][] { {2100, 180, 1},{1600, 90, 4},{1235, 180, 1},{2430, 296, 10} });
        break;
    }
    // Levels other than 1 to 4 leave objArr null, so the list stays empty.
    if(objArr != null) {
      for(int i = 0; i < objArr.length; i++) {
        // Rows with a y of 296 are kept as they are, and other rows move down by 112: for example
        // {280, 75, 1} becomes an item at (280, 187).
        if(objArr[i][1] != 296) {
          objArr[i][1] += 112;
        }
        Item item = new Item(objArr[i][0], objArr[i][1], objArr[i][2]);
        items.addElement(item);
      }

    }
  }

  //更新所有物品
  public void updateAll() {
    // The index advances only when the item stays, because removing an item shifts the next one
    // into slot i.
    for(int i = 0; i < items.size();) {
      Item item = (Item)items.elementAt(i);
      item.update();
      if(!item.active) {
        items.removeElementAt(i);
        continue;
      }
      i++;
    }

  }

  //绘制所有物品
  public void drawItems(Graphics graphics) {
    for(int i = 0; i < items.size(); i++) {
      Item item = (Item)items.elementAt(i);
      if(game.levelScene.isVisible(item)) {
        item.draw(graphics);
      }
    }

  }
}
