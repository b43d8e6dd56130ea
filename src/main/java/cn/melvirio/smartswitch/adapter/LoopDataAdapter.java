/*
 * Binds each LoopData to a row of item_loop_data. Unlike the timing lists, the row shows only the
 * start and end time strings, with no Id or week name. Edit and delete are registered as child
 * clicks for the owning screen, and the layoutResId argument is ignored.
 */
package cn.melvirio.smartswitch.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.bean.LoopData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LoopDataAdapter extends BaseQuickAdapter<LoopData, BaseViewHolder> {

    public LoopDataAdapter(int layoutResId, @Nullable List<LoopData> data) {
        super(R.layout.item_loop_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoopData item) {
        helper.setText(R.id.tv_start_time, item.StartTimeStrLoop);
        helper.setText(R.id.tv_end_time, item.EndTimeStrLoop);
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_del);
    }
}
