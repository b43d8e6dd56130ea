/*
 * An activity that hosts a drawer layout with a main fragment and a left menu fragment, both
 * placed in initView. initData then attaches a drawer toggle and unlocks swiping, which needs
 * mDrawerLayout from initView. Calls for menu switching, titles and temperature strings are passed
 * to the main fragment. The back key uses a double-press exit, and the exit path disconnects the
 * shared BLE device before finishing.
 */
package cn.melvirio.smartswitch;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.base.BaseActivity;
import cn.melvirio.smartswitch.fragment.LeftFragment;
import cn.melvirio.smartswitch.fragment.MainFragment;
import cn.melvirio.smartswitch.widget.FrameLayoutWidth4_3;

import com.clj.fastble.BleManager;

public class MainActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle drawerbar;
    private FrameLayoutWidth4_3 fl_left;
    private MainFragment mMainFragment;
    private LeftFragment mLeftFragment;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_main);
    }

    @Override
    public void initView() {
        super.initView();
        // The result callback is null, so nothing here reacts to whether storage access is
        // granted.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                .permission.WRITE_EXTERNAL_STORAGE}, null);
        mDrawerLayout = findViewById(R.id.mDrawerLayout);
        fl_left = findViewById(R.id.fl_left);

        mMainFragment = new MainFragment();
        // Extras from the launching intent become the main fragment's arguments.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mMainFragment.setArguments(getIntent().getExtras());
        }
        // commitAllowingStateLoss commits even after the activity state is saved, accepting that
        // the transaction may be lost on restore.
        mFragmentManager.beginTransaction().replace(R.id.fl_main, mMainFragment).commitAllowingStateLoss();
        mLeftFragment = new LeftFragment();
        mFragmentManager.beginTransaction().replace(R.id.fl_left, mLeftFragment).commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        drawerbar = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.icon_logo, R
                .string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        mDrawerLayout.setDrawerListener(drawerbar);
        // Passing true unlocks the drawer so it can be swiped open.
        setDrawerLockMode(true);// 设置侧滑模式
    }

    /**
     * @param isUnlocked true解锁侧滑,false锁定为关闭
     */
    public void setDrawerLockMode(boolean isUnlocked) {
        // This guard lets callers use it before initView without a crash.
        if (mDrawerLayout == null) {
            return;
        }
        if (isUnlocked) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * 左侧菜单打开关闭
     */
    public void openLeft() {
        // Unlike setDrawerLockMode, this has no null check and needs initView to have run.
        if (mDrawerLayout.isDrawerOpen(fl_left))
            mDrawerLayout.closeDrawer(fl_left);
        else
            mDrawerLayout.openDrawer(fl_left);
    }

    /**
     * MainFragment菜单切换功能
     */
    public void switchFunction(int position) {
        if (mMainFragment != null) {
            mMainFragment.switchFunction(position);
        }
    }

    public void setAddTitle(CharSequence title) {
        if (mMainFragment != null) {
            mMainFragment.setAddTitle(title);
        }
    }

    public void setTemp(String temp) {
        if (mMainFragment != null) {
            mMainFragment.setTemp(temp);
        }
    }

    /**
     * Time of the last back press that showed the hint; at 0, the first press always shows the
     * hint.
     */
    private long intervalTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press so the activity is not closed by the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doubleClickExit(2000, "再按一次返回键退出程序");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void doubleClickExit(long delayTime, CharSequence hint) {
        // With delayTime 2000, a second press 1.5 s after the first exits, while one 2.5 s later
        // shows the hint again and restarts the window.
        if (System.currentTimeMillis() - intervalTime > delayTime) {
            AtyUtils.showShort(mActivity, hint, false);
            intervalTime = System.currentTimeMillis();
        } else {
            // The shared device is disconnected and cleared before finishing, so later code does
            // not see a stale connection.
            if (MyApplication.bleDevice != null) {
                BleManager.getInstance().disconnect(MyApplication.bleDevice);
                MyApplication.bleDevice = null;
            }
            finish();
        }
    }

}
