package com.pelviza.motorbikerider;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
