/*
 * Shows one Premises object passed in as the serializable "build" extra. Its name, address and
 * content fill text views, and the call button is labelled with its phone. Tapping that button
 * shows the number and dials it; back closes the screen.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvador.phonerepair.pojo.Premises;

public class CenterInfoActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	private Premises premises;
	private TextView nameText;
	private TextView addrText;
	private TextView infoText;
	private Button callButton;

	/**
	 * 创建activity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_info);
		Intent intent = getIntent();
		// Read before any view is filled, since every text below comes from it.
		premises = (Premises) intent.getSerializableExtra("build");

		backButton = (Button) findViewById(R.id.backButton);
		nameText = (TextView) findViewById(R.id.nameText);
		nameText.setText(premises.getPremises_name());
		addrText = (TextView) findViewById(R.id.addrText);
		addrText.setText(premises.getPremises_address());
		infoText = (TextView) findViewById(R.id.infoText);
		infoText.setText(premises.getPremises_content());
		callButton = (Button) findViewById(R.id.callButton);
		callButton.setText("立即拨打 " + premises.getPremises_phone());

		callButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void toast(String info) {
		Toast.makeText(CenterInfoActivity.this, info, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		case R.id.callButton:
			toast(premises.getPremises_phone());
			// ACTION_CALL places the call directly instead of opening the dialer, so it needs the
			// CALL_PHONE permission; the number gets the "tel:" prefix to form the URI.
			Intent ci = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + premises.getPremises_phone()));
			startActivity(ci);
			break;
		}
	}

}
