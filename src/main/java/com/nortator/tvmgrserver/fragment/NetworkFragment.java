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

    android.support.v4.app.t transaction = null;
    NetworkInitFragment initFragment = null;
    NetworkSpeedFragment speedFragment = null;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network, null);
        return view;
    }

    @Override
    public final void a() {
        super.a();

        // Clear Fragment's private field "E" through reflection
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("E");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void c(boolean isVisibleToUser) {
        super.c(isVisibleToUser);
        if (isVisibleToUser) {
            if (initFragment == null) {
                initFragment = new NetworkInitFragment();
            }

            android.support.v4.app.t ft = j().a();
            ft.a(R.id.fragment_container, initFragment);
            ft.a();
            ft.c();
        } else {
            try{
                if(speedFragment != null) {
                    android.support.v4.app.t ft = j().a();
                    System.out.println("ft:" + ft);
                    ft.a(initFragment);
                    ft.c();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void t() {
        super.t();
        StatisticsUtil.onPageStart(TAG);
    }


    @Override
    public final void u() {
        super.u();
        StatisticsUtil.onPageEnd(TAG);
    }

}
