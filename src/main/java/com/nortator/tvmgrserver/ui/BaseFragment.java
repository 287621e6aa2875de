/*
 * Base for fragments hosted by a BaseActivity: on attach it registers as the host's scene listener
 * and unregisters on detach. It tracks whether its view exists and whether the page is shown via
 * setUserVisibleHint. For UpdateInforFragment only, it reports page start and end to
 * StatisticsUtil, pairing each end with an earlier start across visibility changes and
 * pause/resume. Clicks go to the subclass's onClickEvent2.
 */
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		hostActivity.removeSceneListener(this);
		hostActivity = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a BaseActivity.
		hostActivity = (BaseActivity) activity;
		hostActivity.addSceneListener(this);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewCreated = true;
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// userVisible becomes true here only after onActivityCreated; otherwise onResume sets
			// it later from getUserVisibleHint.
			if (!userVisible && viewCreated) {
				userVisible = true;
			}
			if (this instanceof UpdateInforFragment) {
				StatisticsUtil.onPageStart(this.getClass().getSimpleName());
			}
			// Remembers that the page was shown, so the hide branch and onPause send an end only
			// after a start.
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
	public final void onDestroyView() {
		super.onDestroyView();
		viewCreated = false;
	}

	@Override
	public void onClick(View v) {
		onClickEvent2(v);
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (!userVisible && getUserVisibleHint()) {
			userVisible = true;
		}
		// A start is sent on resume only after a pause while shown; on the first resume paused is
		// false, so the start already sent from setUserVisibleHint is not doubled.
		if (this instanceof UpdateInforFragment && visibleShown && paused) {
			StatisticsUtil.onPageStart(this.getClass().getSimpleName());
		}
		paused = false;

	}

	@Override
	public final void onPause() {
		super.onPause();
		if (this instanceof UpdateInforFragment && visibleShown) {
			StatisticsUtil.onPageEnd(this.getClass().getSimpleName());
		}
		paused = true;

	}

	@Override
	public final void onDestroy() {
		if (dialog != null) {
			try {
				dialog.dismissAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

}
