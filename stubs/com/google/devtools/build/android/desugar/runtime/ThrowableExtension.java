// Stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime.ThrowableExtension)
// that D8 adds to a build: prints a throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
