/*
 * Handler that logs the "value" string from each message's data Bundle and ignores what and obj;
 * onConnectionRecieveData has an empty body.
 */
package com.zalvador.phonerepair.bean;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class NetworkListener extends Handler {
    //定义处理接收消息的方法
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        String value = msg.getData().getString("value");

        Log.i("mylog", "请求结果为-->" + value);
    }

    public void onConnectionRecieveData() {
    }
}
