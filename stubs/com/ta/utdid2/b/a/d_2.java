// Stand-in for the UTDID store folder (com.ta.utdid2.b.a.d_2) that c_2 calls: opens b_2 stores kept
// as files in one directory.
package com.ta.utdid2.b.a;

import java.io.File;

public class d_2 {
    private final File dir;

    public d_2(String directory) {
        dir = new File(directory);
    }

    /** Opens the store named name (mode is not used), reading what its file holds. */
    public b_2 a(String name, int mode) {
        return new b_2(new File(dir, name + ".properties"));
    }
}
