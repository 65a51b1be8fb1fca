package app.common;

import java.math.BigDecimal;

public class MoneyMath {
    public static int scale = 2;

    public MoneyMath() {
    }

    /**
     * Rounding is HALF_UP at the shared scale. percentOf(200, 15) gives 30.00.
     */
    public static double percentOf(double d1, double d2) {
        return BigDecimal.valueOf(d1).multiply(BigDecimal.valueOf(d2)).divide(BigDecimal.valueOf(100), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double subtract2(double d1, double d2) {
        // BigDecimal.valueOf(double) takes the shortest decimal form of the value, so results are
        // rounded only at the end.
        return BigDecimal.valueOf(d1).subtract(BigDecimal.valueOf(d2)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double round(double d) {
        return BigDecimal.valueOf(d).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
