/*
 * Sets the layout before finding its image view, then decodes the whole array from offset 0 with
 * one BitmapFactory call on the main thread.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the JPEG picture sent as the "image" extra.
 */
public class ImageShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show);
		byte[] image = getIntent().getByteArrayExtra("image");
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
	}
}
