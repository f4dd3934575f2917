/*
 * Encrypts and decrypts strings with AES using a key taken from the UTF-8 bytes of a string.
 */
package com.dream.base.encrypt

import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 描述：AES加密
 */

object EncryptHelper {

    fun encrypt(data: String, key: String): ByteArray {
        val cipher = Cipher.getInstance("AES")
        // SecretKeySpec accepts any length, but AES init throws unless the key is 16, 24 or 32
        // bytes long.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(charset("utf-8")), "AES"))
        // Kotlin's toByteArray defaults to UTF-8, which matches the charset decrypt uses on the
        // way back.
        return cipher.doFinal(data.toByteArray())
    }

    fun decrypt(data: String, key: String): String {
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(charset("utf-8")), "AES"))
        // data holds the bytes that encrypt returns, one char per byte (ISO-8859-1)
        return String(cipher.doFinal(data.toByteArray(Charsets.ISO_8859_1)), Charset.forName("utf-8"))
    }
}
