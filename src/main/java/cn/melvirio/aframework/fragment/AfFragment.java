package cn.melvirio.aframework.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.presenter.BasePresenter;

import zm.bus.event.BusProvider;

/**
 * Base of every page: rootView = initFragment(...), then initView(rootView), then initData() once
 * the activity is created. It is registered on the app's event bus from onCreate to onDestroy,
 * so its @Subscribe methods get the events posted meanwhile.
 */
public abstract class AfFragment<P extends BasePresenter> extends Fragment {

    protected Activity mActivity;
    protected View rootView;
    /** Child fragment manager, for pages shown inside this one. */
    protected FragmentManager mFragmentManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentManager = getChildFragmentManager();
        rootView = initFragment(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public abstract View initFragment(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    public void initView(View parent) {
    }

    public void initData() {
    }

    public void showLoading(CharSequence msg) {
        if (mActivity instanceof AfActivity) {
            ((AfActivity<?>) mActivity).showLoading(msg);
        }
    }

    public void dismissLoading() {
        if (mActivity instanceof AfActivity) {
            ((AfActivity<?>) mActivity).dismissLoading();
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
