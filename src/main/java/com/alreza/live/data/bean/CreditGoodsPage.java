/*
 * One page of credit goods, read by Gson from the "products" key and handed to the page base class
 * through getData.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreditGoodsPage extends DataPage<CreditGoods> {

    @SerializedName("products")
    private List<CreditGoods> products;

    @Override
    public List<CreditGoods> getData() {
        return products;
    }
}
