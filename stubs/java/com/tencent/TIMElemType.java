// Stand-in for the Tencent IM SDK (not served): kind of message element.
package com.tencent;

public enum TIMElemType {
    GroupSystem
}
