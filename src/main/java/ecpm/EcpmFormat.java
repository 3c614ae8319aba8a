package ecpm;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Normalises an eCPM to two decimals (half up), the precision floors are sent with, so that a
 * paid eCPM and the floor it was loaded at compare equal.
 */
public class EcpmFormat {

    public static double format(double ecpm) {
        if (Double.isNaN(ecpm) || Double.isInfinite(ecpm)) {
            return ecpm;
        }
        return BigDecimal.valueOf(ecpm).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
