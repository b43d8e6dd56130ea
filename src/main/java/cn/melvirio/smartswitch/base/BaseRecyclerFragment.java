package cn.melvirio.smartswitch.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that is one RecyclerView over dataList. The subclass gives the layout manager and the
 * adapter, and may give a decoration (asked for after the adapter exists).
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment {

    protected RecyclerView recyclerView;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    protected List<T> dataList = new ArrayList<>();

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        recyclerView.setLayoutManager(initLayoutManager());
        adapter = initAdapter();
        RecyclerView.ItemDecoration decoration = initItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
        setRecyclerView();
    }

    public abstract RecyclerView.LayoutManager initLayoutManager();

    public abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

    /** Null means no decoration. */
    public RecyclerView.ItemDecoration initItemDecoration() {
        return null;
    }

    /** Runs once the list is set up, for further settings of recyclerView. */
    protected void setRecyclerView() {
    }

    /** MainFragment's 添加 button calls this on the page shown. */
    public void addData() {
    }
}
