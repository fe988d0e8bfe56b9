package com.elvirix.flowfree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
