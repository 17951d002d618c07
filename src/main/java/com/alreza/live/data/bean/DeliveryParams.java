/*
 * The arguments of a delivery request: whether the items are real, the ids of the items to ship,
 * rid and a remark.
 */
package com.alreza.live.data.bean;

public class DeliveryParams {

    public boolean real;     //true为真实，false为虚拟
    public long[] pids;        //配送的娃娃id组
    public int rid;
    public String remark;

    public DeliveryParams(boolean real, long[] pids, int rid, String remark) {
        this.real = real;
        this.pids = pids;
        this.rid = rid;
        this.remark = remark;
    }

}
