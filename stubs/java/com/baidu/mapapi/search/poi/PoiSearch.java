/*
 * Stand-in for the Baidu map SDK's place search. The map's search server can't be had here: this
 * searches the small list of places below by city and keyword, and answers the listener on the
 * main thread as the SDK does.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** city, place name */
    private static final String[][] PLACES = {
            {"北京", "北京市海淀区中关村大街1号"}, {"北京", "北京市海淀区中关村软件园"},
            {"北京", "北京市朝阳区建国路88号"}, {"北京", "北京西站"},
            {"上海", "上海市浦东新区世纪大道100号"}, {"上海", "上海市徐汇区漕溪北路"},
            {"上海", "上海虹桥火车站"}, {"广州", "广州市天河区体育西路"},
            {"广州", "广州南站"}, {"深圳", "深圳市南山区科技园"}, {"深圳", "深圳北站"}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (String[] place : PLACES) {
            if (option.city != null && place[0].startsWith(option.city.replace("市", ""))
                    && option.keyword != null && !option.keyword.isEmpty()
                    && place[1].contains(option.keyword)) {
                PoiInfo info = new PoiInfo();
                info.city = place[0];
                info.name = place[1];
                found.add(info);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // As the SDK's: no list at all when nothing is found.
                    listener.onGetPoiResult(new PoiResult(found.isEmpty() ? null : found));
                }
            }
        });
        return true;
    }

    /** Drops the listener: a search still under way answers no one. */
    public void destroy() {
        listener = null;
    }
}
