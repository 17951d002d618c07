// Stand-in for Umeng Push (not served in a usable form: the 6.0.1 aar lacks setDebugMode/setAppkeyAndSecret/setMessageChannel/removeAlias and ships native libs): a push message.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
    public String title;
    public String text;
    public String ticker;
}
