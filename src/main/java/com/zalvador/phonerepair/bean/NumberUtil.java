/*
 * Validates mobile phone number strings.
 */
package com.zalvador.phonerepair.bean;

import android.text.TextUtils;

public class NumberUtil {

    /**
     * 验证电话号码
     *
     * @param mobiles:电话号码
     * @return true:合法
     */
    public static boolean isMobileNO(String mobiles) {
        // matches() requires the whole string to fit: 11 digits, first 1, second 3 to 8, so
        // 13800000000 passes and 12800000000 fails.
        String telRegex = "[1][345678]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

}
