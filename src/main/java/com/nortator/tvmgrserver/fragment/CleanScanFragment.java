package com.nortator.tvmgrserver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import java.lang.reflect.Field;

/**
 * Container page that hosts CleanFragment in fragment_container while it is visible.
 */
public class CleanScanFragment extends Fragment {
    private String logTag = CleanScanFragment.class.getSimpleName();
    CleanFragment cleanFragment = null;
    ScanFragment scanFragment = null;
    android.support.v4.app.FragmentTransaction fragmentTransaction = null;

    /**
     * Sets the Fragment field "E" to null on detach, by reflection. If the field is missing or
     * inaccessible, the check fails with a RuntimeException.
     */
    @Override
    public final void a()
    {
        super.a();
        try
        {
            Field field = Fragment.class.getDeclaredField("E");
            field.setAccessible(true);
            field.set(this, null);
            return;
        }
        catch(NoSuchFieldException nosuchfieldexception)
        {
            throw new RuntimeException(nosuchfieldexception);
        }
        catch(IllegalAccessException illegalaccessexception)
        {
            throw new RuntimeException(illegalaccessexception);
        }
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        return inflater.inflate(R.layout.fragment_network, null);
    }

    @Override
    public final void c(boolean isVisibleToUser)
    {
        super.c(isVisibleToUser);

        if(isVisibleToUser)
        {
            TVMgrApplication.canBack = true;
            // Reuses one CleanFragment, so its state carries over between times the page is shown.
            if(cleanFragment == null)
                cleanFragment = new CleanFragment();
            Fragment currentFragment = cleanFragment;
            android.support.v4.app.FragmentTransaction fragmentTransaction = j().a();
            fragmentTransaction.a(R.id.fragment_container, currentFragment);
            fragmentTransaction.a();
            fragmentTransaction.c();
        } else {
            try {
                // scanFragment is never assigned in this class, so this block runs only if
                // something else sets it.
                if (scanFragment != null) {
                    android.support.v4.app.FragmentTransaction fragmentTransaction = j().a();
                    System.out.println("ft:" + fragmentTransaction);
                    fragmentTransaction.a(cleanFragment);
                    fragmentTransaction.c();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void t()
    {
        super.t();
        StatisticsUtil.onPageStart(logTag);
    }

    @Override
    public final void u() {
        super.u();
        StatisticsUtil.onPageEnd(logTag);
    }

}
