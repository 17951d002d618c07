// Stand-in for the Tencent AV SDK (not served): descriptor of a requested video view.
package com.tencent.av.sdk;

public class AVView {
}
