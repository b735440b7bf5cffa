/*
 * Divides integers and returns a rounded double.
 */
package com.cyvedex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtil {

    /** dividend / divisor rounded half-up to scale decimals. */
    public static double divide(Integer dividend, Integer divisor, int scale) {
        // For example, divide(2, 3, 2) gives 0.67; a zero divisor throws ArithmeticException.
        return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
