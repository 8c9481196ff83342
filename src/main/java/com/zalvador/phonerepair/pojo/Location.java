/*
 * A serializable record holding one location_name string, read through its getter and never set by
 * the class.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Location implements Serializable {

    private static final long serialVersionUID = 5522418096375130482L;
    private String location_name;

    public String getLocation_name() {
        return location_name;
    }
}
