package com.jalbevia.photosketch;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
