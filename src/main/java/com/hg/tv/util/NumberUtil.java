package com.hg.tv.util;

import java.text.DecimalFormat;

/**
 * Number formatting with DecimalFormat patterns such as "#0.00", "+#0.00" or "+#0.00%".
 */
public class NumberUtil {

    /** A missing value shows "-", like the other empty quote fields. */
    public static String getString(Double value, String pattern) {
        if (value == null) {
            return "-";
        }
        return new DecimalFormat(pattern).format(value);
    }

    /** Two decimals, e.g. 1234.5 gives "1234.50". */
    public static String getString(Double value) {
        return getString(value, "#0.00");
    }
}
