/*
 * Binds each TimingLoopData to a row of item_timing_loop_data that combines two time ranges. The
 * timing start and end fill the first pair of cells and the loop start and end fill the second.
 * The row also shows the Id through API.format16To10 and the week name. Edit and delete are
 * registered as child clicks, and the layoutResId argument is ignored.
 */
package cn.melvirio.smartswitch.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.bean.TimingLoopData;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TimingLoopDataAdapter extends BaseQuickAdapter<TimingLoopData, BaseViewHolder> {

    public TimingLoopDataAdapter(int layoutResId, @Nullable List<TimingLoopData> data) {
        super(R.layout.item_timing_loop_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimingLoopData item) {
        helper.setText(R.id.tv_data_id, API.format16To10(item.Id));
        helper.setText(R.id.tv_week_name, item.WeekName);
        helper.setText(R.id.tv_start_time1, item.StartTimeTiming);
        helper.setText(R.id.tv_end_time1, item.EndTimeTiming);
        helper.setText(R.id.tv_start_time2, item.StartTimeStrLoop);
        helper.setText(R.id.tv_end_time2, item.EndTimeStrLoop);
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_del);
    }
}
