/*
 * Serializable record of a phone model with an id, a name and a price, exposed through plain
 * getters and setters.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Machine implements Serializable {
    private static final long serialVersionUID = 4074895771468784047L;
    // 机型ID
    private String machine_id;
    // 机型名称
    private String machine_name;
    // 机型价格
    private Float machine_price;

    public String getMachine_id() {
        return machine_id;
    }
    public void setMachine_id(String machineId) {
        this.machine_id = machineId;
    }
    public String getMachine_name() {
        return machine_name;
    }
    public void setMachine_name(String machineName) {
        this.machine_name = machineName;
    }
    public Float getMachine_price() {
        return machine_price;
    }
    /**
     * Null clears the price.
     */
    public void setMachine_price(Float machinePrice) {
        this.machine_price = machinePrice;
    }

    @Override
    public String toString() {
        return machine_name;
    }
}
