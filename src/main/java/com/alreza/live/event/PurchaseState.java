/*
 * Bundles a RechargeType with a Purchase so they travel as one object; each field is set by the
 * constructor, can be replaced through its setter and is returned unchanged by its getter, with no
 * null checks.
 */
package com.alreza.live.event;

import com.alreza.live.data.bean.Purchase;
import com.alreza.live.data.bean.RechargeType;

public class PurchaseState {
    private RechargeType rechargeType;
    private Purchase purchase;

    public PurchaseState(RechargeType rechargeType, Purchase purchase) {
        this.rechargeType = rechargeType;
        this.purchase = purchase;
    }

    public RechargeType getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(RechargeType rechargeType) {
        this.rechargeType = rechargeType;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
