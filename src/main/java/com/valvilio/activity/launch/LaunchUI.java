/*
 * Shows a splash image that fades in and then routes the user onward, while a double tap or long
 * press on the image opens LoginActivity. onCreate must look up the image first. It then loads the
 * cached splash settings, which may replace both the picture and the fade duration. Only after
 * that does it start the fade, which reads that duration. When the fade ends, a stored isFirstIn
 * of "true" leads to MainActivity. Otherwise the flag is written as "true" and GuideActivity
 * opens, so the guide appears on the first launch only.
 */
package com.valvilio.activity.launch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.valvilio.R;
import com.valvilio.activity.BaseUI;
import com.valvilio.activity.MainActivity;
import com.valvilio.activity.login.LoginActivity;
import com.valvilio.activity.util.StringUtils;
import com.valvilio.entity.AppSynres;
import com.valvilio.utils.FileUtils;
import com.valvilio.utils.SharedPreferencesUtil;
import com.valvilio.utils.UrlPatternUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class LaunchUI extends BaseUI {
	ImageView launchImg;// 闪屏界面图片

	private static final int GO_GUIDE = 1001;
	// 默认延迟1.5秒
	private long splash_delay_millis = 1500;

	boolean isLongPress = false;
	long clicktime = 0;

	Handler handler = new Handler();

	/**
	 * Handler:跳转到不同界面
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
		initViews();
		initEvents();
		// 加载闪屏界面图片
		loadLaunchPage();
		// 开启动画
		showAnimation();
	}

	/**
	 * 加载闪屏界面图片
	 */
	public void loadLaunchPage() {
		String json = SharedPreferencesUtil.getString("APP_SYN_RES_JSON",
				"");
		if (StringUtils.isNotBlank(json)) {
			try {
				AppSynres synres = JSONObject.parseObject(json,
						AppSynres.class);
				if (synres != null) {
					// The delay is taken before the image is read, so a later failure still keeps
					// the stored delay. Missing or unparseable JSON keeps 1500 ms.
					splash_delay_millis = synres.delaytime;
					String ufile = UrlPatternUtils.getPattern(synres.welcomepager);
					String path = FileUtils.getPath(FileUtils.FolderType.GUIDE);
					// The image path is the guide folder plus the name derived from welcomepager.
					// If no regular file is there, the layout's own image stays.
					String filepath = path + ufile;
					File file = new File(filepath);
					if (file.isFile()) {
						// 输入流
						InputStream in = new FileInputStream(file);
						Drawable drawable = Drawable.createFromStream(in,
								"src");
						in.close();
						if (drawable != null) {
							this.launchImg.setImageDrawable(drawable);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 淡入动画
	 */
	public void showAnimation() {
		AlphaAnimation am = new AlphaAnimation(0, 1);
		// A delaytime of 0 gives no visible fade before routing starts.
		am.setDuration(splash_delay_millis);
		am.setFillAfter(true);
		am.setFillEnabled(true);
		am.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A login gesture during the fade has already finished the activity, so no second
				// screen is opened.
				if (isFinishing()) {
					return;
				}
				String isFirstIn = SharedPreferencesUtil.getString("isFirstIn", "");
				if ("true".equals(isFirstIn)) {
					// The jump to MainActivity is posted to the handler rather than started inside
					// the callback, and isLongPress is checked again when it runs.
					handler.postDelayed(new Runnable() {
						public void run() {
							if (!isLongPress) {
								Intent intent = new Intent(LaunchUI.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							}

						}
					}, 1);
				} else {
					// 记录是否是首次登陆
					SharedPreferencesUtil.putString("isFirstIn", "true");
					// 跳转到引导页面
					mHandler.sendEmptyMessageDelayed(GO_GUIDE, 0);
				}
			}

		});
		launchImg.startAnimation(am);
	}

	public void initViews() {
		launchImg = findViewById(R.id.launch_img);
	};

	/**
	 * 跳转到引导页
	 */
	private void goGuide() {
		Intent intent = new Intent(LaunchUI.this, GuideActivity.class);
		startActivity(intent);
		LaunchUI.this.finish();
	}

	public void initEvents() {
		findViewById(R.id.launch_img)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { // 200毫秒内连续点击两次进入登录界面
						// clicktime starts at 0, so the first tap only records its time. Taps at
						// 5000 ms and 5150 ms are 150 apart, which is under 200, so the second tap
						// opens login.
						if (System.currentTimeMillis() - clicktime < 200) {
							Intent loginActivity = new Intent(LaunchUI.this,
									LoginActivity.class);
							startActivity(loginActivity);
							finish();
							isLongPress = true;
						}
						clicktime = System.currentTimeMillis();
					}
				});
		findViewById(R.id.launch_img).setLongClickable(true);
		findViewById(R.id.launch_img).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) { // 长按进入登录界面
						Intent loginActivity = new Intent(LaunchUI.this,
								LoginActivity.class);
						startActivity(loginActivity);
						finish();
						isLongPress = true;
						// Returning true consumes the long press, so no click follows when the
						// finger lifts.
						return true;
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
