/*
 * Checks that ApplicationVersionSignature keeps one key per application: repeated obtain calls
 * return the same instance, and reset drops it. The Robolectric application supplies the context,
 * and the expected key equals a StringSignature of "8".
 */
package com.bumptech.glide.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Key;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureKeyTest {

    @Test
    public void oneKeyPerPackageUntilCleared() {
        Key key = ApplicationVersionSignature.obtain(RuntimeEnvironment.getApplication());
        assertEquals(new StringSignature("8"), key);
        assertSame(key, ApplicationVersionSignature.obtain(RuntimeEnvironment.getApplication()));
        // With the cache emptied, the next obtain must build a new instance that still compares
        // equal to the old one.
        ApplicationVersionSignature.reset();
        Key rebuilt = ApplicationVersionSignature.obtain(RuntimeEnvironment.getApplication());
        assertNotSame(key, rebuilt);
        assertEquals(key, rebuilt);
    }
}
