/*
 * A mutable report-event record. Each setter stores one field and returns this, so calls can be
 * chained and matching getters read the values back. String fields start as "" and numbers as 0,
 * and the fields are package-private so classes in the same package can read them directly.
 */
package com.tencent.liteav.basicDR.datareport;

public class TXDREventData {
    int eventId;
    int errCode;
    String errInfo = "";
    long eventTime;
    long retTime;
    int roomid;
    String ext = "";

    String sdkVersion = "";
    String uid = "";

    public TXDREventData() {
    }

    /**
     * Chain example: new TXDREventData().eventId(1).errorCode(0).ext("x"). Passing null replaces
     * the "" default with null.
     */
    public TXDREventData sdkVersion(String v) {
        sdkVersion = v;
        return this;
    }

    public TXDREventData uid(String v) {
        this.uid = v;
        return this;
    }

    public TXDREventData eventId(int v) {
        eventId = v;
        return this;
    }

    /**
     * This setter is named errorCode but fills errCode, which getErrCode returns.
     */
    public TXDREventData errorCode(int v) {
        errCode = v;
        return this;
    }

    public TXDREventData errInfo(String v) {
        errInfo = v;
        return this;
    }

    public TXDREventData retTime(long v) {
        retTime = v;
        return this;
    }

    public TXDREventData eventTime(long v) {
        eventTime = v;
        return this;
    }

    /**
     * roomId(int) fills roomid, which getRoomid returns.
     */
    public TXDREventData roomId(int v) {
        roomid = v;
        return this;
    }

    public TXDREventData ext(String v) {
        ext = v;
        return this;
    }

    public int getEventId() {
        return eventId;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public long getRetTime() {
        return retTime;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getExt() {
        return ext;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUid() {
        return uid;
    }
}
