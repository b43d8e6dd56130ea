/*
 * Binds each TempData to a row of item_temp_data showing the device type, the temperature type and
 * a temperature text whose form depends on TempType. Edit and delete are registered as child
 * clicks.
 */
package cn.melvirio.smartswitch.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.bean.TempData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TempDataAdapter extends BaseQuickAdapter<TempData, BaseViewHolder> {

    public TempDataAdapter(int layoutResId, @Nullable List<TempData> data) {
        super(R.layout.item_temp_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TempData item) {
        helper.setText(R.id.tv_device_type, item.DeviceTypeName);
        helper.setText(R.id.tv_temp_type, item.TempTypeName);
        // TempType "1" shows a single value: Temp "25" gives "25℃". TempType "2" shows a range:
        // TempLow "20" and TempHigh "30" give "20-30℃". Any other value, null included, leaves
        // tv_temp as it was.
        if (TextUtils.equals(item.TempType, "1")) {
            helper.setText(R.id.tv_temp, item.Temp + "℃");
        } else if (TextUtils.equals(item.TempType, "2")) {
            helper.setText(R.id.tv_temp, item.TempLow + "-" + item.TempHigh + "℃");
        }
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_del);
    }
}
