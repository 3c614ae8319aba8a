// Stand-in for Tencent MMKV (com.tencent:mmkv), whose native library can't load under Robolectric.
// Only the members the app calls. Each store id is a properties file under <files dir>/mmkv/,
// read when the store is opened and written again on every change.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Stores string values in a java.util.Properties file under the files dir, read when the store is
 * opened and rewritten whole on every change, unlike MMKV, which keeps a memory-mapped file
 * through its native library. Each mmkvWithID call here opens a separate copy, so two stores of
 * one id don't see each other's later writes, unlike MMKV, which shares one instance per id.
 */
public class MMKV {
    private static File rootDir;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        return rootDir.getPath();
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(new File(rootDir, mmapID));
    }

    public synchronized boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public synchronized boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public synchronized boolean encode(String key, String value) {
        return put(key, value);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String v = values.getProperty(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        String v = values.getProperty(key);
        try {
            return v == null ? defaultValue : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    /** Copies every entry of the preferences into this store; returns how many were copied. */
    public synchronized int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            if (e.getValue() != null) {
                values.setProperty(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        save();
        return all.size();
    }

    private boolean put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        return save();
    }

    private boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
