/*
 * Converts between strings and gzip data in memory. compress encodes text with the platform
 * default charset and returns the finished gzip bytes, or null for null or empty input. One
 * uncompress reads a gzip stream as text lines in a named charset. The other recovers gzip bytes
 * from a string with a named charset, inflates them and decodes the result. Null input is returned
 * before the encoding check, and a missing encoding otherwise throws IllegalArgumentException.
 */
package com.ralsatro.statis.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串的压缩和解压
 */
public class GZipUtil {

    /**
     * 压缩GZip
     *
     * @param data data to be compressed
     * @throws IOException
     */
    public static byte[] compress(String data) throws IOException {
        byte[] ret = null;
        if (data == null || data.length() == 0) {
            return ret;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        gzip = new GZIPOutputStream(out);
        try {
            gzip.write(data.getBytes());
            // finish writes the remaining compressed data and the gzip trailer before the buffer
            // is copied; without it the returned bytes would be incomplete.
            gzip.finish();
            ret = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Close failures are ignored because the bytes have already been captured.
                gzip.close();
            } catch (IOException ex) {
            }
            gzip = null;
        }

        return ret;
    }

    /**
     * 解压GZip
     *
     * @param in gzip stream to be uncompressed
     * @param encoding 解压后文本的编码
     * @throws IOException
     */
    public static String uncompress(InputStream in, String encoding) throws IOException, IllegalArgumentException {
        String content = null;
        if (in == null) {
            return content;
        }

        if (encoding == null || encoding.isEmpty()) {
            throw new IllegalArgumentException("encoding not specified");
        }

        GZIPInputStream gzip = new GZIPInputStream(in);
        InputStreamReader isr = new InputStreamReader(gzip, encoding);
        BufferedReader br = new BufferedReader(isr);

        StringBuffer str = new StringBuffer();
        String line = null;
        // Each line is followed by "\r\n" whatever its original ending, so "a\nb" comes back as
        // "a\r\nb\r\n", always with a trailing line break.
        while ((line = br.readLine()) != null) {
            str.append(line);
            str.append("\r\n");
        }
        // Closing the reader also closes the gzip stream and the caller's stream beneath it.
        isr.close();
        gzip.close();

        content = str.toString();

        return content;
    }

    /**
     * 解压GZip
     *
     * @param content gzip data to be uncompressed
     * @param encoding content的编码
     * @throws IOException
     */
    public static String uncompress(String content, String encoding) throws IOException, IllegalArgumentException {
        if (content == null || content.length() == 0) {
            return content;
        }

        if (encoding == null || encoding.isEmpty()) {
            throw new IllegalArgumentException("encoding not specified");
        }

        final int BUFSIZE = 1024;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip bytes are taken back out of the string with the given charset, so the string
        // must have been built from those bytes with the same charset; a one-byte-per-char charset
        // such as ISO-8859-1 keeps every byte intact.
        ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(encoding));
        GZIPInputStream gunzip = new GZIPInputStream(in);

        byte[] buffer = new byte[BUFSIZE];
        int n;
        try {
            // read returns -1 at the end of data, so the loop copies chunks of up to 1024 bytes
            // until then.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                gunzip.close();
                out.close();
            } catch (Exception ex) {

            }
        }
        // The inflated bytes are decoded with the platform default charset, not with encoding.
        content = out.toString();

        return content;
    }
}
