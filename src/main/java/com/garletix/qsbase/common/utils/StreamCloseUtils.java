/*
 * Closes Closeables in argument order, skipping null entries and a null array; an IOException is
 * swallowed so later ones still close, while other exceptions propagate.
 */
package com.garletix.qsbase.common.utils;

import java.io.Closeable;
import java.io.IOException;

public final class StreamCloseUtils {

    private StreamCloseUtils() {
    }

    /**
     * Closes each non-null argument, ignoring IOExceptions.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
