package com.zh.game.t4;

/*
 * 这个类是调试开关
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
