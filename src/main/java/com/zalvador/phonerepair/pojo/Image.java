/*
 * A serializable record of two strings, image_type and image_src, with getters only; nothing in
 * the class sets them.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Image implements Serializable {

    private static final long serialVersionUID = 4408216259730164138L;
    private String image_type;
    private String image_src;

    public String getImage_type() {
        return image_type;
    }

    public String getImage_src() {
        return image_src;
    }
}
