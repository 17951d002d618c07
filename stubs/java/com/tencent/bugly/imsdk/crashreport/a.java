// Stand-in for Bugly internals bundled in the IM SDK (not served): native crash handler's log hook.
package com.tencent.bugly.imsdk.crashreport;

public interface a {
    boolean appendLogToNative(String level, String tag, String content);
}
