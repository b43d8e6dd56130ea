/*
 * A TextView that counts from a start number string to an end number string, showing each value
 * between a prefix and a suffix. setNumberString cancels any running animator, stores both strings
 * and asks checkNumString whether they form an integer or decimal pair, which also sets isInt for
 * format to read later. A pair that fails the check is shown unchanged. Otherwise start either
 * shows the formatted end value at once or runs a ValueAnimator over BigDecimal values, formatting
 * every frame, and detaching from the window cancels it.
 */
package cn.melvirio.aframework.widget.text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数据增长滚动动画TextView
 * 支持数字最大支持String 精度1  0.1  0.01  ...
 */
@SuppressLint("AppCompatCustomView")
public class NumberAnimTextView extends TextView {

    /**
     * mNumEnd stays null until setNumberString is first called.
     */
    private String mNumStart = "0",//起始位数值
            mNumEnd,//结束位数值
            mPrefixString = "",//数值前缀字符串
            mPostfixString = "";//数值后缀字符串
    private long mDuration = 2000;//默认时间2S
    /**
     * Only checkNumString writes this and only format reads it, so format reflects whichever pair
     * was checked last.
     */
    private boolean isInt;//是否是Int类型的数
    private boolean mIsEnableAnim = true;//是否启用数字变化动画
    private ValueAnimator animator;//值变化器

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //开始滚动
    public void setNumberString(String numberEnd) {
        setNumberString("0", numberEnd);
    }

    //开始滚动
    public void setNumberString(String numberStart, String numberEnd) {
        // A running animation would keep writing its own values over the new ones.
        if (animator != null) {
            // Cancelling a ValueAnimator also fires onAnimationEnd, so the old end text is written
            // once before the new fields are set below.
            animator.cancel();
        }
        this.mNumStart = numberStart;
        this.mNumEnd = numberEnd;
        // When neither pattern matches, the end string is shown as given, with no grouping or
        // rounding; "3" to "1.5" fails both checks and shows "1.5".
        if (checkNumString(numberStart, numberEnd)) {
            start();
        } else {
            this.setText(mPrefixString + numberEnd + mPostfixString);
        }
    }

    //设置是否启用数字变化动画
    public void setEnableAnim(boolean enableAnim) {
        this.mIsEnableAnim = enableAnim;
    }

    /**
     * 设置动画时间
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * 设置数值前缀
     */
    public void setPrefixString(String prefix) {
        this.mPrefixString = prefix;
    }

    /**
     * 设置数值后缀
     */
    public void setPostfixString(String postfix) {
        this.mPostfixString = postfix;
    }

    private boolean checkNumString(String numberStart, String numberEnd) {

        // \-?  判断是否有符号位
        // \d  判断是否是数字
        // *   表示数字出现的次数

        //1. 判断是否是 整形
        isInt = numberEnd.matches("-?\\d+") && numberStart.matches("-?\\d+");

        if (isInt) {
            return true;
        }

        //2. 判断是否是 浮点型
        // [1-9]     表示第一位为1到9的数字
        // \d        表示数字
        // *         表示数字出现的次数
        // \\.       表示小数点
        // |         表示  或操作符
        // 0.\\d*    表示 0.开头跟 数字 也就 小于1的小数

        //判断起始值是否为0,是的情况下 判断结束值
        if ("0".equals(numberStart) && numberEnd.matches("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*")) {
            return true;
        }

        //3.起始值和结束值都是 浮点数
        return numberEnd.matches("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*")
                && numberStart.matches("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*");

    }

    //开始动画
    private void start() {

        if (!mIsEnableAnim) {
            // With animation off, the end value goes through the same formatting the frames would
            // use.
            setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
            return;
        }

        // The evaluator moves linearly between the BigDecimal values, and the interpolator
        // reshapes the fraction so the count starts slowly and ends slowly.
        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(mNumStart), new BigDecimal(mNumEnd));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal runningValue = (BigDecimal) animation.getAnimatedValue();

                setText(mPrefixString + format(runningValue) + mPostfixString);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last text is the raw end string, so an integer end of "1234" is finally
                // shown as "1234" after frames showed grouped values such as "1,233".
                NumberAnimTextView.this.setText(mPrefixString + mNumEnd + mPostfixString);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here also runs the end listener, so the view is left showing the end value.
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 精度计算
     */
    private String format(BigDecimal runningValue) {
        StringBuilder formatBuilder = new StringBuilder();
        if (isInt) {//对 Int 型数据格式化
            // Groups thousands with no fraction, so 1234567 becomes "1,234,567".
            formatBuilder.append("#,###");
        } else { //对浮点型数据进行格式化  比如我们想精度为小数点后两位
            //分别对起始值和结束值进行解析, 取精度最高的位数
            String[] startPointArray = mNumStart.split("\\.");
            String[] endPointArray = mNumEnd.split("\\.");

            // Whichever value has more fraction digits wins, and a tie goes to the end value.
            // "1.234" to "2.5" gives precision 3.
            startPointArray = startPointArray.length > 1 && (endPointArray.length < 2
                    || startPointArray[1].length() > endPointArray[1].length()) ? startPointArray : endPointArray;

            // Stays 0 when no value has fraction digits; "1." splits into a single part, so the
            // pattern is plain "#,##0".
            int precision = 0;

            if (startPointArray.length > 1 && startPointArray[1] != null) {
                precision = startPointArray[1].length();
            }
            formatBuilder.append("#,##0");
            // For "0" to "2.50", precision is 2 and the pattern is "#,##0.00", so a frame value of
            // 1.2345 is shown as "1.23".
            if (precision > 0) {
                formatBuilder.append(".");
                for (int i = 0; i < precision; i++) {
                    formatBuilder.append("0");
                }
            }

        }
        //按拼好的规则格式化数值
        return new DecimalFormat(formatBuilder.toString()).format(runningValue);
    }

    //估值器
    private static class BigDecimalEvaluator implements TypeEvaluator {


        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // Returns start + (end - start) * fraction; from 0 to 100 at fraction 0.5 this gives
            // 50.
            BigDecimal start = (BigDecimal) startValue;
            BigDecimal end = (BigDecimal) endValue;

            BigDecimal result = end.subtract(start);
            // new BigDecimal(float) takes the float's exact binary value, so results usually carry
            // many digits that only format trims.
            result = result.multiply(new BigDecimal(fraction));
            result = result.add(start);
            return result;
        }
    }


}
