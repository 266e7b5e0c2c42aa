/*
 * Items placed in a level that the player can touch. Each update tests overlap with game.player
 * and then steps a frame counter, and draw uses that counter to pick a vertical offset. Type 1
 * restores health, type 2 fills progress, type 3 just vanishes, type 4 counts a hit and is drawn
 * from Bullet.rBulletImage, and type 10 ends the level through game.passLevel. A used item only
 * calls deactivate, so whoever holds the item must remove it. The images are static caches shared
 * by every item and cleared by setGame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//所有物品类
public class Item extends GameObject {

  /**
   * Position, size and type keep their default of zero, so an item made here matches no type case
   * in draw or in collision.
   */
  public Item() {
  }

  private static Image goodImage1;//good1 图标
  private static Image goodImage2;//good2 图标

  private static Image goodImage3;//good3 图标
  private static Image passImage;//passGood 图标


  /**
   * Hides GameObject.setGame: it sets the same shared static game field and also drops every
   * cached image, so the next draw loads them again.
   */
  public static void setGame(GameScreen gamescreen) {
    game = gamescreen;
    goodImage1 = null;
    goodImage2 = null;
    goodImage3 = null;
    passImage = null;
  }

  /**
   * Keeps at most one of the four cached images: the one for this type is loaded if absent and the
   * others are set to null, so drawing items of differing types in turn loads each image again.
   * Type 4 leaves the caches untouched.
   */
  private void loadImage() {
    switch(type) {  //按类型加载图片
      case 1:
        goodImage2 = null;
        goodImage3 = null;
        passImage = null;
        if(goodImage1 == null) {
          goodImage1 = ImageUtil.loadImage("/images/good1.png");
        }
        break;
      case 2:
        goodImage1 = null;
        goodImage3 = null;
        passImage = null;
        if(goodImage2 == null) {
          goodImage2 = ImageUtil.loadImage("/images/good2.png");
        }
        break;
      case 3:
        goodImage1 = null;
        goodImage2 = null;
        passImage = null;
        if(goodImage3 == null) {
          goodImage3 = ImageUtil.loadImage("/images/good3.png");
        }
        break;
      case 10:
        goodImage1 = null;
        goodImage2 = null;
        goodImage3 = null;
        if(passImage == null) {
          passImage = ImageUtil.loadImage("/images/passGood.png");
        }
        break;
    }
  }

  /**
   * posY is the item's bottom edge, since draw places the image at posY - height. Types other than
   * those listed keep a width and height of zero.
   */
  public Item(int x, int y, int type) {
    activate();
    posX = x;
    posY = y;
    this.type = type;
    switch(type) {
      case 1://good1
        width = 20;
        height = 12;
        break;
      case 2://good2
        width = 16;
        height = 16;
        break;
      case 3://good3
        width = 13;
        height = 12;
        break;
      case 4://子弹
        width = 16;
        height = 16;
        break;
      case 10://passGood
        width = 29;
        height = 31;
        break;
    }
    resetCounter();
  }

  public void update() {
    collideWith(game.player);  //碰撞
    // checkCounter(4) cycles counter through 0, 1, 2, 3, 4 and back to 0, and draw reads that
    // cycle.
    checkCounter(4);
  }

  public void draw(Graphics graphics) {
    loadImage();  //加载图片
    switch(type) {
      case 1://good1
        // Counter values 0 to 2 draw at the top and 3 to 4 draw one pixel lower, so the item bobs
        // over a five-update cycle.
        if(counter <= 2) {
          graphics.drawImage(goodImage1, camera.toScreenX(posX), posY - height, 0);
          break;
        }
        graphics.drawImage(goodImage1, camera.toScreenX(posX), posY - height + 1, 0);
        break;
      case 2://good2
        if(counter <= 2) {
          graphics.drawImage(goodImage2, camera.toScreenX(posX), posY - height, 0);
          break;
        }
        graphics.drawImage(goodImage2, camera.toScreenX(posX), posY - height + 1, 0);
        break;
      case 3://good3
        if(counter <= 2) {
          graphics.drawImage(goodImage3, camera.toScreenX(posX), posY - height, 0);
          break;
        }
        graphics.drawImage(goodImage3, camera.toScreenX(posX), posY - height + 1, 0);
        break;
      case 4://子弹
        if(counter <= 2) {
          ImageUtil.drawRegion(graphics, Bullet.rBulletImage, camera.toScreenX(posX), posY - height, 0, 0, width, height);
        } else {
          ImageUtil.drawRegion(graphics, Bullet.rBulletImage, camera.toScreenX(posX), posY - height + 1, 0, 0, width, height);
        }
        break;
      case 10: //passGood
        graphics.drawImage(passImage, game.levelScene.toScreenX(posX), posY - height, 0);
        break;
    }
  }

  private void collideWith(Player player) {
  //判断是否与玩家碰撞
  if(player.active && player.health > 0 && player.type != 3) {
    switch(player.state) {
      case 1:
        if(posX < player.posX + 28 + 32 && posX + width > player.posX + 28 && posY -height < player.posY && posY > player.posY - player.height) {
          switch(type) {
            case 1:
              // Adds 60 health, capped at 100: for example 70 becomes 130 and is clamped to 100.
              game.player.health += 60;  //health 加血
              if(game.player.health > 100) {
                game.player.health = 100;
              }
              deactivate();
              break;
            case 2:
              // Any progress of zero or more reaches 28 here, so a single pickup sets progress to
              // 28 and full to true.
              player.progress += 28;
              if(player.progress >= 28) {
                player.progress = 28;
                player.full = true;
              }
              deactivate();
              break;
            case 3:
              deactivate();
              break;
            case 4: // 子弹
              player.hits++;
              deactivate();
              break;
            case 10:
              // Unlike the other types, this item stays active, so passLevel is called again on
              // each update while the overlap lasts.
              game.passLevel();
              break;
          }
        }
        break;
      case 2:
        if(posX < player.posX + 3 + 32 && posX + width > player.posX + 3 && posY - height < player.posY && posY > player.posY - player.height) {
          switch(type) {
            case 1: //加血
              game.player.health += 60;
              if(game.player.health > 100) {
                game.player.health = 100;
              }
              deactivate();
              break;
            case 2:
              player.progress += 28;
              if(player.progress >= 28) {
                player.progress = 28;
                player.full = true;
              }
              deactivate();
              break;
            case 3:
              deactivate();
              break;
            case 4: //子弹
              player.hits++;
              deactivate();
              break;
            case 10:
              game.passLevel();
              break;
          }
        }
        break;
      }
    }
  }

}
