package com.nortator.tvmgrserver.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.tvmgrserver.update.UpdateInforFragment;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, BaseActivity.SceneListener {
	private BaseActivity hostActivity;
	private boolean userVisible = false;
	private boolean viewCreated = false;
	private boolean pendingStart = false;
	private boolean visibleShown = false;
	private boolean paused = false;
	private DialogFragment dialog;

	/**
	 * 点击事件封装
	 * 
	 * @param v
	 */
	public abstract void onClickEvent2(View v);

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.a(inflater, container, savedInstanceState);
	}

	@Override
	public final void a() {
		super.a();
		hostActivity.removeSceneListener(this);
		hostActivity = null;
	}

	@Override
	public void a(Activity activity) {
		super.a(activity);
		hostActivity = (BaseActivity) activity;
		hostActivity.addSceneListener(this);
	}

	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		viewCreated = true;
		s();
	}

	@Override
	public final void c(boolean isVisibleToUser) {
		super.c(isVisibleToUser);
		if (isVisibleToUser) {
			if (!userVisible && viewCreated) {
				userVisible = true;
			}
			if (this instanceof UpdateInforFragment) {
				StatisticsUtil.onPageStart(this.getClass().getSimpleName());
			}
			visibleShown = true;
		} else {
			userVisible = false;
			if (visibleShown && this instanceof UpdateInforFragment) {
				StatisticsUtil.onPageEnd(this.getClass().getSimpleName());
			}
			visibleShown = false;
		}
	}

	@Override
	public final void d() {
		super.d();
		viewCreated = false;
	}

	@Override
	public void onClick(View v) {
		onClickEvent2(v);
	}

	@Override
	public final void t() {
		super.t();
		if (!userVisible && o()) {
			userVisible = true;
		}
		if (this instanceof UpdateInforFragment && visibleShown && paused) {
			StatisticsUtil.onPageStart(this.getClass().getSimpleName());
		}
		paused = false;

	}

	@Override
	public final void u() {
		super.u();
		if (this instanceof UpdateInforFragment && visibleShown) {
			StatisticsUtil.onPageEnd(this.getClass().getSimpleName());
		}
		paused = true;

	}

	@Override
	public final void v() {
		if (dialog != null) {
			try {
				dialog.dismissAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.v();
	}

}
