package com.brilano.BannerADPlugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
