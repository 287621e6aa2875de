/*
 * Hosts CleanFragment in its fragment_container each time this page becomes visible, reusing one
 * CleanFragment instance so its fields persist between visits. CleanFragment can swap itself out
 * of that same container for a ScanFragment. On detach, reflection clears the child fragment
 * manager.
 */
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

public class CleanScanFragment extends Fragment {
    private String logTag = CleanScanFragment.class.getSimpleName();
    CleanFragment cleanFragment = null;
    ScanFragment scanFragment = null;
    android.support.v4.app.FragmentTransaction fragmentTransaction = null;

    /**
     * Sets the Fragment field mChildFragmentManager to null on detach, by reflection. If the field
     * is missing or inaccessible, the check fails with a RuntimeException.
     */
    @Override
    public final void onDetach()
    {
        super.onDetach();
        try
        {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // The inflated layout must contain the id fragment_container, which the replace
        // transactions in setUserVisibleHint use.
        return inflater.inflate(R.layout.fragment_network, null);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser)
        {
            // Sets the application-wide canBack flag before putting CleanFragment in the
            // container.
            TVMgrApplication.canBack = true;
            if(cleanFragment == null)
                cleanFragment = new CleanFragment();
            Fragment currentFragment = cleanFragment;
            android.support.v4.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, currentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            try {
                // cleanFragment is removed only when scanFragment has been assigned; any exception
                // from the transaction is printed and swallowed.
                if (scanFragment != null) {
                    android.support.v4.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    System.out.println("ft:" + fragmentTransaction);
                    fragmentTransaction.remove(cleanFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        StatisticsUtil.onPageStart(logTag);
    }

    @Override
    public final void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(logTag);
    }

}
