/*
 * Two fixed options, male then female, each pairing a Gender value with a name and a drawable.
 */
package com.alreza.live.data.constant;

import com.alreza.live.data.bean.Gender;
import com.alreza.live.mirror.R;

import java.util.Arrays;
import java.util.List;

/**
 * The genders a user can choose, with their names and icons.
 */
public class GenderRegistry {

    public static class GenderOption {
        public final int gender;
        public final String name;
        public final int icon;

        GenderOption(int gender, String name, int icon) {
            this.gender = gender;
            this.name = name;
            this.icon = icon;
        }
    }

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws; set would still change it
     * for every caller, since getOptions returns this same instance.
     */
    private static final List<GenderOption> OPTIONS = Arrays.asList(
            new GenderOption(Gender.MALE, "男", R.drawable.person_info_boy),
            new GenderOption(Gender.FEMALE, "女", R.drawable.person_info_girl));

    public static List<GenderOption> getOptions() {
        return OPTIONS;
    }
}
