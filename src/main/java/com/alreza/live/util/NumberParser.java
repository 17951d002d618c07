package com.alreza.live.util;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class NumberParser {

    /** 11 digits, starting with 1 and then 3 to 9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isPhoneValid(String phone) {
        return isMobileNumber(phone);
    }

    /**
     * Hides the middle four digits of a mobile number, e.g. 13812345678 gives 138****5678.
     */
    public static String formatPhone(String phone) {
        if (!isMobileNumber(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * At most two decimals and no trailing zeros, e.g. 6.0 gives "6" and 6.50 gives "6.5".
     */
    public static String format(double number) {
        return new DecimalFormat("0.##").format(number);
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
