package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Map;

/**
 * Preferences kept both in the app's SharedPreferences and in a copy on external storage.
 */
public class c_2 {

    // preferences name
    private String a = "";
    // directory of the external copy
    private String b = "";
    private boolean c = false;
    // external storage readable
    private boolean d = false;
    // external storage writable
    private boolean e = false;
    // internal preferences
    private SharedPreferences a_5 = null;
    // external copy
    private b_2 a_6 = null;
    private SharedPreferences.Editor a_7 = null;
    private b_2.a_2 a_8 = null;
    private Context mContext = null;
    private d_2 a_9 = null;
    // when set, the "t2" stamps decide which copy wins
    private boolean f_3 = false;

    public c_2(Context context, String directory, String name, boolean shared, boolean reverseSync) {
        this.c = shared;
        this.f_3 = reverseSync;
        this.a = name;
        this.b = directory;
        this.mContext = context;
        long internalTime = 0L;
        if (this.mContext != null) {
            this.a_5 = this.mContext.getSharedPreferences(name, 0);
            // "t" is the time stamp that commit() writes; 0 means it has never been written.
            internalTime = this.a_5.getLong("t", 0L);
        }

        String externalStorageState = null;

        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }

        // "mounted" allows reading and writing, and "mounted_ro" allows reading only. A null,
        // empty or any other state turns both off.
        if (f.isEmpty(externalStorageState)) {
            this.e = false;
            this.d = false;
        } else if (externalStorageState.equals("mounted")) {
            this.e = true;
            this.d = true;
        } else if (externalStorageState.equals("mounted_ro")) {
            this.d = true;
            this.e = false;
        } else {
            this.e = false;
            this.d = false;
        }

        // stamps compared below to decide whether "t2" has to be written
        long internalMark = internalTime;
        long externalMark = 0L;

        // Without a context there are no internal preferences to reconcile, so the external copy
        // is not opened.
        if ((this.d || this.e) && this.mContext != null && !f.isEmpty(directory)) {
            this.a_9 = this.a(directory);
            if (this.a_9 != null) {
                long externalTime = 0L;
                boolean opened = false;
                try {
                    // If opening fails, opened stays false, nothing is synced and externalMark
                    // stays 0.
                    this.a_6 = this.a_9.a(name, 0);
                    externalTime = this.a_6.getLong("t", 0L);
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
                                this.a(this.a_5, this.a_6);
                                // Reopened so the field reflects the data just written.
                                this.a_6 = this.a_9.a(name, 0);
                            } else if (internalTime < externalTime) {
                                this.a(this.a_6, this.a_5);
                                this.a_5 = this.mContext.getSharedPreferences(name, 0);
                            } else if (internalTime == externalTime) {
                                this.a(this.a_5, this.a_6);
                                this.a_6 = this.a_9.a(name, 0);
                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        // the copy with the older, non-zero "t2" wins
                        try {
                            // Example: internal t2=100 and external t2=300 copy internal over
                            // external. A t2 of 0 means unstamped and loses to any non-zero stamp.
                            internalMark = this.a_5.getLong("t2", 0L);
                            externalMark = this.a_6.getLong("t2", 0L);
                            if (internalMark < externalMark && internalMark > 0L) {
                                this.a(this.a_5, this.a_6);
                                this.a_6 = this.a_9.a(name, 0);
                            } else if (internalMark > externalMark && externalMark > 0L) {
                                this.a(this.a_6, this.a_5);
                                this.a_5 = this.mContext.getSharedPreferences(name, 0);
                            } else if (internalMark == 0L && externalMark > 0L) {
                                this.a(this.a_6, this.a_5);
                                this.a_5 = this.mContext.getSharedPreferences(name, 0);
                            } else if (externalMark == 0L && internalMark > 0L) {
                                this.a(this.a_5, this.a_6);
                                this.a_6 = this.a_9.a(name, 0);
                            } else if (internalMark == externalMark) {
                                this.a(this.a_5, this.a_6);
                                this.a_6 = this.a_9.a(name, 0);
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
            if (!this.f_3 || this.f_3 && internalMark == 0L && externalMark == 0L) {
                if (this.a_5 != null) {
                    SharedPreferences.Editor editor = this.a_5.edit();
                    editor.putLong("t2", timeVal);
                    editor.commit();
                }

                try {
                    if (this.a_6 != null) {
                        b_2.a_2 externalEditor = this.a_6.a();
                        externalEditor.a("t2", timeVal);
                        externalEditor.commit();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Returns null when there is no external storage root; on success the store is also kept in
     * a_9.
     */
    private d_2 a(String directory) {
        File dir = this.a_5(directory);
        d_2 store = null;
        if (dir != null) {
            this.a_9 = new d_2(dir.getAbsolutePath());
            store = this.a_9;
        }

        return store;
    }

    private File a_5(String directory) {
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
    private void a(SharedPreferences source, b_2 target) {
        if (source != null && target != null) {
            b_2.a_2 editor = target.a();
            if (editor != null) {
                editor.b();
                // Only String, Integer, Long, Float and Boolean values are carried over; other
                // value types are dropped.
                for (Map.Entry entry : source.getAll().entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        editor.a(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.a(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        editor.a(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        editor.a(key, ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        editor.a(key, ((Boolean) value).booleanValue());
                    }
                }

                editor.commit();
            }
        }
    }

    // copies the external copy into the internal preferences
    private void a(b_2 source, SharedPreferences target) {
        if (source != null && target != null) {
            SharedPreferences.Editor editor = target.edit();
            if (editor != null) {
                // Cleared first, so keys absent from the source disappear from the target.
                editor.clear();
                for (Map.Entry entry : source.getAll().entrySet()) {
                    String key = (String) entry.getKey();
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

    // commits when the external copy reports false
    private boolean b() {
        // Returns false without committing when there is no external copy.
        boolean result = false;
        if (this.a_6 != null) {
            result = this.a_6.a_5();
            if (!result) {
                this.commit();
            }
        }

        return result;
    }

    /**
     * Editors are opened lazily. The external editor is opened only when storage was writable at
     * construction and the copy exists.
     */
    private void b_5() {
        if (this.a_7 == null && this.a_5 != null) {
            this.a_7 = this.a_5.edit();
        }

        if (this.e && this.a_8 == null && this.a_6 != null) {
            this.a_8 = this.a_6.a();
        }

        this.b();
    }

    public void putString(String key, String value) {
        // "t" is reserved for the stamp that commit() writes, so it cannot be set or removed here.
        // Empty keys are ignored.
        if (!f.isEmpty(key) && !key.equals("t")) {
            this.b_5();
            if (this.a_7 != null) {
                // Edits stay pending in both editors until commit().
                this.a_7.putString(key, value);
            }

            if (this.a_8 != null) {
                this.a_8.a(key, value);
            }

        }
    }

    public void remove(String key) {
        if (!f.isEmpty(key) && !key.equals("t")) {
            this.b_5();
            if (this.a_7 != null) {
                this.a_7.remove(key);
            }

            if (this.a_8 != null) {
                this.a_8.a(key);
            }

        }
    }

    /**
     * Stamps "t" unless reverseSync is set. Returns false if either editor's commit fails.
     */
    public boolean commit() {
        boolean committed = true;
        long timeVal = System.currentTimeMillis();
        if (this.a_7 != null) {
            if (!this.f_3 && this.a_5 != null) {
                this.a_7.putLong("t", timeVal);
            }

            if (!this.a_7.commit()) {
                committed = false;
            }
        }

        if (this.a_5 != null && this.mContext != null) {
            this.a_5 = this.mContext.getSharedPreferences(this.a, 0);
        }

        String externalStorageState = null;

        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }

        if (!f.isEmpty(externalStorageState)) {
            if (externalStorageState.equals("mounted")) {
                // When the copy was not open before, it is created now and filled from the leading
                // side: internal normally, external over internal with reverseSync.
                if (this.a_6 == null) {
                    d_2 store = this.a(this.b);
                    if (store != null) {
                        this.a_6 = store.a(this.a, 0);
                        if (!this.f_3) {
                            this.a(this.a_5, this.a_6);
                        } else {
                            this.a(this.a_6, this.a_5);
                        }

                        this.a_8 = this.a_6.a();
                    }
                } else if (this.a_8 != null && !this.a_8.commit()) {
                    committed = false;
                }
            }

            // Since && binds tighter than ||, this reads as "mounted", or "mounted_ro" with an
            // existing copy.
            if (externalStorageState.equals("mounted") || externalStorageState.equals("mounted_ro") && this.a_6 != null) {
                try {
                    if (this.a_9 != null) {
                        this.a_6 = this.a_9.a(this.a, 0);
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
        this.b();
        String value;
        if (this.a_5 != null) {
            value = this.a_5.getString(key, "");
            if (!f.isEmpty(value)) {
                return value;
            }
        }

        value = "";
        if (this.a_6 != null) {
            value = this.a_6.getString(key, "");
        }

        return value;
    }
}
