// Stand-in for the UTDID file store that MirroredPreferences calls: a key-value store kept in a
// properties file, each value tagged with its type, changed through its Editor.
package com.ta.utdid2.persistent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FilePreferences {
    private final File file;
    private Map<String, Object> values;

    FilePreferences(File file) {
        this.file = file;
        values = read(file);
    }

    public long getLong(String key, long defValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    /** Opens an editor; its changes reach the file on commit. */
    public Editor edit() {
        return new Editor();
    }

    /** Whether the store's file is still on disk. */
    public boolean fileExists() {
        return file.exists();
    }

    // each value is kept as "<type tag>:<text>", the tag being s, i, l, f or b
    private static Map<String, Object> read(File file) {
        Map<String, Object> map = new HashMap<>();
        if (!file.exists()) {
            return map;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            return map;
        }
        for (String key : props.stringPropertyNames()) {
            String raw = props.getProperty(key);
            if (raw.length() < 2) {
                continue;
            }
            String text = raw.substring(2);
            try {
                switch (raw.charAt(0)) {
                    case 's': map.put(key, text); break;
                    case 'i': map.put(key, Integer.valueOf(text)); break;
                    case 'l': map.put(key, Long.valueOf(text)); break;
                    case 'f': map.put(key, Float.valueOf(text)); break;
                    case 'b': map.put(key, Boolean.valueOf(text)); break;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return map;
    }

    private static boolean write(File file, Map<String, Object> map) {
        Properties props = new Properties();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            char tag = value instanceof String ? 's' : value instanceof Integer ? 'i' : value instanceof Long ? 'l'
                    : value instanceof Float ? 'f' : 'b';
            props.setProperty(entry.getKey(), tag + ":" + value);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            props.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    /** Editor of the store: puts, removals and a clear wait for commit(). */
    public class Editor {
        private final Map<String, Object> puts = new HashMap<>();
        private final List<String> removals = new ArrayList<>();
        private boolean clear;

        public Editor putString(String key, String value) {
            return put(key, value);
        }

        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        public Editor putFloat(String key, float value) {
            return put(key, value);
        }

        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        private Editor put(String key, Object value) {
            removals.remove(key);
            if (value == null) {
                removals.add(key);
            } else {
                puts.put(key, value);
            }
            return this;
        }

        public Editor remove(String key) {
            puts.remove(key);
            removals.add(key);
            return this;
        }

        /** Removes every key that was there before this editor's puts. */
        public Editor clear() {
            clear = true;
            return this;
        }

        /** Applies the changes to what the file holds now and writes it; false if writing fails. */
        public boolean commit() {
            Map<String, Object> map = clear ? new HashMap<String, Object>() : read(file);
            for (String key : removals) {
                map.remove(key);
            }
            map.putAll(puts);
            clear = false;
            puts.clear();
            removals.clear();
            values = map;
            return write(file, map);
        }
    }
}
