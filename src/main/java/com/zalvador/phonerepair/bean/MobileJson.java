package com.zalvador.phonerepair.bean;

/**
 * The head of every backend reply: whether the call worked, which call it answers, and a text.
 */
public class MobileJson {
    private boolean success;
    private String type;
    private String info;

    public boolean isSuccess() {
        return success;
    }

    public String getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }
}
