package com.talmevan.taoyoutong.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    /** A numeric string rounded to two decimals, e.g. "25.0" gives "25.00". */
    public static String To2(String number) {
        return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
