package ad;

import java.util.logging.Logger;

/**
 * Holds the logger that the SDK's plain HTTP helper (net.jalvovia.HttpGetRequest) writes its
 * request lines to.
 */
public final class PlatformType {

    private static final Logger LOGGER = Logger.getLogger("net.jalvovia");

    public static Logger getLogger() {
        return LOGGER;
    }
}
