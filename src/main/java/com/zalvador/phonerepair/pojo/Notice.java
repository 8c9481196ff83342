/*
 * A serializable notice with title, content and date strings; NoticeAdapter shows all three on one
 * row, and the class has no setters.
 */
package com.zalvador.phonerepair.pojo;

import java.io.Serializable;

public class Notice implements Serializable {

    private static final long serialVersionUID = 8357290416082317765L;
    private String notice_title;
    private String notice_content;
    private String date;

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public String getDate() {
        return date;
    }
}
