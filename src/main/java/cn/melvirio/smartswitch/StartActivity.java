/*
 * A launch screen that fades in a logo and then sends the user to MainActivity once Bluetooth is
 * ready. On the first run, when the stored "isFirst" flag is absent or true, a non-cancelable
 * agreement dialog comes first. Accepting the dialog stores false and starts the fade, and
 * declining it finishes the activity. When the fade ends, devices without BLE get an exit dialog,
 * and others are asked for location and Bluetooth permissions. After a grant, MainActivity opens
 * if Bluetooth is on; otherwise a dialog offers the system enable request, whose OK result opens
 * MainActivity.
 */
package cn.melvirio.smartswitch;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.activity.RuleActivity;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.base.BaseActivity;

import com.anthonycr.grant.PermissionsResultAction;
import com.clj.fastble.BleManager;

public class StartActivity extends BaseActivity implements Animation.AnimationListener {

    private ImageView iv_start;
    private DefaultHintDialog dialogHint;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_start);
    }

    @Override
    public void initView() {
        super.initView();
        iv_start = findViewById(R.id.iv_start);
    }

    @Override
    public void initData() {
        // A null preference skips the agreement dialog and goes straight to the fade.
        if (MyApplication.preference != null && MyApplication.preference.getBoolean("isFirst",
                true)) {
            showXy();
        } else {
            startAnim();
        }
    }

    protected void startAnim() {
        // Fades the logo from 10% to full opacity over 2 seconds.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1f);
        animation.setDuration(2000);
        iv_start.startAnimation(animation);
        animation.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation anim) {
        // The image is made visible as soon as the fade begins.
        iv_start.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(final Animation anim) {
        if (BleManager.getInstance().isSupportBle()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN}, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    // Permission alone is not enough: Bluetooth must also be switched on, or the
                    // enable dialog is shown.
                    if (BleManager.getInstance().isBlueEnable()) {
                        startMainActivity();
                    } else {
                        showHintDialog(2, "请开启蓝牙");
                    }
                }

                @Override
                public void onDenied(String permission) {
                    AtyUtils.showShort(mActivity, "请开启蓝牙权限", true);
                    // A denial runs this method again, so permissions are asked for again, as long
                    // as the system still asks; a permanent denial answers at once and would loop.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                        onAnimationEnd(anim);
                    }
                }
            });
        } else {
            showHintDialog(1, "您的设备不支持蓝牙");
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void showHintDialog(int type, CharSequence content) {
        // One dialog is created and reused; being non-cancelable, it can only be left by its
        // buttons.
        if (dialogHint == null) {
            dialogHint = new DefaultHintDialog(mActivity);
            dialogHint.dialog.setCancelable(false);
        }
        // Type 1 has a single exit button and type 2 offers exit or enable; any other type shows
        // nothing.
        if (type == 1) {
            dialogHint.showHintDialog1("退出", "提示", content, new ConfirmHintDialogListener() {
                @Override
                public void clickConfirmButton() {
                    finish();
                }
            });
        } else if (type == 2) {
            dialogHint.showHintDialog2("退出", "开启", "提示", content, new
                    DefaultHintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // Request code 1 is the one onActivityResult matches to continue to
                            // MainActivity.
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void clickCancelButton() {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as the user refusing to turn Bluetooth on, triggers
        // nothing further here.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://请求打开蓝牙
                startMainActivity();
                break;
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the launch screen from the back stack, and the override after finish
        // applies the fade transition.
        finish();
        overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
    }

    private void showXy() {
        View view = LayoutInflater.from(this).inflate(R.layout.first_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        TextView dialogText = view.findViewById(R.id.dialogText);
        // The spans are laid onto the text already set in the dialog layout, and the movement
        // method makes them respond to taps.
        dialogText.setText(changeText(dialogText.getText().toString()));
        dialogText.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.ty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false makes later launches skip this dialog.
                MyApplication.preference.edit().putBoolean("isFirst", false).apply();
                dialog.dismiss();
                startAnim();
            }
        });
        view.findViewById(R.id.zBty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private Spannable changeText(String content) {
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        ClickableSpan rule = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(StartActivity.this, RuleActivity.class);
                // SINGLE_TOP reuses a RuleActivity already at the top instead of stacking another
                // copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.mColor));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan ysxy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    // Any exception from parsing or starting the view intent, such as no app able
                    // to open the address, is caught and only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.ysxy));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Both links are drawn in the app color with no underline.
                ds.setColor(getResources().getColor(R.color.mColor));
                ds.setUnderlineText(false);
            }
        };
        // The ranges are fixed character offsets into the layout text, 8 and 6 characters long. If
        // the text is shorter than 157 characters, setSpan throws, so editing that string means
        // moving these offsets onto the link words.
        text.setSpan(rule, 142, 150, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(ysxy, 151, 157, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

}
