/*
 * Binds each BellData to a row of item_bell_data: the Id passed through API.format16To10, the week
 * name, the start time, and the bell time with a trailing "s". Edit and delete are registered as
 * child clicks, which the owning screen handles through the adapter's child-click listener.
 */
package cn.melvirio.smartswitch.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.bean.BellData;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BellDataAdapter extends BaseQuickAdapter<BellData, BaseViewHolder> {

    public BellDataAdapter(int layoutResId, @Nullable List<BellData> data) {
        // The layoutResId argument is not used; the row layout is always item_bell_data.
        super(R.layout.item_bell_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BellData item) {
        helper.setText(R.id.tv_data_id, API.format16To10(item.Id));
        helper.setText(R.id.tv_week_name, item.WeekName);
        helper.setText(R.id.tv_start_time, item.StartTimeBell);
        // A BellTime of 10 shows as "10s".
        helper.setText(R.id.tv_end_time, item.BellTime + "s");
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_del);
    }
}
