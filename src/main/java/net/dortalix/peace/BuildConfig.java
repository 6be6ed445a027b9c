package net.dortalix.peace;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
