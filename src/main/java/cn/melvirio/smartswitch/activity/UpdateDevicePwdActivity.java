/*
 * Changes the device password in two steps. updateDevicePwd checks the inputs locally, compares
 * the old password against the one stored under Constant.DEVICE_PWD (default "000000"), then sends
 * a "4808" command with the new password. The stored password is replaced only in notifyCallback,
 * when a "48 b8" reply arrives, after which DeviceEvent(2) is posted and the screen closes.
 */
package cn.melvirio.smartswitch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.base.BaseActivity;
import cn.melvirio.smartswitch.constant.Constant;
import cn.melvirio.smartswitch.event.DeviceEvent;
import cn.melvirio.smartswitch.net.API;

import zm.bus.event.BusProvider;

public class UpdateDevicePwdActivity extends BaseActivity {

    private EditText et_pwd_old, et_pwd_new, et_pwd_confirm;
    private TextView tv_update_pwd;

    /**
     * Holds the new password between sending the command and the device's reply, when it is saved.
     */
    private String pwd;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("更改密码").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_device_pwd);
    }

    @Override
    public void initView() {
        super.initView();
        et_pwd_old = findViewById(R.id.et_pwd_old);
        et_pwd_new = findViewById(R.id.et_pwd_new);
        et_pwd_confirm = findViewById(R.id.et_pwd_confirm);
        tv_update_pwd = findViewById(R.id.tv_update_pwd);
        tv_update_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDevicePwd();
            }
        });
    }

    @Override
    public void initData() {
    }

    private void updateDevicePwd() {
        if (AtyUtils.isTextEmpty(et_pwd_old)) {
            AtyUtils.showShort(mActivity, "请输入原密码", false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_pwd_new)) {
            AtyUtils.showShort(mActivity, "请输入新密码", false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_pwd_confirm)) {
            AtyUtils.showShort(mActivity, "请确认新密码", false);
            return;
        }
        // New and confirm must match before the stored old password is even checked.
        if (!AtyUtils.isSameText(et_pwd_new, et_pwd_confirm)) {
            AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
            return;
        }
        // "000000" is the same default DeviceListActivity stores when it switches devices.
        String old = (String) SpUtils.getData(mActivity, Constant.DEVICE_PWD, "000000");
        if (!TextUtils.equals(AtyUtils.getText(et_pwd_old), old)) {
            AtyUtils.showShort(mActivity, "原密码错误", false);
            return;
        }
        pwd = AtyUtils.getText(et_pwd_new);
        // Only the length is checked here; each character is converted separately below.
        if (pwd.length() != 6) {
            AtyUtils.showShort(mActivity, "请输入6位数字密码", false);
            return;
        }
        // Each character becomes one field, so "123456" sends format10To16("1") through
        // format10To16("6") between "4808" and "fe".
        String hexString = "4808" + API.format10To16(pwd.substring(0, 1))
                + API.format10To16(pwd.substring(1, 2)) + API.format10To16(pwd.substring(2, 3))
                + API.format10To16(pwd.substring(3, 4)) + API.format10To16(pwd.substring(4, 5))
                + API.format10To16(pwd.substring(5)) + "fe";
        writeData(hexString);
    }

    @Override
    public void notifyCallback(String hexString, String[] hexArray) {
        super.notifyCallback(hexString, hexArray);
        if (TextUtils.isEmpty(hexString)) return;
        // Only the "48 b8" acknowledgement saves the new password; if no such reply arrives, the
        // old stored value stays.
        if (hexString.startsWith("48 b8")) {
            SpUtils.putData(mActivity, Constant.DEVICE_PWD, pwd);
            BusProvider.getInstance().post(new DeviceEvent(2));
            AtyUtils.showShort(mActivity, "修改成功", false);
            finish();
        }
    }
}
