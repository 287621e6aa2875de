package com.nortator.tvmgrserver.phone;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.letv.tvinput.TVInputService;
import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.quadatec.aidl.control.CtrlService;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** Registers the TV's services (stand-ins in stubs/) with the host, so TVManagerService's binds reach them. */
public final class VendorServices {

	/**
	 * A bind succeeds only when its intent has exactly this action and package. The binders come
	 * from fresh instances that never run a service lifecycle. This must run before
	 * TVManagerService is created.
	 */
	public static void register(Application app) {
		ShadowApplication shadow = Shadows.shadowOf(app);
		shadow.setComponentNameAndServiceForBindServiceForIntent(
				new Intent(TVManagerService.ACTION_CTRL).setPackage(TVManagerService.PACKAGE_CTRL),
				new ComponentName(TVManagerService.PACKAGE_CTRL, CtrlService.class.getName()),
				new CtrlService().onBind(null));
		shadow.setComponentNameAndServiceForBindServiceForIntent(
				new Intent(TVManagerService.ACTION_TVINPUT).setPackage(CommonUtil.PACKAGENAME_TVINPUT),
				new ComponentName(CommonUtil.PACKAGENAME_TVINPUT, TVInputService.class.getName()),
				new TVInputService().onBind(null));
	}
}
