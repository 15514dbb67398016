package com.valvilio.activity;

import android.app.Activity;

/**
 * 各界面的基类
 */
public class BaseUI extends Activity {
}
