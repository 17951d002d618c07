package com.alreza.live.util;

import com.alreza.live.data.constant.GenderRegistry;

public class GenderUtils {

    /**
     * The name of the gender code, or "" for a code with no option (Gender.UNKNOWN).
     */
    public static String getGenderName(int gender) {
        for (GenderRegistry.GenderOption option : GenderRegistry.getOptions()) {
            if (option.gender == gender) {
                return option.name;
            }
        }
        return "";
    }
}
