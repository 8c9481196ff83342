/*
 * Serializable record pairing a detail name with a price.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class OrderDetail implements Serializable {

    private static final long serialVersionUID = 4827668775700195209L;
    private String detail_name;
    /**
     * Boxed Float, so it is null when no price was set, and unboxing it then throws.
     */
    private Float price;

    public String getDetail_name() {
        return detail_name;
    }
    public void setDetail_name(String detailName) {
        this.detail_name = detailName;
    }
    public Float getPrice() {
        return price;
    }
    public void setPrice(Float price) {
        this.price = price;
    }

}
