/*
 * A serializable holder for one brand_name string, read through its only getter.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Brand implements Serializable {

    private static final long serialVersionUID = 1633702194750811925L;
    private String brand_name;

    public String getBrand_name() {
        return brand_name;
    }
}
