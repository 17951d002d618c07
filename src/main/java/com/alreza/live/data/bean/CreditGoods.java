/*
 * A product bought with credits, parsed from JSON by Gson and Serializable so that the whole
 * object can be stored or passed in serialized form. The type field is matched against the TYPE
 * constants, and banners and images are plain string lists.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CreditGoods implements Serializable {
    /**
     * String keys under which a goods id, or a whole goods object, can be stored and looked up.
     */
    public static final String GOODS_ID = "goods_id";
    public static final String GOODS_DETAIL = "goods_detail";

    /**
     * Codes for the type field: 0 for a real item and 1 for a phone card.
     */
    public static final int TYPE_REAL = 0;
    public static final int TYPE_PHONE_CARD = 1;
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("price")
    public int price;
    @SerializedName("description")
    public String description;
    @SerializedName("type")
    public int type;
    @SerializedName("cover")
    public String cover;
    @SerializedName("banners")
    public List<String> banners;
    @SerializedName("images")
    public List<String> images;

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }
}
