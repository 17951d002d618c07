/*
 * Wraps one nested placeholder that pairs an image string with a command string.
 */
package com.alreza.live.data.bean;

public class RecommendInfo {
    public PlaceHolder placeholder;

    public static class PlaceHolder {
        public String image;
        public String command;
    }
}
