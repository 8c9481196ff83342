/*
 * Serializable record of a fault entry with its own id, a parent id and the fault text, each
 * behind a plain getter and setter.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Fault implements Serializable {

    /**
     * A fixed id keeps serialized instances readable across compatible changes to the class.
     */
    private static final long serialVersionUID = -5144755413621110600L;
    private String fault_id;
    private String parent_id;
    // 故障内容
    private String fault_content;

    public String getFault_id() {
        return fault_id;
    }
    public void setFault_id(String faultId) {
        this.fault_id = faultId;
    }
    public String getParent_id() {
        return parent_id;
    }
    public void setParent_id(String parentId) {
        this.parent_id = parentId;
    }
    public String getFault_content() {
        return fault_content;
    }
    public void setFault_content(String faultContent) {
        this.fault_content = faultContent;
    }

}
