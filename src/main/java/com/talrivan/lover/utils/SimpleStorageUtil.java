package com.talrivan.lover.utils;

import com.talrivan.lover.KKLoverApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 简单对象存储。
 * Keeps serializable values by key in a named store: one file per key in the folder of the store
 * under the app's files folder. Values must be Serializable.
 */
public class SimpleStorageUtil {
    private static final String DEFAULT_STORE = "simplestorage";
    private File folder;

    public SimpleStorageUtil() {
        this(DEFAULT_STORE);
    }

    public SimpleStorageUtil(String storeName) {
        folder = new File(KKLoverApplication.getInstannce().getFilesDir(), storeName);
        folder.mkdirs();
    }

    /**
     * Replaces the value stored under key. A value that cannot be serialized is not stored and the
     * old value is removed.
     */
    public void save(String key, Object value) {
        File file = fileOf(key);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (Exception e) {
            Debug.Print(this, "save " + key + " failed: " + e);
            file.delete();
        } finally {
            close(out);
        }
    }

    /**
     * The value stored under key, or null when there is none or it no longer reads.
     */
    public Object load(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            Debug.Print(this, "load " + key + " failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    private File fileOf(String key) {
        return new File(folder, MD5.getMD5(key));
    }

    private void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
