package com.zalvador.phonerepair;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
