package debug;

/**
 * The SDK's one debug switch, read under six names. setEnabled, called from
 * OptAdSdkConfig.setDebug, keeps them equal; nothing else writes them.
 */
public class DebugConfig {

    public static boolean enabled;
    public static boolean debug;
    public static boolean DEBUG;
    public static boolean isDebug;
    public static boolean logEnabled;
    public static boolean isEnable;

    public static void setEnabled(boolean on) {
        enabled = debug = DEBUG = isDebug = logEnabled = isEnable = on;
    }
}
