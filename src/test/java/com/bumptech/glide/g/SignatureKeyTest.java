package com.bumptech.glide.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.StringSignature;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureKeyTest {

    @Test
    public void oneKeyPerPackageUntilCleared() {
        Key key = a_2.a(RuntimeEnvironment.getApplication());
        assertEquals(new StringSignature("8"), key);
        assertSame(key, a_2.a(RuntimeEnvironment.getApplication()));
        a_2.a();
        Key rebuilt = a_2.a(RuntimeEnvironment.getApplication());
        assertNotSame(key, rebuilt);
        assertEquals(key, rebuilt);
    }
}
