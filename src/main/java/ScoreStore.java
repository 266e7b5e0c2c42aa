/*
 * Keeps a high-score table as ints in record 1 of the RMS store PrisonBreak. The constructor makes
 * sure the store exists and creates it with five zero scores when it cannot be opened. saveScores
 * orders the given array with one backward pass and overwrites record 1 with it, and loadScores
 * reads five ints back. Errors are printed and the store is closed through ProgressStore.close.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

//分数存储类
public class ScoreStore {
  private final int scoreCount;  //分数数量
  private String storeName;  //存储库名称

  public ScoreStore() {
    scoreCount = 5;  //存储5个分数
    storeName = "PrisonBreak";
    initStore();
  }

  //保存分数
  public final void saveScores(int[] scores) {
    //单趟冒泡,从后向前交换
    for(int i = scores.length - 2; i >= 0; i--) {
      // The result is in descending order only if the entries before the last one already were:
      // for example {90, 70, 50, 30, 60} swaps at i = 3 and i = 2, giving {90, 70, 60, 50, 30}.
      // The caller's array is changed in place.
      if(scores[i + 1] > scores[i]) {
        int swap = scores[i + 1];
        scores[i + 1] = scores[i];
        scores[i] = swap;
      }
    }

    RecordStore recordstore = null;
    try {
      // The store is opened without creation, so this relies on initStore having made it. All
      // scores.length ints are written, while loadScores reads back only the first five.
      recordstore = RecordStore.openRecordStore(storeName, false);//打开已有存储库,不创建
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      //将分数写入字节流
      for(int i = 0; i < scores.length; i++) {
        dataoutputstream.writeInt(scores[i]);
      }
      //写入分数
      byte[] data = bytearrayoutputstream.toByteArray();
      if(data != null) {
        recordstore.setRecord(1, data, 0, data.length);
      }
      //关闭存储库
      if(recordstore != null) {
        recordstore.closeRecordStore();
      }
      //清理流
      dataoutputstream.close();
      bytearrayoutputstream.close();

    } catch (Exception e) {
      e.printStackTrace();
      ProgressStore.close(recordstore);
    }
  }

  //初始化存储库
  private final void initStore() {
    RecordStore recordstore = null;
    try {
      // Any open error, including an absent store, is swallowed and leads to creating the store
      // with five zeros.
      recordstore = RecordStore.openRecordStore(storeName, false);//打开已有存储库,不创建
      if(recordstore != null) {
        recordstore.closeRecordStore();
        return;
      }
    } catch (Exception exception) {
    }
    try {
      recordstore = RecordStore.openRecordStore(storeName, true);//不存在则创建
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      //初始化分数为0
      for(int i = 0; i < scoreCount; i++) {
        dataoutputstream.writeInt(0);
      }

      //写入初始分数
      byte[] data = bytearrayoutputstream.toByteArray();
      recordstore.addRecord(data, 0, data.length);
      recordstore.closeRecordStore();
      //清理流
      dataoutputstream.close();
      bytearrayoutputstream.close();
    } catch (Exception e) {
      e.printStackTrace();
      ProgressStore.close(recordstore);
    }
  }

  //加载分数
  public final int[] loadScores() {
    // If reading fails, the array is returned holding zeros or only the ints read so far.
    int[] scores = new int[scoreCount];
    RecordStore recordstore = null;
    try {
      recordstore = RecordStore.openRecordStore(storeName, false);
      byte[] data = recordstore.getRecord(1);
      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
      DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
      //从输入流读取分数
      for(int i = 0; i < scoreCount; i++) {
        scores[i] = datainputstream.readInt();
      }

      //关闭存储库
      if(recordstore != null) {
        recordstore.closeRecordStore();
      }
      //清理流
      datainputstream.close();
      bytearrayinputstream.close();
    } catch (Exception e) {
      e.printStackTrace();
      ProgressStore.close(recordstore);
    }
    return scores;
  }
}
