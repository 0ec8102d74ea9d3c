package com.quatarex.nobodydiesalone;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
