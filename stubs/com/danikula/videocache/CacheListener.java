// Stand-in for VideoCache's CacheListener (library not served by Maven Central): told how much of
// a URL's cache file is downloaded.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
