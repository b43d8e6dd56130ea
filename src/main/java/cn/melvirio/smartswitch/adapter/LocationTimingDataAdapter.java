/*
 * Binds each LocationTimingData to a row of item_location_timing_data: the Id through
 * API.format16To10, the week name, and start and end times. Each time has the item's getSunText1
 * or getSunText2 text appended. Edit and delete are registered as child clicks for the owning
 * screen. The layoutResId argument is ignored.
 */
package cn.melvirio.smartswitch.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.bean.LocationTimingData;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocationTimingDataAdapter extends BaseQuickAdapter<LocationTimingData, BaseViewHolder> {

    public LocationTimingDataAdapter(int layoutResId, @Nullable List<LocationTimingData> data) {
        super(R.layout.item_location_timing_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationTimingData item) {
        helper.setText(R.id.tv_data_id, API.format16To10(item.Id));
        helper.setText(R.id.tv_week_name, item.WeekName);
        helper.setText(R.id.tv_start_time, item.StartTimeTiming + item.getSunText1());
        helper.setText(R.id.tv_end_time, item.EndTimeTiming + item.getSunText2());
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_del);
    }
}
