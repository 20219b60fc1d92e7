// Stand-in for VideoCache's Md5FileNameGenerator (library not served by Maven Central): names a
// URL's cache file by the MD5 of the URL (plus the URL's extension) inside a cache directory.
package com.danikula.videocache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator implements FileNameGenerator {
    private final File mCacheDirectory;

    public Md5FileNameGenerator(File cacheDirectory) {
        mCacheDirectory = cacheDirectory;
    }

    @Override
    public String generate(String url) {
        String name = md5(url);
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot > slash && path.length() - dot - 1 <= 4 && path.length() - dot - 1 > 0) {
            name += path.substring(dot);
        }
        return new File(mCacheDirectory, name).getAbsolutePath();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
