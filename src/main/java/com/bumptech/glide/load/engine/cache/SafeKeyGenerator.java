/*
 * Turns a cache Key into a hex SHA-256 string and keeps up to 1000 results in an LRU map.
 * getSafeKey looks the key up under the map's lock and hashes only on a miss, without holding the
 * lock. It then stores the result under the lock again, so lookups never wait on hashing.
 */
package com.bumptech.glide.load.engine.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SafeKeyGenerator {
   // Caches the SHA-256 hex string computed for each key.
   private final LruCache<Key, String> loadIdToSafeHash = new LruCache<>(1000);

   /**
    * Returns the hex SHA-256 of the key's disk cache bytes and remembers up to 1000 keys.
    */
   public String getSafeKey(Key key) {
      String safeKey;
      // The LruCache is shared by every caller, so each get and put on it is done while holding
      // its monitor.
      synchronized(loadIdToSafeHash) {
         safeKey = loadIdToSafeHash.get(key);
      }

      // Hashing runs outside the lock, so two threads that miss on the same key may both compute
      // it, and the later put overwrites the earlier one.
      if(safeKey == null) {
         try {
            // Each miss gets a new digest because a MessageDigest accumulates every byte written
            // to it, and the key writes its own bytes in through updateDiskCacheKey.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(messageDigest);
            safeKey = Util.sha256BytesToHex(messageDigest.digest());
         } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
         } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
         }

         synchronized(loadIdToSafeHash) {
            loadIdToSafeHash.put(key, safeKey);
         }
      }

      return safeKey;
   }
}
