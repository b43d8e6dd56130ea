/*
 * Shows the function menu as a three-column grid of seven entries whose ids 1 to 7 match the
 * function types used by MainFragment.switchFunction. A tap is refused until a Bluetooth device is
 * connected; otherwise the entry's id is passed to MainActivity.switchFunction.
 */
package cn.melvirio.smartswitch.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.MainActivity;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.adapter.MainMenuAdapter;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.base.BaseRecyclerFragment;
import cn.melvirio.smartswitch.bean.MainMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration3;

public class MainMenuFragment extends BaseRecyclerFragment<MainMenu> implements BaseQuickAdapter.OnItemClickListener {

	@Override
	protected void setRecyclerView() {
		recyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new GridLayoutManager(mActivity, 3);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		GridItemDecoration3 decoration = new GridItemDecoration3(mActivity, adapter, false);
		decoration.setDecorationColorRes(R.color.colorDivider);
		decoration.setDecorationHeight(0.6f);
		return decoration;
	}

	@Override
	public BaseQuickAdapter<MainMenu, BaseViewHolder> initAdapter() {
		// The adapter is built on the shared dataList, which initData fills later.
		MainMenuAdapter adapter = new MainMenuAdapter(0, dataList);
		adapter.setOnItemClickListener(this);
		return adapter;
	}

	@Override
	public void initData() {
		// These ids are the function numbers passed on when an entry is tapped, so their order
		// must match the page types and titles in MainFragment.
		dataList.add(new MainMenu(1, R.drawable.icon_timing, "定时"));
		dataList.add(new MainMenu(2, R.drawable.icon_loop, "循环"));
		dataList.add(new MainMenu(3, R.drawable.icon_timing_loop, "定时+循环"));
		dataList.add(new MainMenu(4, R.drawable.icon_bell, "打铃"));
		dataList.add(new MainMenu(5, R.drawable.icon_temp, "温控"));
		dataList.add(new MainMenu(6, R.drawable.icon_location, "经纬度定时开关"));
		dataList.add(new MainMenu(7, R.drawable.icon_switch, "普通开关"));
		adapter.setNewData(dataList);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Blocks every function, including the normal switch, until MyApplication.bleDevice is set
		// by a successful connection.
		if (MyApplication.bleDevice == null) {
			AtyUtils.showShort(mActivity, "请先连接蓝牙设备", false);
			return;
		}
		MainMenu menu = dataList.get(position);
		((MainActivity) mActivity).switchFunction(menu.id);
	}
}
