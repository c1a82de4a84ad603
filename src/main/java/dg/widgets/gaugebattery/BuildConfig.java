package dg.widgets.gaugebattery;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
