/*
 * Serializable record of a store: id, name, description text, phone, address and a latitude and
 * longitude pair. Each is a private field with a plain getter and setter and no validation.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Premises implements Serializable {

    /**
     * Fixed serialization id; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 4886732756359011293L;

    // 门店ID
    private String premises_id;
    // 门店名称
    private String premises_name;
    // 门店内容
    private String premises_content;
    // 门店电话
    private String premises_phone;
    // 门店地址
    private String premises_address;

    /**
     * Boxed Double, so an unset coordinate is null and unboxing it to double throws
     * NullPointerException.
     */
    private Double premises_latitude;

    /**
     * Set independently of latitude; nothing checks that both are present or within any range.
     */
    private Double premises_longitude;

    public String getPremises_id() {
        return premises_id;
    }

    public void setPremises_id(String premises_id) {
        this.premises_id = premises_id;
    }

    public String getPremises_name() {
        return premises_name;
    }

    public void setPremises_name(String premises_name) {
        this.premises_name = premises_name;
    }

    public String getPremises_content() {
        return premises_content;
    }

    public void setPremises_content(String premises_content) {
        this.premises_content = premises_content;
    }

    public String getPremises_phone() {
        return premises_phone;
    }

    /**
     * Phone is a String, so its formatting and leading zeros are kept as given.
     */
    public void setPremises_phone(String premises_phone) {
        this.premises_phone = premises_phone;
    }

    public String getPremises_address() {
        return premises_address;
    }

    public void setPremises_address(String premises_address) {
        this.premises_address = premises_address;
    }

    public Double getPremises_latitude() {
        return premises_latitude;
    }

    public void setPremises_latitude(Double premises_latitude) {
        this.premises_latitude = premises_latitude;
    }

    public Double getPremises_longitude() {
        return premises_longitude;
    }

    /**
     * Accepts null, which clears the coordinate.
     */
    public void setPremises_longitude(Double premises_longitude) {
        this.premises_longitude = premises_longitude;
    }
}
