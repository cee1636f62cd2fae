/*
 * Hosts a ViewPager whose only page is a SessionFragment, supplied through FragmentAdapter with
 * the activity's support fragment manager, plus a back button that closes the screen.
 */
package com.talmevan.taoyoutong.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.adapter.FragmentAdapter;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.chat.SessionFragment;

import java.util.ArrayList;
import java.util.List;

public class IMMsgActivity extends BaseActivity {
	ImageView back;
	ViewPager	activity_main_viewpager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immsg);
		initview();

	}

	@Override
	public void findviewWithId() {
		back= (ImageView) findViewById(R.id.back);
		activity_main_viewpager=(ViewPager) findViewById(R.id.activity_main_viewpager);
	}

	@Override
	public void initListener() {

		back.setOnClickListener(this);

	}

	@Override
	public void initdata() {
		// A new fragment list is built on each call and holds a single page.
		List<Fragment> fragments=new ArrayList<Fragment>();
		SessionFragment sessionFragment=new SessionFragment();
		fragments.add(sessionFragment);
		FragmentAdapter fa=new FragmentAdapter(getSupportFragmentManager(), fragments);
		activity_main_viewpager.setAdapter(fa);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other ids fall through and do nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}


}
