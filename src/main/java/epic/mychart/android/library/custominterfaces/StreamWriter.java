package epic.mychart.android.library.custominterfaces;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for classes that need to write to a given {@link OutputStream}
 */
public interface StreamWriter {

    /**
     * Implementations may throw OutOfMemoryError, so callers writing large content should handle
     * it as well as IOException.
     */
    void writeTo(OutputStream outputStream) throws IOException, OutOfMemoryError;
}
