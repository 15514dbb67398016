/*
 * Sends page console messages to TLog with their line and source; returning true marks each
 * message as handled, so the WebView does not log it itself.
 */
package com.valvilio.activity.widget.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.valvilio.activity.util.TLog;

public class MyWebChromeClient extends WebChromeClient{

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		TLog.i(cm.message() + " -- line " + cm.lineNumber() + " of "+ cm.sourceId());
		return true;
	}

}
