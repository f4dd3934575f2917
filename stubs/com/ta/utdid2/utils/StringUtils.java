// Stand-in for the UTDID string helper that com.ta.utdid2.persistent.MirroredPreferences calls.
package com.ta.utdid2.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
