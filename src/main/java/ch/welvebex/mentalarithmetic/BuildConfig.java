package ch.welvebex.mentalarithmetic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
