/*
 * Hosts the network page and places a NetworkInitFragment into its fragment_container through the
 * child fragment manager whenever the page becomes visible. The same NetworkInitFragment instance
 * is reused across visibility changes. onDetach nulls the support Fragment's private child manager
 * field by reflection, so a fresh child manager is used after a later attach.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import java.lang.reflect.Field;

public class NetworkFragment extends Fragment {

    private String TAG = NetworkFragment.class.getSimpleName();

    android.support.v4.app.FragmentTransaction transaction = null;
    NetworkInitFragment initFragment = null;
    NetworkSpeedFragment speedFragment = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network, null);
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // Clear Fragment's private field "mChildFragmentManager" through reflection
        try {
            // Depends on the support library's private field name; if the field cannot be found or
            // set, the failure is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // commitAllowingStateLoss lets the replace run even after the activity state was saved, at
        // the cost of that change not being restored.
        if (isVisibleToUser) {
            if (initFragment == null) {
                initFragment = new NetworkInitFragment();
            }

            android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, initFragment);
            ft.commitAllowingStateLoss();
        } else {
            try{
                // initFragment is removed only when speedFragment is set; any exception here is
                // printed and ignored.
                if(speedFragment != null) {
                    android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    System.out.println("ft:" + ft);
                    ft.remove(initFragment);
                    ft.commitAllowingStateLoss();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(TAG);
    }


    @Override
    public final void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(TAG);
    }

}
