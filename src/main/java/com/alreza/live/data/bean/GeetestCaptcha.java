/*
 * Holds gt, challenge, new_captcha and success from a captcha response.
 */
package com.alreza.live.data.bean;

public class GeetestCaptcha {
    private String gt;
    private String challenge;
    private boolean new_captcha;
    private int success;
}
