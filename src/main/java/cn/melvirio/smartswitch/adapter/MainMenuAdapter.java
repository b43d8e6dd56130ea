/*
 * Renders each MainMenu entry in item_main_menu as an icon from its drawable resource id and a
 * name label. No child clicks are registered, so taps have to be handled as whole-item clicks. The
 * layoutResId argument is ignored.
 */
package cn.melvirio.smartswitch.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.bean.MainMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainMenuAdapter extends BaseQuickAdapter<MainMenu, BaseViewHolder> {

    public MainMenuAdapter(int layoutResId, @Nullable List<MainMenu> data) {
        super(R.layout.item_main_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMenu item) {
        helper.setImageResource(R.id.iv_menu, item.imageResId);
        helper.setText(R.id.tv_menu, item.name);
    }
}
