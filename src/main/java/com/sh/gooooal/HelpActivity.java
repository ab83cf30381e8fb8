/*
 * Shows the help.html bundled in the app's assets in the layout's WebView when the screen is
 * created.
 */
package com.sh.gooooal;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 帮助：在WebView中显示assets中的帮助页面。
 */
public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		((WebView) findViewById(R.id.gooooal_help_webView)).loadUrl("file:///android_asset/help.html");
	}
}
