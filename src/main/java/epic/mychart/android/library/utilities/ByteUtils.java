/*
 * Static helpers that encode a range of a byte array as single-line Base64 text and close a stream
 * without passing on its IOException.
 */
package epic.mychart.android.library.utilities;

import android.util.Base64;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers for byte buffers and streams.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /**
     * @return The first length bytes of the buffer as Base64 text without line breaks.
     */
    public static String encodeChunk(byte[] bytes, int length) {
        return encodeChunk(bytes, length, 0);
    }

    /**
     * @return length bytes of the buffer from offset as Base64 text without line breaks.
     */
    public static String encodeChunk(byte[] bytes, int length, int offset) {
        // NO_WRAP keeps the output on one line with no trailing newline, so the text can be sent
        // as one value; for example, 3 bytes give 4 characters.
        return Base64.encodeToString(bytes, offset, length, Base64.NO_WRAP);
    }

    /**
     * Closes the stream, ignoring a null stream and any error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed, so an unchecked exception thrown by close still
            // reaches the caller.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
