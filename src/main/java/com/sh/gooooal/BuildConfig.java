package com.sh.gooooal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
