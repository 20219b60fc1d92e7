// Stand-in for AwesomeSplash's Flags (library not served by Maven Central): where the splash
// background's circular reveal starts (this stand-in's own numbering; any other value = centre).
package com.viksaa.sssplash.lib.cnst;

public final class Flags {
    public static final int REVEAL_RIGHT = 1;
    public static final int REVEAL_BOTTOM = 2;
    public static final int REVEAL_TOP = 3;
    public static final int REVEAL_LEFT = 4;

    private Flags() {
    }
}
