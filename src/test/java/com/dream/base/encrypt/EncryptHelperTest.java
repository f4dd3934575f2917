/*
 * Round-trips a text through encrypt and decrypt with one 16-character key; ISO-8859-1 maps each
 * byte to one char, so no byte is lost on the way to decrypt.
 */
package com.dream.base.encrypt;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class EncryptHelperTest {

    @Test
    public void decryptsWhatItEncrypted() {
        byte[] sealed = EncryptHelper.INSTANCE.encrypt("订单 42", "0123456789abcdef");
        String text = new String(sealed, StandardCharsets.ISO_8859_1);
        assertEquals("订单 42", EncryptHelper.INSTANCE.decrypt(text, "0123456789abcdef"));
    }
}
