package chris.cooper.hearts;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
