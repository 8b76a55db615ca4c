package com.dormefen.tkdz.qihu;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
