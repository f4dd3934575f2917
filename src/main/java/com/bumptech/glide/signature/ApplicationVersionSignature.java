/*
 * Gives each app package one cache signature Key built from its version code, so the key differs
 * whenever the version code differs. obtain reads the concurrent map first and builds a key
 * through obtainVersionSignature only on a miss. It then publishes that key with putIfAbsent. The
 * map is static, so the same key is shared across all Context instances of a package until reset
 * runs.
 */
package com.bumptech.glide.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.Key;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one signature key per package name, so every caller for a package gets the same key until
 * reset() clears the map.
 */
public final class ApplicationVersionSignature {
   private static final ConcurrentHashMap<String, Key> PACKAGE_NAME_TO_KEY = new ConcurrentHashMap<>();

   /**
    * The private constructor allows no instances, so all access goes through the static methods.
    */
   private ApplicationVersionSignature() {
   }

   public static Key obtain(Context context) {
      String packageName = context.getPackageName();
      // The common path reads the map without building anything, so the package manager is queried
      // only when no key is stored yet.
      Key signature = PACKAGE_NAME_TO_KEY.get(packageName);
      if(signature == null) {
         Key created = obtainVersionSignature(context);
         // putIfAbsent settles races. If two threads build a key at once, the first one stored
         // wins and the other is dropped.
         signature = PACKAGE_NAME_TO_KEY.putIfAbsent(packageName, created);
         // putIfAbsent returns null when this thread's key went in, and in that case the stored
         // key is created itself.
         if(signature == null) {
            signature = created;
         }
      }

      return signature;
   }

   /**
    * After clearing, the next obtain(Context) builds a new key. With the random fallback, that key
    * differs from before.
    */
   static void reset() {
      PACKAGE_NAME_TO_KEY.clear();
   }

   // Uses the version code as signature, or a random one if the package info is unavailable.
   private static Key obtainVersionSignature(Context context) {
      PackageInfo packageInfo;
      try {
         // Flags of 0 ask the package manager for the basic package info, which is enough to read
         // versionCode.
         packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         ThrowableExtension.printStackTrace(e);
         packageInfo = null;
      }

      // For example, version code 8 gives the signature string "8". When no package info is
      // available, a fresh random UUID is used instead, so each rebuild after reset gives a
      // different key.
      String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
      return new StringSignature(version);
   }
}
