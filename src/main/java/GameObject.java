import java.io.DataOutputStream;

//游戏对象基类
public abstract class GameObject {

  public int posX;//X坐标
  public int posY;//Y坐标
  public int width;//宽度
  public int height;//高度
  public boolean active;//是否活动
  public int counter;//计数器
  public int type;//类型
  public int state;//状态
  public byte tag;//标签

  public static GameScreen game;//游戏主屏幕引用
  public static LevelScene camera;//关卡场景摄像机引用

  /**
   * This sets the field shared by all subclasses; Item hides this method with its own version.
   */
  public static void setGame(GameScreen gamescreen) {
    //设置游戏主屏幕引用的静态方法
    game = gamescreen;
  }

  //写出游戏对象状态到数据流
  public void writeState(DataOutputStream dataoutputstream) {
    // Eight values in a fixed order: one boolean, then seven ints. A reader must use the same
    // order; tag is not written.
    try {
      dataoutputstream.writeBoolean(active);//写出活动状态
      dataoutputstream.writeInt(posX);//写出X坐标
      dataoutputstream.writeInt(posY);//写出Y坐标
      dataoutputstream.writeInt(width);//写出宽度
      dataoutputstream.writeInt(height);//写出高度
      dataoutputstream.writeInt(counter);//写出计数器
      dataoutputstream.writeInt(type);//写出类型
      dataoutputstream.writeInt(state);//写出状态
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //检查计数器是否达到最大值
  public final void checkCounter(int maxValue) {
    // With maxValue 4 the counter runs 0,1,2,3,4 and then returns to 0, a cycle of five updates.
    if (counter >= maxValue) {
      resetCounter();//重置计数器
    } else {
      advanceCounter();//增加计数器
    }
  }

  //增加计数器
  public void advanceCounter() {
    counter++;
  }

  //重置计数器
  public final void resetCounter() {
    counter = 0;
  }

  //将状态设为2
  public final void setStateHit() {
    state = 2;
  }

  //将状态设为1
  public final void setStateIdle() {
    state = 1;
  }

  //移动X坐标
  public void moveX(int offsetX) {
    posX += offsetX;
  }

  //移动Y坐标
  public void moveY(int offsetY) {
    posY += offsetY;
  }

  //激活游戏对象
  public void activate() {
    active = true;
  }

  //停用游戏对象
  public void deactivate() {
    active = false;
  }

}
