/*
 * Splits the pay SDK's result text on semicolons and keeps the braced values of resultStatus and
 * result, ignoring other parts such as memo; a null text leaves both null.
 */
package com.zalvador.phonerepair.bean;

/**
 * The pay SDK's result text: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result"; for example,
            // "resultStatus={9000}" gives "9000" and "result={ok}" gives "ok".
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
