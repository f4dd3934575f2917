// Stand-in for the UTDID store folder that MirroredPreferences calls: opens FilePreferences stores
// kept as files in one directory.
package com.ta.utdid2.persistent;

import java.io.File;

public class PreferencesDirectory {
    private final File dir;

    public PreferencesDirectory(String directory) {
        dir = new File(directory);
    }

    /** Opens the store named name (mode is not used), reading what its file holds. */
    public FilePreferences getPreferences(String name, int mode) {
        return new FilePreferences(new File(dir, name + ".properties"));
    }
}
