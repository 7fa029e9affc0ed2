/*
 * Keeps a named set of byte records in memory and mirrors it to an app-private file through
 * App.activity. Opening reads the whole file into the records array. Adds, sets, gets and deletes
 * then work only on that array, and nothing reaches disk until closeRecordStore rewrites the file
 * in full. Record ids are 1-based positions in the array, so deleting a record renumbers every
 * record after it.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.App;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RecordStore {
    public final static int AUTHMODE_PRIVATE = 0;
    public final static int AUTHMODE_ANY = 1;

    private String name;
    /**
     * Never null: it starts empty and is replaced by a new array, not resized, on every add or
     * delete.
     */
    private byte[][] records = new byte[0][];

    /**
     * Reads the layout closeRecordStore writes: an int count, then for each record an int length
     * and its bytes. A missing file, as for a newly created store, throws inside the try and
     * leaves the store empty.
     */
    private RecordStore(String Name) {
        name = Name;
        FileInputStream fis = null;
        try {
            fis = App.activity.openFileInput(name);
            DataInputStream dis = new DataInputStream(fis);
            records = new byte[dis.readInt()][];
            for(int i=0;i<records.length;i++) {
                records[i] = new byte[dis.readInt()];
                dis.readFully(records[i]);
            }
            dis.close();
            fis.close();
        } catch(Exception ex) {
            ex.printStackTrace();
            // A file cut short opens as an empty store, like an unreadable one.
            records = new byte[0][];
            if (fis != null) try { fis.close(); } catch (Exception ignored) { }
        }
    }

    public static void deleteRecordStore(String recordStoreName) 
    throws RecordStoreException, RecordStoreNotFoundException {
        // Android's deleteFile returns false when no such file exists, and that case is reported
        // as RecordStoreException.
        if (!App.activity.deleteFile(getRMSname(recordStoreName))) {
            throw new RecordStoreException();
        }
    }

    public static RecordStore openRecordStore(String recordStoreName, 
                                              boolean createIfNecessary) 
    throws RecordStoreException, RecordStoreFullException, 
        RecordStoreNotFoundException
    {
        String name = getRMSname(recordStoreName);
        // When creation is allowed no check is made; for a name with no file the constructor then
        // yields an empty store.
        if (!createIfNecessary) {
            String[] list = App.activity.fileList();
            int i = 0;
            for(i=0;i<list.length;i++) if (name.compareTo(list[i])==0) break;
            if (i>=list.length) throw new RecordStoreNotFoundException();
        }
        return new RecordStore(name);
    }

    public static RecordStore openRecordStore(String recordStoreName, 
                                              boolean createIfNecessary, 
                                              int authmode, 
                                              boolean writable) 
    throws RecordStoreException, RecordStoreFullException, 
        RecordStoreNotFoundException
    {
        // authmode and writable are not used, so this behaves as the two-argument form.
        return openRecordStore(recordStoreName, createIfNecessary);
    }

    public static RecordStore openRecordStore(String recordStoreName, 
                                              String vendorName, 
                                              String suiteName) 
    throws RecordStoreException, RecordStoreNotFoundException
    {
        try {
            // vendorName and suiteName are ignored; only an existing store of this name opens.
            return openRecordStore(recordStoreName, false);
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
            throw new RecordStoreException();
        }
    }

    
    public void closeRecordStore() 
    throws RecordStoreNotOpenException, RecordStoreException {
        FileOutputStream fos = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces the file's previous contents.
            fos = App.activity.openFileOutput(name,0);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeInt(records.length);
            for(int i=0;i<records.length;i++) {
                dos.writeInt(records[i].length);
                dos.write(records[i]);
            }
            dos.close();
            fos.close();
        } catch(Exception ex) {
            ex.printStackTrace();
            if (fos != null) try { fos.close(); } catch (Exception ignored) { }
            // Any write failure is reported as RecordStoreException after the stream is closed;
            // the in-memory records stay as they were.
            throw new RecordStoreException();
        }
    }

    public static String[] listRecordStores() {
        // Lists every file in the app's private files directory, because each store is one file
        // named exactly as the store.
        return App.activity.fileList();
    }

    public String getName() throws RecordStoreNotOpenException {
        return name;
    }

    public int getNumRecords() throws RecordStoreNotOpenException {
        return records.length;
    }

    public int getSize() throws RecordStoreNotOpenException {
        int acc = 4;
        // Equals the size of the file closeRecordStore writes: 4 bytes for the count plus a 4-byte
        // length per record. For example, records of 10 and 3 bytes give 4 + 14 + 7 = 25.
        for(int i=0;i<records.length;i++) acc += 4 + records[i].length;
        return acc;
    }

    public int getSizeAvailable() throws RecordStoreNotOpenException {
        System.out.println("Not implemented: getSizeAvailable");
        return 0;
    }

    public long getLastModified() throws RecordStoreNotOpenException {
        System.out.println("Not implemented: getLastModified");
        return 0;
    }

    public void addRecordListener(RecordListener listener) {
        System.out.println("Not implemented: addRecordListener");
    }

    public void removeRecordListener(RecordListener listener) {
        System.out.println("Not implemented: removeRecordListener");
    }

    public int getNextRecordID() 
    throws RecordStoreNotOpenException, RecordStoreException {
        // Ids are array positions plus one, so this is the id addRecord returns next; after a
        // delete it repeats an id handed out before.
        return records.length + 1;
    }

    public int addRecord(byte[] data, int offset, int numBytes) 
    throws RecordStoreNotOpenException, RecordStoreException, 
        RecordStoreFullException 
    {
        // The new record takes the last slot, so the returned id equals the new count, for example
        // 1 for the first record.
        byte[][] newRecords = new byte[records.length+1][];
        System.arraycopy(records, 0, newRecords, 0, records.length);
        records = newRecords;
        records[records.length-1] = new byte[numBytes];
        // Copies numBytes from data starting at offset, so data must hold offset + numBytes bytes
        // or arraycopy throws.
        System.arraycopy(data, offset, records[records.length-1], 0, numBytes);
        return records.length;
    }

    /**
        Removes the record and shifts the following records down to fill the gap,
        so the ids of later records decrease by one.
    */
    public void deleteRecord(int recordId) 
    throws RecordStoreNotOpenException, InvalidRecordIDException, 
        RecordStoreException
    {
        // Needs recordId in 1..getNumRecords(); on an empty store the size is -1 and throws. For
        // example, with 4 records and id 2, the first copy keeps record 1 and the second moves
        // records 3 and 4 into positions 2 and 3.
        byte[][] newRecords = new byte[records.length-1][];
        System.arraycopy(records, 0, newRecords, 0, recordId-1);
        System.arraycopy(records, recordId, newRecords, recordId-1, records.length-recordId);
        records = newRecords;
    }

    public int getRecordSize(int recordId) 
    throws RecordStoreNotOpenException, InvalidRecordIDException, 
        RecordStoreException
    {
        // An id outside 1..getNumRecords() throws ArrayIndexOutOfBoundsException.
        return records[recordId-1].length;
    }
    
    public int getRecord(int recordId, byte[] buffer, int offset)
    throws RecordStoreNotOpenException, InvalidRecordIDException, 
        RecordStoreException
    {
        // The whole record is copied, so buffer needs at least offset + getRecordSize(recordId)
        // bytes.
        System.arraycopy(records[recordId-1], 0, buffer, offset, records[recordId-1].length);
        return records[recordId-1].length;
    }

    public byte[] getRecord(int recordId) 
    throws RecordStoreNotOpenException, InvalidRecordIDException, 
        RecordStoreException
    {
        byte[] data = records[recordId-1];
        byte[] copy = new byte[data.length];
        System.arraycopy(data,0,copy,0,data.length);
        return copy;
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes) 
    throws RecordStoreNotOpenException, InvalidRecordIDException, 
        RecordStoreException, RecordStoreFullException 
    {
        // Replaces the record with a new array, so its size may grow or shrink while its id stays
        // the same.
        records[recordId-1] = new byte[numBytes];
        System.arraycopy(newData, offset, records[recordId-1], 0, numBytes);
    }

    private static String getRMSname(String name) {
        return name;
    }
    
    
    
    public int getVersion() throws RecordStoreNotOpenException {
        return 0;
    }

    public void setMode(int authmode, boolean writable) throws RecordStoreException   {
    
    }
}
