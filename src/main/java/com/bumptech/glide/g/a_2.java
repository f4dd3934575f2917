package com.bumptech.glide.g;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.StringSignature;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one signature key per package name, so every caller for a package gets the same key until
 * a() clears the map.
 */
public final class a_2 {
   private static final ConcurrentHashMap<String, Key> a = new ConcurrentHashMap<>();

   private a_2() {
   }

   public static Key a(Context context) {
      String packageName = context.getPackageName();
      Key signature = a.get(packageName);
      if(signature == null) {
         Key created = b(context);
         // putIfAbsent settles races. If two threads build a key at once, the first one stored
         // wins and the other is dropped.
         signature = a.putIfAbsent(packageName, created);
         if(signature == null) {
            signature = created;
         }
      }

      return signature;
   }

   /**
    * After clearing, the next a(Context) builds a new key. With the random fallback, that key
    * differs from before.
    */
   static void a() {
      a.clear();
   }

   // Uses the version code as signature, or a random one if the package info is unavailable.
   private static Key b(Context context) {
      PackageInfo packageInfo;
      try {
         packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         ThrowableExtension.printStackTrace(e);
         packageInfo = null;
      }

      String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
      return new StringSignature(version);
   }
}
