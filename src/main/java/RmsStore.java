/*
 * Saves and loads six ints in a MIDP record store named by storeName. isEmpty, saveData and
 * loadData each open the store, do their work and close it again. open() passes true, so a missing
 * store is created. saveData appends one 24-byte record holding six big-endian ints, and loadData
 * decodes the record with id 1 in the same order. loadData returns six zeros when the store has no
 * records.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RmsStore {

  /**
   * Null until open() succeeds; if opening fails, the later store calls throw
   * NullPointerException.
   */
  RecordStore store = null;
  // id of the last added record
  int lastRecordId = -1;
  private String storeName = "ydy";

  public void open() {
    try {
      // The flag true creates the store when it does not exist, so a first run gets an empty store
      // instead of an exception.
      store = RecordStore.openRecordStore(storeName, true);
    } catch (RecordStoreFullException e) {
      e.printStackTrace();
    } catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  private void close() {
    try {
      store.closeRecordStore();
      System.out.println("TRms......关闭数据");
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  // return true if it is empty
  public boolean isEmpty() {
    // Because open() creates a missing store, an absent store is reported as empty.
    open();
    try {
      if (store.getNumRecords() == 0) {
        System.out.println("TRms......如果总数为0");
        close();
        return true;
      }
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    }
    close();
    return false;
  }

  // delete all data
  public void delete() {
    try {
      // Removes the whole store with every record in it; the next open() creates a fresh empty
      // store.
      RecordStore.deleteRecordStore(storeName);
    }
    // If the record store does not exist
    catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    }

    // Other record store error.
    catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * The six values are written in parameter order, which is the order loadData reads them back
   * into da[0] to da[5].
   */
  public void saveData(int dear_s, int dear_i, int by, int bike, int selev, int delev) {
    open();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      dos.writeInt(dear_s);
      dos.writeInt(dear_i);
      dos.writeInt(by);
      dos.writeInt(bike);
      dos.writeInt(selev);
      dos.writeInt(delev);
    } catch (IOException e2) {
      e2.printStackTrace();
    }
    // Six writeInt calls give exactly 24 bytes here.
    byte[] b = baos.toByteArray();
    try {
      baos.close();
      dos.close();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    try {

      // addRecord appends a new record on each call and does not overwrite earlier ones; the id it
      // returns is kept in lastRecordId.
      lastRecordId = store.addRecord(b, 0, b.length);
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("TRms......写入数据后");
    close();
  }

  public int[] loadData() {
    // 声明
    int[] da = new int[6];
    // 打开
    open();

    try {
      if (store.getNumRecords() > 0) {
        // 1声明
        byte[] byteData = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        // 2根据RecordID读取对应数据
        byteData = store.getRecord(1);
        bais = new ByteArrayInputStream(byteData);
        dis = new DataInputStream(bais);
        // 数据还原
        try {
          // Values come back in the order saveData wrote them; a shorter record throws an
          // IOException part way through, leaving the remaining slots at zero.
          da[0] = dis.readInt();
          da[1] = dis.readInt();
          da[2] = dis.readInt();
          da[3] = dis.readInt();
          da[4] = dis.readInt();
          da[5] = dis.readInt();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
        try {
          dis.close();
          bais.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("TRms......读取数据后");
    close();
    return da;
  }

}
