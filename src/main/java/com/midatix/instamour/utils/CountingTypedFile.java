/*
 * Streams a file to the request body in 4096-byte chunks, calling the listener with the running
 * byte total after each chunk.
 */
package com.midatix.instamour.utils;

import com.midatix.instamour.retrofithelper.retrofitapis.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * A file part that reports the bytes written so far to its listener while it uploads.
 */
public class CountingTypedFile extends TypedFile {
    private static final int BUFFER_SIZE = 4096;
    private final ProgressListener mListener;

    public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        try (FileInputStream in = new FileInputStream(file())) {
            // read returns -1 at end of file; for a 10000-byte file the listener receives 4096,
            // 8192, then 10000, and an empty file writes nothing and never calls it.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                total += read;
                mListener.transferred(total);
            }
        }
    }
}
