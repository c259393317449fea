/*
 * Shows a web page chosen by the intent's "type" extra. The values customerService and about load
 * fixed pages, and baoxian loads the page given in the "url" extra, each with its own title.
 * JavaScript is enabled. The page is loaded only when the network is available, and links tapped
 * inside it keep loading in the same WebView.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.utils.NetworkUtils;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleName;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		titleName = (TextView) findViewById(R.id.tv_titlename);
		webview = (WebView) findViewById(R.id.webview);
		titleName.setText("在线客服");
		webview.getSettings().setJavaScriptEnabled(true);
		Bundle bundle = this.getIntent().getExtras();
		String html_url_str = null;
		// The "type" extra must be present. A type matching none of the three checks leaves
		// html_url_str null.
		String type = bundle.get("type").toString();
		if (type.equals("customerService")) {
			titleName.setText("在线客服");
			html_url_str = "http://chat.looyuoms.com/chat/chat/p.do?c=YOUR_COMPANY_ID&f=YOUR_F_ID&g=YOUR_G_ID";
		}
		if (type.equals("about")) {
			titleName.setText("关于花园");
			html_url_str = "http://shop.example/index.php?model=part&action=help&contentid=1";
		}

		if (type.equals("baoxian")) {
			titleName.setText("详细介绍");
			html_url_str = bundle.getString("url");
		}

		if (NetworkUtils.isNetworkAvaliable(this))
			webview.loadUrl(html_url_str);
		else
			toastIfActive(R.string.errcode_network_unavailable);
		// Setting the client keeps later navigations inside this WebView.
		webview.setWebViewClient(new CustomerServiceWebViewClient());
	}
	
	private class CustomerServiceWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true marks the URL as handled after loading it here, so no external
			// browser is opened.
			return true;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
