/*
 * Delivery kind codes: 1 for physical dolls and 2 for virtual ones.
 */
package com.alreza.live.data.bean;

public class DollDeliveryType {
    public static int DELIVERY_PHYSICAL = 1; //普通娃娃配送
    public static int DELIVERY_VIRTUAL = 2;  //虚拟娃娃配送
}
