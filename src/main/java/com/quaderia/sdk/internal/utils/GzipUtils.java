/*
 * Writes a string to a file as gzip-compressed UTF-8 and reads such a file back into a string.
 * Both methods pass I/O and format errors on to the caller.
 */
package com.quaderia.sdk.internal.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compress and decompress data with gzip.
 */
public class GzipUtils {

    public static void writeGzip(String data, File target) throws IOException {
        OutputStream out = null;
        try {
            out = new GZIPOutputStream(new FileOutputStream(target));
            out.write(data.getBytes("UTF-8"));
        } finally {
            if (out != null) {
                // Closing the gzip stream writes its trailer and closes the file, so skipping it
                // leaves an incomplete gzip file.
                out.close();
            }
        }
    }
    
    public static String readGzip(File target) throws IOException {
        InputStream in = null;
        InputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            in = new GZIPInputStream(new FileInputStream(target));
            bis = new BufferedInputStream(in);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads 8192-byte chunks until end of stream; a file that is not gzip already fails in
            // the GZIPInputStream constructor with an IOException.
            while ((read = bis.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, read);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (bis != null) {
                bis.close();
            }
            if (baos != null) {
                baos.close();
            }
        }
        return new String(baos.toByteArray(), "UTF-8");
    }

}
