// Stand-in for VideoCache's HttpProxyCacheServer (library not served by Maven Central): no proxy; a
// URL plays from its cache file once downloaded, else directly while a background download fills it.
package com.danikula.videocache;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private final FileNameGenerator mFileNameGenerator;
    private final Map<String, List<CacheListener>> mListeners = new HashMap<>();
    private final Set<String> mDownloading = new HashSet<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The library's public constructor takes a Context, and its builder sets the file name
     * generator; this stub takes the generator directly.
     */
    public HttpProxyCacheServer(FileNameGenerator fileNameGenerator) {
        mFileNameGenerator = fileNameGenerator;
    }

    /** The cache file's URI when fully cached, else the URL itself (and caching starts). */
    public String getProxyUrl(String url) {
        File cached = new File(mFileNameGenerator.generate(url));
        if (cached.isFile()) {
            return Uri.fromFile(cached).toString();
        }
        // The library would return a local proxy address here that fills the cache as the player
        // reads through it; this stub hands back the original URL and fills the cache by a
        // separate download on its own thread.
        startDownload(url, cached);
        return url;
    }

    /** Listeners for a URL hear the download's progress (at once with 100 if already cached). */
    public void registerCacheListener(final CacheListener listener, final String url) {
        synchronized (mListeners) {
            List<CacheListener> list = mListeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                mListeners.put(url, list);
            }
            list.add(listener);
        }
        File cached = new File(mFileNameGenerator.generate(url));
        if (cached.isFile()) notifyListeners(cached, url, 100);
    }

    private void startDownload(final String url, final File target) {
        synchronized (mDownloading) {
            if (!mDownloading.add(url)) return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, target);
                } catch (IOException e) {
                    Log.w(TAG, "Caching " + url + " failed", e);
                } finally {
                    synchronized (mDownloading) {
                        mDownloading.remove(url);
                    }
                }
            }
        }, TAG).start();
    }

    private void download(String url, File target) throws IOException {
        File partial = new File(target.getPath() + ".download");
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        notifyListeners(partial, url, percent);
                    }
                }
            }
            if (total > 0 && done != total) throw new IOException("Incomplete download of " + url);
            if (!partial.renameTo(target)) throw new IOException("Cannot rename " + partial);
            notifyListeners(target, url, 100);
        } finally {
            connection.disconnect();
            partial.delete();
        }
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        final List<CacheListener> copy;
        synchronized (mListeners) {
            List<CacheListener> list = mListeners.get(url);
            if (list == null) return;
            copy = new ArrayList<>(list);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : copy) listener.onCacheAvailable(file, url, percent);
            }
        });
    }
}
