/*
 * One page of express orders. The list has no annotation, so Gson reads it from the "orders" key,
 * and getData hands it to the page base class.
 */
package com.alreza.live.data.bean;

import java.util.List;

public class MyExpressOrderPage extends DataPage<MyExpressOrder> {
    private List<MyExpressOrder> orders;

    public List<MyExpressOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<MyExpressOrder> orders) {
        this.orders = orders;
    }

    @Override
    public List<MyExpressOrder> getData() {
        return orders;
    }
}
