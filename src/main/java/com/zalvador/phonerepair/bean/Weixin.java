/*
 * Holds public static string constants for an app id, merchant number, API key and app secret.
 */
package com.zalvador.phonerepair.bean;

public class Weixin {

    //微信appid
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    //微信商户号
    public static final String WX_MCH_ID = "YOUR_WX_MCH_ID";

    //微信对应的api key
    public static final String WX_API_KEY = "YOUR_WX_API_KEY";

    public static final String AppSecret = "YOUR_WX_APP_SECRET";
}
