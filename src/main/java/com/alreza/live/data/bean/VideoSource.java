/*
 * String identifiers "netease" and "tencent"; RoomInfo implements this interface to reuse them.
 */
package com.alreza.live.data.bean;

public interface VideoSource {
    String SOURCE_NETEASE = "netease";
    String SOURCE_TENCENT = "tencent";
}
