/*
 * Builds a full-screen loading dialog whose flipping icon starts animating as soon as the dialog
 * is constructed, before it is shown. Touches outside the dialog do not cancel it, and setText
 * accepts text but changes nothing.
 */
package com.valvilio.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.valvilio.R;
import com.valvilio.activity.widget.FlippingImageView;

public class FlippingLoadingDialog extends Dialog {

	private FlippingImageView mFivIcon;

	public FlippingLoadingDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		init();
		setCanceledOnTouchOutside(false);// 外部点击取消
	}

	private void init() {
		setContentView(R.layout.common_flipping_loading_dialog);
		mFivIcon = findViewById(R.id.loadingdialog_fiv_icon);
		mFivIcon.startAnimation();

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.NO_GRAVITY);
		lp.x = 0; // 新位置X坐标
		lp.y = -100; // 新位置Y坐标
	}

	/**
	 * 不做任何处理
	 * 
	 * @param text
	 */
	public void setText(String text) {
	}

	@Override
	public void dismiss() {
		// The isShowing guard lets callers dismiss repeatedly, or before the dialog is shown,
		// without reaching Dialog.dismiss.
		if (isShowing()) {
			super.dismiss();
		}
	}
}
