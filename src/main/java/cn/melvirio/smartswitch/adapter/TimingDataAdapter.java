/*
 * Binds each TimingData to a row of item_timing_data: the Id through API.format16To10, the week
 * name, and the start and end times as stored strings. Edit and delete are registered as child
 * clicks for the owning screen. The layoutResId argument is ignored, so the row layout is fixed.
 */
package cn.melvirio.smartswitch.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.bean.TimingData;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TimingDataAdapter extends BaseQuickAdapter<TimingData, BaseViewHolder> {

    public TimingDataAdapter(int layoutResId, @Nullable List<TimingData> data) {
        super(R.layout.item_timing_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimingData item) {
        helper.setText(R.id.tv_data_id, API.format16To10(item.Id));
        helper.setText(R.id.tv_week_name, item.WeekName);
        helper.setText(R.id.tv_start_time, item.StartTimeTiming);
        helper.setText(R.id.tv_end_time, item.EndTimeTiming);
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_del);
    }
}
