package com.nortator.tvmgrserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortator.tvmgrserver.dao.AppCacheDbService;
import com.nortator.tvmgrserver.dao.AppCacheEntity;
import com.ralsatro.statis.Statis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TVMgrApplicationTest {

    @Test
    public void startUpWorkIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TVMgrApplication);
        assertEquals(app, TVMgrApplication.appContext);
        assertNotNull(Statis.getAppContext());
        assertTrue(new java.io.File(TVMgrApplication.picDirPath).isDirectory());

        AppCacheDbService service = AppCacheDbService.getInstance(app);
        long id = service.saveEntity(new AppCacheEntity(null, "com.example.app", "cache", null));
        assertEquals("com.example.app", service.loadEntity(id).getPackage_name());
    }
}
