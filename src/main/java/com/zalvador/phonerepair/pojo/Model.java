/*
 * A serializable record holding one model_name string, exposed by a getter only.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Model implements Serializable {

    private static final long serialVersionUID = 7190234668140523386L;
    private String model_name;

    public String getModel_name() {
        return model_name;
    }
}
