/*
 * Integer gender codes: 0 for unknown, 1 for male and 2 for female.
 */
package com.alreza.live.data.bean;

public interface Gender {
    int UNKNOWN = 0;
    int MALE = 1;
    int FEMALE = 2;
}
