// Stand-in for the Tencent IM SDK (not served): profile of a message sender.
package com.tencent;

public class TIMUserProfile {
}
