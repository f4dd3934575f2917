/*
 * Checks that getSafeKey returns a fixed expected string for one signature, and hands back the
 * same String instance when an equal signature is asked for again.
 */
package com.bumptech.glide.load.engine.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.signature.StringSignature;
import org.junit.Test;

public class SafeKeyTest {

    @Test
    public void sha256OfTheKeyIsComputedOnce() {
        SafeKeyGenerator keys = new SafeKeyGenerator();
        String safe = keys.getSafeKey(new StringSignature("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", safe);
        assertSame(safe, keys.getSafeKey(new StringSignature("abc")));
    }
}
