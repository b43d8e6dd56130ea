package cn.melvirio.aframework.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

/**
 * Base of every screen. onCreate runs initIntent, initTitlebar, initContent, initView and
 * initData in that order; initContent shows the layout through setContent, below the title bar.
 */
public abstract class AfActivity<P extends BasePresenter> extends AppCompatActivity {

    protected Activity mActivity;
    protected FragmentManager mFragmentManager;
    /** Root of the content (title bar and layout), set by setContent. */
    protected View rootlayout;
    private BaseTitlebar titlebar;
    private ProgressDialog loadingDialog;
    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mFragmentManager = getSupportFragmentManager();
        initIntent(getIntent());
        if (isFinishing()) {
            return;
        }
        titlebar = initTitlebar();
        initContent(savedInstanceState);
        initView();
        initData();
    }

    public void initIntent(Intent intent) {
    }

    /** The title bar shown above the content, or null for none. */
    public BaseTitlebar initTitlebar() {
        return null;
    }

    public abstract void initContent(Bundle savedInstanceState);

    public void initView() {
    }

    public void initData() {
    }

    public void setContent(int layoutId) {
        setContent(getLayoutInflater().inflate(layoutId, null));
    }

    public void setContent(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (titlebar != null) {
            root.addView(titlebar.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rootlayout = root;
        setContentView(root);
    }

    /** Shows the one loading dialog with msg, or changes its message when it is showing. */
    public void showLoading(CharSequence msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Asks the system for the permissions not yet granted; action (may be null) hears the answer.
     */
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /** The first call shows hint; a second one within delayTime closes the screen. */
    protected void doubleClickExit(long delayTime, CharSequence hint) {
        if (System.currentTimeMillis() - exitTime > delayTime) {
            AtyUtils.showShort(this, hint, false);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
