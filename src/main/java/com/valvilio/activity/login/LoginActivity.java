package com.valvilio.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valvilio.R;
import com.valvilio.activity.BaseUI;
import com.valvilio.activity.MainActivity;
import com.valvilio.activity.context.UrlContext;
import com.valvilio.utils.SharedPreferencesUtil;

/**
 * 设置服务器地址(host或host:port)，为空时使用正式服务器
 */
public class LoginActivity extends BaseUI {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.login);
		final EditText serverIpEt = findViewById(R.id.server_ip_et);
		serverIpEt.setText(SharedPreferencesUtil.getString("server_ip", ""));
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.putString("server_ip", serverIpEt.getText().toString().trim());
				UrlContext.initRequsetServer();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
