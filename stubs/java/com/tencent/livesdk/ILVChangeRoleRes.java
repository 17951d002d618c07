// Stand-in for the Tencent LiveSDK (not served): message/result type passed to callbacks.
package com.tencent.livesdk;

public class ILVChangeRoleRes {
}
