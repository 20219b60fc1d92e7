/*
 * Empty class that AppController's crash-reporting annotation names as ACRA's build-config class.
 */
package com.pelsaren.sfflib;

public final class AppBuildConfig {
}
