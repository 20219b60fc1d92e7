// Stand-in for VideoCache's FileNameGenerator (library not served by Maven Central): maps a URL
// to the path of its cache file.
package com.danikula.videocache;

public interface FileNameGenerator {
    /** The absolute path of the cache file for this URL. */
    String generate(String url);
}
