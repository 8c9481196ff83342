/*
 * Hosts three tabs for the calling, in-progress and finished order lists, each backed by its own
 * activity launched through an Intent. initMain adds the tabs under fixed tags and shows the first
 * one. The radio group in order_main then drives switching: onCheckedChanged maps each radio id to
 * one tag.
 */
package com.zalvador.phonerepair;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
public class OrderMainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener{
	private TabHost tabHost;
	@SuppressWarnings("unused")
	private SharedPreferences preferences;
	@SuppressWarnings("unused")
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("phone_repair_user", MODE_PRIVATE);
		phone = preferences.getString("user_name", null);
		initMain();
	}
	
	private void initMain(){
	    setContentView(R.layout.order_main);
	    tabHost = getTabHost(); 
	    Intent i = new Intent().setClass(this, OrderCallActivity.class);
	    // The same string is both the tab's tag and its label, and onCheckedChanged reuses it, so
	    // renaming it means renaming it there too.
	    TabHost.TabSpec callTabSpec = tabHost.newTabSpec("呼叫中").
			    setIndicator("呼叫中").setContent(i);
	    tabHost.addTab(callTabSpec);
	    i = new Intent().setClass(this, OrderInActivity.class);
	    TabHost.TabSpec inTabSpec = tabHost.newTabSpec("进行中").
			    setIndicator("进行中").setContent(i);
		tabHost.addTab(inTabSpec);
		i = new Intent().setClass(this, OrderOverActivity.class);
	    TabHost.TabSpec overTabSpec = tabHost.newTabSpec("已完成").
			    setIndicator("已完成").setContent(i);
		tabHost.addTab(overTabSpec);
	    RadioGroup group = (RadioGroup) this.findViewById(R.id.main_tab_group);
	    group.setOnCheckedChangeListener(this);
		// Index 0 is the calling tab, the first one added.
		tabHost.setCurrentTab(0);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id outside these three cases leaves the current tab as it is.
		switch (checkedId) {
		case R.id.main_tab_addExam:
			tabHost.setCurrentTabByTag("呼叫中"); 
			break;
		case R.id.main_tab_myExam:
			tabHost.setCurrentTabByTag("进行中"); 
			break;
		case R.id.main_tab_message:
			tabHost.setCurrentTabByTag("已完成"); 
			break;
		}
	}
	
}
