package app.common;

import java.math.BigDecimal;

public class MoneyMath {
    public static int scale = 2;

    public MoneyMath() {
    }

    /**
     * Rounding mode 4 is HALF_UP at the shared scale. percentOf(200, 15) gives 30.00.
     */
    public static double percentOf(double d1, double d2) {
        return (new BigDecimal(d1)).multiply(new BigDecimal(d2)).divide(new BigDecimal(100), scale, 4).doubleValue();
    }

    public static double subtract2(double d1, double d2) {
        // new BigDecimal(double) takes the exact binary value, so results are rounded only at the
        // end.
        return (new BigDecimal(d1)).subtract(new BigDecimal(d2)).setScale(scale, 4).doubleValue();
    }

    public static double round(double d) {
        return (new BigDecimal(d)).setScale(scale, 4).doubleValue();
    }
}
