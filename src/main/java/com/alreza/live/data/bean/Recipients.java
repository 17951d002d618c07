/*
 * Delivery address bean read by Gson. It holds an id, name, phone, a street address and a full
 * address from "full_address", a region list and a default flag from "is_default". It also has a
 * selected flag and a public expressFeeInfo field.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A delivery address; expressFeeInfo is filled locally.
 */
public class Recipients implements Serializable {
    private int id;
    private String name;
    private String phone;
    /**
     * address and fullAddress are separate fields, so setting one never updates the other.
     */
    private String address;
    @SerializedName("full_address")
    private String fullAddress;
    /**
     * Null when the JSON omits "regions".
     */
    private List<RegionInfo> regions;
    /**
     * Gson sets this field directly. In code it is read through isDefault() and written through
     * setDefault().
     */
    @SerializedName("is_default")
    private boolean isDefault;
    /**
     * Starts false. Gson fills it only from a JSON key spelled "selected".
     */
    private boolean selected;
    /**
     * Public and not transient, so Java serialization writes it. Gson reads it only from a key
     * spelled "expressFeeInfo", and otherwise it stays null until assigned.
     */
    public ExpressFeeInfo expressFeeInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public List<RegionInfo> getRegions() {
        return regions;
    }

    public void setRegions(List<RegionInfo> regions) {
        this.regions = regions;
    }

    /**
     * The getter shares the field's name, isDefault, which is also its JSON-free Java name.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
