/*
 * A serializable contact record of phone, name, sex and backup_phone strings; the class has no
 * setters, so only its getters touch these fields.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Info implements Serializable {

    private static final long serialVersionUID = 2750182647716203431L;
    private String phone;
    private String name;
    private String sex;
    private String backup_phone;

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBackup_phone() {
        return backup_phone;
    }
}
