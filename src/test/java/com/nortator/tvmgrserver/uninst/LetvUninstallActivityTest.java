package com.nortator.tvmgrserver.uninst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.nortator.tvmgrserver.IntentDispatchActivity;
import com.nortator.tvmgrserver.LetvUninstallActivity;
import com.nortator.tvmgrserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LetvUninstallActivityTest {

    @Test
    public void typeId106OpensTheAppGrid() throws Exception {
        // The app is installed before dispatch, so the grid holds exactly this one user app.
        UninstallFragmentTest.installApp("com.example.chess", "Chess");
        Intent dispatch = new Intent(RuntimeEnvironment.getApplication(), IntentDispatchActivity.class)
                .putExtra("from", "launcher").putExtra("typeId", "106");
        // Only create() runs, because the dispatcher starts its target during onCreate.
        Activity dispatcher = Robolectric.buildActivity(IntentDispatchActivity.class, dispatch).create().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(LetvUninstallActivity.class.getName(), next.getComponent().getClassName());

        // The forwarded intent is used, so the uninstall screen sees the same extras the
        // dispatcher passed on.
        Activity activity = Robolectric.buildActivity(LetvUninstallActivity.class, next).setup().get();
        // The list loads on a thread, so the looper is idled until the loading view hides.
        UninstallFragmentTest.idleUntilLoaded(activity.findViewById(R.id.lin_loading));
        GridView grid = (GridView) activity.findViewById(R.id.gridview_applist);
        assertEquals(1, grid.getAdapter().getCount());
        TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.appmanager_name);
        assertEquals("Chess", name.getText().toString());
    }
}
