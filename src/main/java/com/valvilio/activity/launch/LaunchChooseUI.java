/*
 * Shows a splash screen that replaces itself after a fixed three-second delay with either
 * MainActivity or GuideActivity. A double tap or long press on the image opens LoginActivity
 * instead. The stored isFirstIn flag picks the destination: "true" sends the user to the guide,
 * and anything else, including a missing value, sends them home. The delayed message goes through
 * mHandler, which dispatches on the message code.
 */
package com.valvilio.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.valvilio.R;
import com.valvilio.activity.BaseUI;
import com.valvilio.activity.MainActivity;
import com.valvilio.activity.login.LoginActivity;
import com.valvilio.utils.SharedPreferencesUtil;

public class LaunchChooseUI extends BaseUI {
	boolean isLongPress = false;
	long time = 0;
	
	Handler handler = new Handler();

	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	// 延迟3秒
	private static final long SPLASH_DELAY_MILLIS = 3000;

	/**
	 * Handler:跳转到不同界面
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.launch);
		initView();
		initEvents();
	}

	public void initView() {
		String isFirstIn = SharedPreferencesUtil.getString("isFirstIn", "false");
		if (!("true".equals(isFirstIn))) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * 跳转到主界面
	 */
	private void goHome() {
		Intent intent = new Intent(LaunchChooseUI.this, MainActivity.class);
		startActivity(intent);
		LaunchChooseUI.this.finish();
	}

	/**
	 * 跳转到引导页
	 */
	private void goGuide() {
		Intent intent = new Intent(LaunchChooseUI.this, GuideActivity.class);
		startActivity(intent);
		LaunchChooseUI.this.finish();
	}

	public void initEvents() {
		findViewById(R.id.launch_img).setOnClickListener(
				new View.OnClickListener() {
					// 500毫秒内连续点击两次则进入登录界面
					@Override
					public void onClick(View v) {
						// time starts at 0, so the first tap only records its time. Taps at 1000
						// ms and 1300 ms are 300 apart, which is within 500, so the second tap
						// opens login.
						if (System.currentTimeMillis() - time > 500) {
							time = System.currentTimeMillis();
						} else {
							Intent loginActivity = new Intent(LaunchChooseUI.this, LoginActivity.class);
							startActivity(loginActivity);
							finish();
							isLongPress = true;
						}
					}
				});
		findViewById(R.id.launch_img).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) { // 长按进入登录界面
				Intent loginActivity = new Intent(LaunchChooseUI.this, LoginActivity.class);
				startActivity(loginActivity);
				finish();
				isLongPress = true;
				// Returning false leaves the long press unconsumed, so the view still delivers a
				// click when the finger lifts.
				return false;
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with JPushInterface.onResume so the JPush SDK sees this activity's lifecycle.
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
