/*
 * Keeps saved progress in record 1 of the RMS store HDYX_Info. The constructor reads the first int
 * of that record to set enabled. If the store or record cannot be read, it creates the store with
 * a record holding the int 0. saveProgress overwrites record 1 with whatever GameScreen.save
 * writes, and loadProgress reads its first int back into gamescreen.level. Failures are printed
 * and the store is closed through close.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

//游戏进度存储类
public class ProgressStore {
  private String storeName = "HDYX_Info";  //存储库名称
  private boolean enabled;  //记录中的首个整数是否非零

  public ProgressStore() {
    loadOrCreate();
  }

  //保存进度
  public final boolean saveProgress(GameScreen gamescreen) {
    RecordStore recordstore = null;
    try {
      recordstore = RecordStore.openRecordStore(storeName, true);//不存在则创建
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);//写入游戏状态
      gamescreen.save(dataoutputstream);//保存游戏到输出流
      byte[] data = bytearrayoutputstream.toByteArray();
      if(data != null) {
        // setRecord needs record 1 to exist already; loadOrCreate supplies it by adding the first
        // record to a new store.
        recordstore.setRecord(1, data, 0, data.length);//更新记录中的进度
      }
      //关闭存储库
      if(recordstore != null) {
        recordstore.closeRecordStore();
      }
      //清理流
      dataoutputstream.close();
      bytearrayoutputstream.close();
      // Returns true only when nothing threw; any failure closes the store and returns false.
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      close(recordstore);
    }
    return false;
  }

  //出错时关闭已打开的存储库
  static void close(RecordStore recordstore) {
    try {
      if(recordstore != null) {
        recordstore.closeRecordStore();
      }
    } catch (Exception e) {
    }
  }

  //加载或创建存储库
  private final void loadOrCreate() {
    RecordStore recordstore = null;
    try {
      // With false, openRecordStore throws when the store is absent, which lands in the catch and
      // falls through to creation below.
      recordstore = RecordStore.openRecordStore(storeName, false);//打开已有存储库,不创建
      if(recordstore != null) {
        byte[] data = recordstore.getRecord(1);//从记录中获取数据
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        int level = datainputstream.readInt();//读取首个整数
        recordstore.closeRecordStore();
        if(level == 0) {
          enabled = false;
          return;
        }
        enabled = true;
        return;
      }
      enabled = false;
    } catch (Exception exception) {
      enabled = false;
      close(recordstore);
    }
    // Reached only when reading failed. The store is opened or created and a record holding the
    // single int 0 is added, which in a new store receives id 1.
    enabled = false;
    try {
      recordstore = RecordStore.openRecordStore(storeName, true);//不存在则创建
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      dataoutputstream.writeInt(0);
      byte[] data = bytearrayoutputstream.toByteArray();
      recordstore.addRecord(data, 0, data.length);
      recordstore.closeRecordStore();
      //清理流
      dataoutputstream.close();
      bytearrayoutputstream.close();
    } catch (Exception e) {
      e.printStackTrace();
      close(recordstore);
    }
  }

  //加载游戏进度
  public void loadProgress(GameScreen gamescreen) {
    RecordStore recordstore = null;
    try {
      recordstore = RecordStore.openRecordStore(storeName, false);//打开已有存储库,不创建
      byte[] data = recordstore.getRecord(1);
      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
      DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
      // Only the first int is read. On any failure, level keeps its previous value.
      gamescreen.level = datainputstream.readInt();//读取等级
      //关闭存储库
      if(recordstore != null) {
        recordstore.closeRecordStore();
      }
      //清理流
      datainputstream.close();
      bytearrayinputstream.close(); 
    } catch (Exception e) {
      e.printStackTrace();
      close(recordstore);
    }
  }
}
