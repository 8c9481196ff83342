/*
 * Stand-in for the Alipay SDK, a payment service that can't be had here. It finds no Alipay
 * account and answers every payment unpaid (resultStatus 6001), unless a test's own call has set
 * another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";
    private static boolean accountExists = false;

    public static void setAnswer(String status, boolean account) {
        resultStatus = status;
        accountExists = account;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
    }

    public boolean checkAccountIfExist() {
        return accountExists;
    }
}
