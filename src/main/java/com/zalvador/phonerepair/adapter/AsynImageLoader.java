package com.zalvador.phonerepair.adapter;

import android.widget.ImageView;

import com.zalvador.phonerepair.bean.LoadPictrue;

/**
 * Shows the default picture at once, then the one loaded from the url.
 */
public class AsynImageLoader {

    public void showImageAsyn(ImageView imageView, String url, int resId) {
        imageView.setImageResource(resId);
        new LoadPictrue().getPicture(url, imageView);
    }
}
