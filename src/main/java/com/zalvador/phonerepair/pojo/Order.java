/*
 * Serializable data holder for one repair order: customer contact details, device brand, model and
 * faults, service type, both logistics entries, engineer, deposit and final price, booking date
 * and time, status, cancellation reason and rating. Every member is a private field with a plain
 * getter and setter, apart from two public string constants naming order types. Numeric values use
 * boxed Integer and Float, so null means unset, and unboxing one into int or float throws
 * NullPointerException.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Order implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized orders fail to deserialize.
     */
    private static final long serialVersionUID = -9154396835200523125L;
    /**
     * Chinese labels for a mail-in service order and an on-site service order.
     */
    public static final String ORDER_TYPE_MAIL = "寄修服务订单";
    public static final String ORDER_TYPE_DOOR = "上门服务订单";
    // 订单ID
    private String order_id;
    // 用户姓名
    private String name;
    /**
     * Phone is stored as text, so leading zeros and symbols are kept; no format is checked here.
     */
    private String phone;
    private String address;
    // 备用电话
    private String backup_phone;
    // 物流ID
    private String logistics_id;
    // 寄回物流
    private String send_logistics_id;
    // qq
    private String qq;
    /**
     * Free-text description with no length or content rule in this class.
     */
    private String description;
    // 服务形式
    private String customer_service;
    // 所维修机型
    private String customer_model;
    // 订单状态
    private Integer order_status;
    // 订单时间
    private String date;
    // 维修品牌
    private String customer_brand;
    // 失灵功能
    private String customer_fault1;
    /**
     * Free text; nothing in this class ties it to ORDER_TYPE_MAIL or ORDER_TYPE_DOOR.
     */
    private String type;
    // 其他失灵功能
    private String customer_fault2;
    // 上门工程师
    private String engineer_name;
    // 上门工程师电话
    private String engineer_phone;
    // 订金
    private Float advance_price;
    // 维修后计算的总价格
    private Float over_price;
    /**
     * Held apart from name and phone; no method copies values between the two sets of fields.
     */
    private String customer_name;
    private String customer_phone;
    /**
     * Date and time are plain strings with no parsing or format check.
     */
    private String customer_date;
    private String customer_time;
    // 订单取消原因
    private String order_cancel_reason;
    /**
     * Boxed Integer, so it is null when never set.
     */
    private Integer order_judge_status;
    private String logistics_content;
    private String send_logistics_content;

    public String getLogistics_content() {
        return logistics_content;
    }

    /**
     * Like every setter here, stores the argument as given with no validation, so null is
     * accepted.
     */
    public void setLogistics_content(String logistics_content) {
        this.logistics_content = logistics_content;
    }

    public String getSend_logistics_content() {
        return send_logistics_content;
    }

    public void setSend_logistics_content(String send_logistics_content) {
        this.send_logistics_content = send_logistics_content;
    }

    public Integer getOrder_judge_status() {
        return order_judge_status;
    }

    public void setOrder_judge_status(Integer order_judge_status) {
        this.order_judge_status = order_judge_status;
    }

    public String getOrder_cancel_reason() {
        return order_cancel_reason;
    }

    public void setOrder_cancel_reason(String order_cancel_reason) {
        this.order_cancel_reason = order_cancel_reason;
    }

    // 订单评价
    private Integer order_rating;
    /**
     * Declared after some methods; the position of a field has no effect on how the class behaves.
     */
    private String order_judge;

    public Integer getOrder_rating() {
        return order_rating;
    }

    public void setOrder_rating(Integer order_rating) {
        this.order_rating = order_rating;
    }

    public String getOrder_judge() {
        return order_judge;
    }

    public void setOrder_judge(String order_judge) {
        this.order_judge = order_judge;
    }

    public String getLogistics_id() {
        return logistics_id;
    }

    public void setLogistics_id(String logistics_id) {
        this.logistics_id = logistics_id;
    }

    public String getSend_logistics_id() {
        return send_logistics_id;
    }

    public void setSend_logistics_id(String send_logistics_id) {
        this.send_logistics_id = send_logistics_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getBackup_phone() {
        return backup_phone;
    }

    public void setBackup_phone(String backup_phone) {
        this.backup_phone = backup_phone;
    }

    public String getEngineer_phone() {
        return engineer_phone;
    }

    public void setEngineer_phone(String engineer_phone) {
        this.engineer_phone = engineer_phone;
    }

    /**
     * Returns null when no deposit was set, so callers must check before unboxing it for float
     * arithmetic.
     */
    public Float getAdvance_price() {
        return advance_price;
    }

    public void setAdvance_price(Float advance_price) {
        this.advance_price = advance_price;
    }

    /**
     * over_price is independent of advance_price; no method derives one from the other or sums
     * them.
     */
    public Float getOver_price() {
        return over_price;
    }

    public void setOver_price(Float over_price) {
        this.over_price = over_price;
    }

    public String getEngineer_name() {
        return engineer_name;
    }

    public void setEngineer_name(String engineer_name) {
        this.engineer_name = engineer_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getCustomer_date() {
        return customer_date;
    }

    public void setCustomer_date(String customer_date) {
        this.customer_date = customer_date;
    }

    public String getCustomer_time() {
        return customer_time;
    }

    public void setCustomer_time(String customer_time) {
        this.customer_time = customer_time;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public void setCustomer_service(String customer_service) {
        this.customer_service = customer_service;
    }

    public String getCustomer_fault1() {
        return customer_fault1;
    }

    public void setCustomer_fault1(String customer_fault1) {
        this.customer_fault1 = customer_fault1;
    }

    public String getCustomer_fault2() {
        return customer_fault2;
    }

    public void setCustomer_fault2(String customer_fault2) {
        this.customer_fault2 = customer_fault2;
    }

    public String getCustomer_brand() {
        return customer_brand;
    }

    public void setCustomer_brand(String customer_brand) {
        this.customer_brand = customer_brand;
    }

    public String getCustomer_model() {
        return customer_model;
    }

    public void setCustomer_model(String customer_model) {
        this.customer_model = customer_model;
    }

    /**
     * name is separate from customer_name; which one a screen shows is decided outside this class.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder_status() {
        return order_status;
    }

    /**
     * Takes a boxed Integer, so an int argument is autoboxed and null clears the status.
     */
    public void setOrder_status(Integer orderStatus) {
        this.order_status = orderStatus;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * The id is a String and the class defines no equals or hashCode of its own, so compare ids
     * with equals rather than ==.
     */
    public void setOrder_id(String orderId) {
        this.order_id = orderId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
