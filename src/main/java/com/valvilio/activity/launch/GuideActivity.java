package com.valvilio.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valvilio.R;
import com.valvilio.activity.BaseUI;
import com.valvilio.activity.MainActivity;
import com.valvilio.entity.AppSynres;
import com.valvilio.imageutils.FillImageFactory;
import com.valvilio.utils.SharedPreferencesUtil;
import com.valvilio.web.util.FastJsonUtils;

/**
 * 首次进入的引导页：逐页显示guidelist，点击进入下一页，最后进入主界面
 */
public class GuideActivity extends BaseUI {
	ImageView guideImg;
	String[] guidelist;
	int index;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.guide);
		guideImg = findViewById(R.id.guide_img);
		AppSynres synres = FastJsonUtils.toBean(
				SharedPreferencesUtil.getString("APP_SYN_RES_JSON", ""), AppSynres.class);
		if (synres != null) {
			guidelist = synres.guidelist;
		}
		guideImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(index + 1);
			}
		});
		showPage(0);
	}

	private void showPage(int page) {
		if (guidelist == null || page >= guidelist.length) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		index = page;
		FillImageFactory.fillImageResource(guideImg, guidelist[page]);
	}
}
