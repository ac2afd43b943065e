/*
 * Reads and writes whole small files under the app's files directory as UTF-8 text, with I/O
 * errors passed to the caller. Because read returns an empty string for a missing file, a missing
 * file and an empty one read the same.
 */
package com.mitanor.archiver.realname;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用 files 目录下的小文本文件；文件不存在时读出空字符串
 */
public class FileStore {

    public static String read(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1, then decodes all bytes at once so
            // multi-byte characters split across chunks stay intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Replaces any existing content rather than appending, and creates the file if it is absent.
     */
    public static void write(Context context, String name, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
