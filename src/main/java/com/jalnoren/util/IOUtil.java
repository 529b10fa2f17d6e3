/*
 * Closes a stream or other Closeable, ignoring null and any exception thrown while closing.
 */
package com.jalnoren.util;

import java.io.Closeable;

public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
