/*
 * Keeps a named set of preferences in two stores, the app's SharedPreferences and a
 * FilePreferences copy in a folder under external storage, and reconciles the two once, when
 * constructed. The constructor compares the stores' stamps, copies the winning store over the
 * other with one of the two copy overloads, and stamps both stores with "t2" when the marks it
 * read differ or are both missing. putString and remove open both editors lazily and queue each
 * change on both. Nothing is saved until commit, which stamps "t" internally, commits both editors
 * and reopens the stores. getString reads the internal store first and falls back to the external
 * copy.
 */
package com.ta.utdid2.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.utils.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * Preferences kept both in the app's SharedPreferences and in a copy on external storage.
 */
public class MirroredPreferences {

    // preferences name
    private String mName = "";
    // directory of the external copy
    private String mDirectory = "";
    private boolean mShared = false;
    // external storage readable
    private boolean mCanRead = false;
    // external storage writable
    private boolean mCanWrite = false;
    // internal preferences
    private SharedPreferences mInternalPrefs = null;
    // external copy
    private FilePreferences mExternalPrefs = null;
    /**
     * Created by openEditors and kept after commit, so later edits keep queuing on the same
     * editors. The external editor exists only when storage was writable at construction, or once
     * commit has opened the copy.
     */
    private SharedPreferences.Editor mInternalEditor = null;
    private FilePreferences.Editor mExternalEditor = null;
    /**
     * May be null. Then there are no internal preferences, the copy is not opened at construction,
     * and commit does not reopen the internal store.
     */
    private Context mContext = null;
    /**
     * Set by openExternalDirectory; commit uses it to reopen the copy after writing.
     */
    private PreferencesDirectory mExternalDirectory = null;
    // when set, the "t2" stamps decide which copy wins
    private boolean mReverseSync = false;

    /**
     * Reconciling happens only here, once per instance; puts, removes and commits never compare
     * stamps.
     */
    public MirroredPreferences(Context context, String directory, String name, boolean shared, boolean reverseSync) {
        this.mShared = shared;
        this.mReverseSync = reverseSync;
        this.mName = name;
        this.mDirectory = directory;
        this.mContext = context;
        // Stays 0 without a context, the same value that an unstamped store reads as.
        long internalTime = 0L;
        if (this.mContext != null) {
            this.mInternalPrefs = this.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            // "t" is the time stamp that commit() writes; 0 means it has never been written.
            internalTime = this.mInternalPrefs.getLong("t", 0L);
        }

        String externalStorageState = null;

        // If the query throws, the trace is printed and the state stays null.
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }

        // "mounted" allows reading and writing, and "mounted_ro" allows reading only. A null,
        // empty or any other state turns both off.
        if (StringUtils.isEmpty(externalStorageState)) {
            this.mCanWrite = false;
            this.mCanRead = false;
        } else if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            this.mCanWrite = true;
            this.mCanRead = true;
        } else if (externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            this.mCanRead = true;
            this.mCanWrite = false;
        } else {
            this.mCanWrite = false;
            this.mCanRead = false;
        }

        // stamps compared below to decide whether "t2" has to be written
        long internalMark = internalTime;
        // If the copy never opens, this stays 0, so the stamping check below always passes: the
        // marks either differ or are both 0.
        long externalMark = 0L;

        // Without a context there are no internal preferences to reconcile, so the external copy
        // is not opened.
        if ((this.mCanRead || this.mCanWrite) && this.mContext != null && !StringUtils.isEmpty(directory)) {
            // Returns null only when the external storage root is null; the field is also set
            // inside that call.
            this.mExternalDirectory = this.openExternalDirectory(directory);
            if (this.mExternalDirectory != null) {
                long externalTime = 0L;
                boolean opened = false;
                try {
                    // If opening fails, opened stays false, nothing is synced and externalMark
                    // stays 0.
                    this.mExternalPrefs = this.mExternalDirectory.getPreferences(name, Context.MODE_PRIVATE);
                    // A copy without a stamp reads 0, so in normal mode any stamped internal store
                    // wins over it.
                    externalTime = this.mExternalPrefs.getLong("t", 0L);
                    opened = true;
                } catch (Exception ex) {
                }

                if (opened) {
                    externalMark = externalTime;
                    if (!reverseSync) {
                        // the copy with the newer "t" wins
                        try {
                            // Example: internal t=2000 and external t=1000 copy internal over
                            // external. Equal stamps, including both 0, also copy internal
                            // outward.
                            if (internalTime > externalTime) {
                                // copy carries every supported entry, "t" and "t2" included, so
                                // afterwards the copy holds internal's stamps; in the example,
                                // external t becomes 2000.
                                this.copy(this.mInternalPrefs, this.mExternalPrefs);
                                // Reopened so the field reflects the data just written.
                                this.mExternalPrefs = this.mExternalDirectory.getPreferences(name, Context.MODE_PRIVATE);
                            } else if (internalTime < externalTime) {
                                // Afterwards internal holds external's "t", so the two stores
                                // match until the next commit.
                                this.copy(this.mExternalPrefs, this.mInternalPrefs);
                                this.mInternalPrefs = this.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                            } else if (internalTime == externalTime) {
                                this.copy(this.mInternalPrefs, this.mExternalPrefs);
                                this.mExternalPrefs = this.mExternalDirectory.getPreferences(name, Context.MODE_PRIVATE);
                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        // the copy with the older, non-zero "t2" wins
                        try {
                            // Example: internal t2=100 and external t2=300 copy internal over
                            // external. A t2 of 0 means unstamped and loses to any non-zero stamp.
                            internalMark = this.mInternalPrefs.getLong("t2", 0L);
                            externalMark = this.mExternalPrefs.getLong("t2", 0L);
                            if (internalMark < externalMark && internalMark > 0L) {
                                this.copy(this.mInternalPrefs, this.mExternalPrefs);
                                this.mExternalPrefs = this.mExternalDirectory.getPreferences(name, Context.MODE_PRIVATE);
                            } else if (internalMark > externalMark && externalMark > 0L) {
                                this.copy(this.mExternalPrefs, this.mInternalPrefs);
                                this.mInternalPrefs = this.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                            } else if (internalMark == 0L && externalMark > 0L) {
                                this.copy(this.mExternalPrefs, this.mInternalPrefs);
                                this.mInternalPrefs = this.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                            } else if (externalMark == 0L && internalMark > 0L) {
                                this.copy(this.mInternalPrefs, this.mExternalPrefs);
                                this.mExternalPrefs = this.mExternalDirectory.getPreferences(name, Context.MODE_PRIVATE);
                            } else if (internalMark == externalMark) {
                                this.copy(this.mInternalPrefs, this.mExternalPrefs);
                                this.mExternalPrefs = this.mExternalDirectory.getPreferences(name, Context.MODE_PRIVATE);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

        // The marks are the values read before syncing. In normal mode they are the "t" stamps. In
        // reverse mode they are the "t2" stamps, except that internalMark stays "t" when the
        // external copy did not open.
        if (internalMark != externalMark || internalMark == 0L && externalMark == 0L) {
            long timeVal = System.currentTimeMillis();
            // With reverseSync, "t2" is written only when neither mark exists, so the first stamp
            // is kept on later runs. Example: on a first run both marks are 0 and both copies get
            // t2=now.
            if (!this.mReverseSync || this.mReverseSync && internalMark == 0L && externalMark == 0L) {
                // This is null only without a context, and then no copy is open either, so nothing
                // is stamped.
                if (this.mInternalPrefs != null) {
                    SharedPreferences.Editor editor = this.mInternalPrefs.edit();
                    editor.putLong("t2", timeVal);
                    // commit writes synchronously, so the stamp is stored before the constructor
                    // returns.
                    editor.commit();
                }

                try {
                    if (this.mExternalPrefs != null) {
                        FilePreferences.Editor externalEditor = this.mExternalPrefs.edit();
                        externalEditor.putLong("t2", timeVal);
                        externalEditor.commit();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Returns null when there is no external storage root; on success the store is also kept in
     * mExternalDirectory.
     */
    private PreferencesDirectory openExternalDirectory(String directory) {
        File dir = this.getExternalDir(directory);
        PreferencesDirectory store = null;
        if (dir != null) {
            this.mExternalDirectory = new PreferencesDirectory(dir.getAbsolutePath());
            store = this.mExternalDirectory;
        }

        return store;
    }

    /**
     * Returns null only when the external storage root is null; otherwise the path is returned
     * after one attempt to create the directory.
     */
    private File getExternalDir(String directory) {
        File root = Environment.getExternalStorageDirectory();
        File dir = null;
        if (root != null) {
            // Example: root "/sdcard" and directory "d" give "/sdcard/d".
            dir = new File(String.format("%s%s%s", root.getAbsolutePath(), File.separator, directory));
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return dir;
    }

    // copies the internal preferences into the external copy
    private void copy(SharedPreferences source, FilePreferences target) {
        if (source != null && target != null) {
            FilePreferences.Editor editor = target.edit();
            if (editor != null) {
                // Clearing first turns the target into a mirror of the source's supported entries,
                // the "t" and "t2" stamps among them, so the winning store's stamps travel with
                // its data.
                editor.clear();
                // Only String, Integer, Long, Float and Boolean values are carried over; other
                // value types are dropped.
                for (Map.Entry<String, ?> entry : source.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    }
                }

                editor.commit();
            }
        }
    }

    // copies the external copy into the internal preferences
    private void copy(FilePreferences source, SharedPreferences target) {
        if (source != null && target != null) {
            SharedPreferences.Editor editor = target.edit();
            if (editor != null) {
                // Cleared first, so keys absent from the source disappear from the target.
                editor.clear();
                // Keeps the same five types as the other overload; stamps stored under "t" or "t2"
                // are Longs, so they are copied.
                for (Map.Entry<String, ?> entry : source.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    }
                }

                // SharedPreferences applies clear before the puts in one commit, and commit blocks
                // until written, so the target ends up holding exactly the copied entries.
                editor.commit();
            }
        }
    }

    // commits when the external copy's file is missing
    private boolean ensureExternalFile() {
        // Returns false without committing when there is no external copy.
        boolean result = false;
        if (this.mExternalPrefs != null) {
            result = this.mExternalPrefs.fileExists();
            if (!result) {
                // commit flushes both editors and stamps "t", so any edits already queued are
                // saved now as a side effect.
                this.commit();
            }
        }

        return result;
    }

    /**
     * Editors are opened lazily. The external editor is opened only when storage was writable at
     * construction and the copy exists.
     */
    private void openEditors() {
        if (this.mInternalEditor == null && this.mInternalPrefs != null) {
            this.mInternalEditor = this.mInternalPrefs.edit();
        }

        if (this.mCanWrite && this.mExternalEditor == null && this.mExternalPrefs != null) {
            this.mExternalEditor = this.mExternalPrefs.edit();
        }

        // Runs on every put and remove before the new edit is queued, so a missing external file
        // triggers a commit first, and the new edit stays pending until the next commit.
        this.ensureExternalFile();
    }

    public void putString(String key, String value) {
        // "t" is reserved for the stamp that commit() writes, so it cannot be set or removed here.
        // Empty keys are ignored.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            this.openEditors();
            if (this.mInternalEditor != null) {
                // Edits stay pending in both editors until commit().
                this.mInternalEditor.putString(key, value);
            }

            if (this.mExternalEditor != null) {
                this.mExternalEditor.putString(key, value);
            }

        }
    }

    public void remove(String key) {
        // Same guard as putString: empty keys and "t" are ignored, and the removal waits for
        // commit.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            this.openEditors();
            if (this.mInternalEditor != null) {
                this.mInternalEditor.remove(key);
            }

            if (this.mExternalEditor != null) {
                this.mExternalEditor.remove(key);
            }

        }
    }

    /**
     * Stamps "t" unless reverseSync is set. Returns false if either editor's commit fails.
     */
    public boolean commit() {
        // Starts true and turns false on any failed commit; a store with no editor counts as
        // success.
        boolean committed = true;
        long timeVal = System.currentTimeMillis();
        // No editor means nothing has been put or removed on this instance, so the internal store
        // is neither stamped nor committed.
        if (this.mInternalEditor != null) {
            if (!this.mReverseSync && this.mInternalPrefs != null) {
                this.mInternalEditor.putLong("t", timeVal);
            }

            if (!this.mInternalEditor.commit()) {
                committed = false;
            }
        }

        if (this.mInternalPrefs != null && this.mContext != null) {
            this.mInternalPrefs = this.mContext.getSharedPreferences(this.mName, Context.MODE_PRIVATE);
        }

        String externalStorageState = null;

        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }

        if (!StringUtils.isEmpty(externalStorageState)) {
            if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                // When the copy was not open before, it is created now and filled from the leading
                // side: internal normally, external over internal with reverseSync.
                if (this.mExternalPrefs == null) {
                    // Opened here whenever the state is "mounted" now, which covers storage that
                    // was not usable at construction.
                    PreferencesDirectory store = this.openExternalDirectory(this.mDirectory);
                    if (store != null) {
                        this.mExternalPrefs = store.getPreferences(this.mName, Context.MODE_PRIVATE);
                        if (!this.mReverseSync) {
                            this.copy(this.mInternalPrefs, this.mExternalPrefs);
                        } else {
                            this.copy(this.mExternalPrefs, this.mInternalPrefs);
                        }

                        // copy commits through its own editor; the editor made here holds edits
                        // for the next commit.
                        this.mExternalEditor = this.mExternalPrefs.edit();
                    }
                } else if (this.mExternalEditor != null && !this.mExternalEditor.commit()) {
                    committed = false;
                }
            }

            // Since && binds tighter than ||, this reads as "mounted", or "mounted_ro" with an
            // existing copy.
            if (externalStorageState.equals(Environment.MEDIA_MOUNTED) || externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && this.mExternalPrefs != null) {
                try {
                    // Reopened so that reads through mExternalPrefs see the committed values; a
                    // failure keeps the old reference.
                    if (this.mExternalDirectory != null) {
                        this.mExternalPrefs = this.mExternalDirectory.getPreferences(this.mName, Context.MODE_PRIVATE);
                    }
                } catch (Exception ex) {
                }
            }
        }

        return committed;
    }

    /**
     * A non-empty internal value wins. Otherwise the external copy is used, and "" comes back when
     * neither has a value, so missing and empty values look alike.
     */
    public String getString(String key) {
        // A missing external file is handled before the read, which may commit pending edits.
        this.ensureExternalFile();
        String value;
        if (this.mInternalPrefs != null) {
            value = this.mInternalPrefs.getString(key, "");
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }

        value = "";
        if (this.mExternalPrefs != null) {
            // Reached when the internal value is missing or empty, including when there is no
            // context.
            value = this.mExternalPrefs.getString(key, "");
        }

        return value;
    }
}
