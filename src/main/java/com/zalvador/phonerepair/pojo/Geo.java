/*
 * A serializable place with a title and a content text; GeoAdapter shows the title on a row's
 * first line and the content below it.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Geo implements Serializable {

    private static final long serialVersionUID = 6211380427651893547L;
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
