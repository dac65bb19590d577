/*
 * Closes a resource if it is non-null, swallowing any exception thrown by close.
 */
package com.launcher.theme.store.util;

import java.io.Closeable;

public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
