// Stand-in for the Tencent IM SDK (not served): kind of conversation.
package com.tencent;

public enum TIMConversationType {
    Group
}
