/*
 * Holds static file helpers and cannot be instantiated. copy streams a source file into a
 * destination through an 8 KB buffer, creating missing parent directories first.
 */
package com.brivitra.patientengagement.pdfviewer.utilities;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the pdf viewer
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies a file, replacing the destination if it exists.
     * @param source the file to copy
     * @param destination the copy
     */
    public static void copy(@NonNull File source, @NonNull File destination) throws IOException {
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored. If the directories cannot be made, opening the
            // output stream throws the IOException instead.
            parent.mkdirs();
        }
        // Both streams close even when the copy fails partway, but the bytes already written stay
        // in the destination.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            // Only the bytes actually read are written on each pass. The loop ends when read
            // reports end of stream with -1.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
