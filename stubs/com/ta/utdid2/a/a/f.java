// Stand-in for the UTDID string helper (com.ta.utdid2.a.a.f) that com.ta.utdid2.b.a.c_2 calls.
package com.ta.utdid2.a.a;

public class f {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
