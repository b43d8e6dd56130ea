/*
 * Builds a title bar View in code and stores it in the inherited view field for AfActivity to
 * place above the content. Only the Builder can create it: it collects the back image id and the
 * title and passes both to the private constructor. That constructor stacks a full-width centred
 * title and, when an image id is given, a square back button in one FrameLayout.
 */
package cn.melvirio.aframework.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Coloured bar with a back image on the left (tapping it closes the activity) and a centred title.
 */
public class DefaultTitlebar extends BaseTitlebar {

    private DefaultTitlebar(final Activity activity, int backImage, CharSequence title) {
        // 48dp in pixels, e.g. 144 at density 3; it is the bar height, the back button's side and
        // the title's side padding.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout bar = new FrameLayout(activity);
        bar.setBackgroundColor(Color.rgb(0x00, 0x79, 0x8C));
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        // Equal padding on both sides keeps the text from running under the back button while it
        // stays centred across the whole bar.
        tvTitle.setPadding(size, 0, size, 0);
        tvTitle.setSingleLine();
        bar.addView(tvTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size));
        // 0, the Builder's value when setBackImage is never called, means no back button.
        if (backImage != 0) {
            ImageView ivBack = new ImageView(activity);
            ivBack.setImageResource(backImage);
            ivBack.setScaleType(ImageView.ScaleType.CENTER);
            ivBack.setContentDescription("返回");
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            // Added after the title, so it lies on top and receives the taps within its square.
            bar.addView(ivBack, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        view = bar;
    }

    public static class Builder {

        private final Activity activity;
        private int backImage;
        private CharSequence title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Drawable id of the back image. */
        public Builder setBackImage(int backImage) {
            this.backImage = backImage;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DefaultTitlebar create() {
            return new DefaultTitlebar(activity, backImage, title);
        }
    }
}
