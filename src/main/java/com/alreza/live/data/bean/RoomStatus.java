/*
 * Room state codes 0, 1, 2 and 10; RoomInfo inherits them by implementing this interface.
 */
package com.alreza.live.data.bean;

public interface RoomStatus {
    int ROOM_STATUS_IDLE = 0;
    int ROOM_STATUS_GAMING = 1;
    int ROOM_STATUS_MAINTAINED = 2;
    int ROOM_STATUS_OFFLINE = 10;
}
