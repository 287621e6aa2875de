// Stand-in for the plug-in host's ProxyFragment (not served): no plug-in is loaded, so the
// remote fragment stays null.
package com.letv.plugin.pluginloader.fragment;

import android.app.Fragment;
import android.content.Context;

public class ProxyFragment extends Fragment {
    protected Object mRemoteFragment;

    protected void createRemoteFragment(Context context) {
    }
}
