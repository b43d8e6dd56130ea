/*
 * Screen that shows a bundled help page in a WebView built in code, with a titlebar whose title
 * depends on the integer "type" extra. The framework calls initIntent, initTitlebar, initContent
 * and initData in turn, and the type read in the first step drives the titlebar and content steps
 * after it.
 */
package cn.melvirio.smartswitch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private int type;

    @Override
    public void initIntent(Intent intent) {
        // A missing "type" extra defaults to 0, which closes the screen. Only 1 and 2 get a title;
        // any other value leaves the titlebar without one.
        type = intent.getIntExtra("type", 0);
        if (type == 0) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white);
        switch (type) {
            case 1:
                builder.setTitle("功能说明");
                break;
            case 2:
                builder.setTitle("使用说明");
                break;
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        webView = new WebView(mActivity);
        setContent(webView);
    }

    @Override
    public void initData() {
        switch (type) {
            case 1:
                break;
            case 2:
                break;
        }
        // The same asset page is loaded whatever the type.
        webView.loadUrl("file:///android_asset/help.html");
    }
}
