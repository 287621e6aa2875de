/*
 * Singleton that shows a floating circle overlay reporting memory use before and after a cleanup,
 * above a strip of icons from running launchable apps. getInstance stores the context, window
 * manager and screen size in static fields. show() calls getView(), which runs init(). init()
 * reads the starting percent, starts the background clean, rebuilds the static listItem and icons
 * in that order, and configures the view. The clean thread posts SET_NUM to the main-looper
 * handler, which pushes the new percent into the view. The view's callback broadcasts a close
 * action, and dismiss() removes the overlay.
 */
package com.nortator.tvmgrserver.views;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView.ScaleType;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.messaging.HandlerRegistry;
import com.nortator.tvmgrserver.utils.ApkUtils;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.MemoryUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CleanWindowManager implements MyCleanSurfaceView.ICircleViewInterface
{

	/**
	 * Crop mode used by getAppIcon when scaling each icon; CENTER_CROP takes the centered source
	 * region.
	 */
	private ScaleType mScaleType = ScaleType.CENTER_CROP;

	private String bitName = "app.png";

	/**
	 * Used-memory percentages: before is read in init, after is written by the clean thread and
	 * read by mHandler.
	 */
	private int before = 0;
	int after = 0;
	private String greenColor = "#028208";
	private String blueColor = "#0079FE";
	private String orangeColor = "#CD661D";

	private String yellowColor = "#e6e30b";
	private String redColor = "#e6340b";

	/**
	 * Handed to the view unchanged in this order, so the view decides how each color maps to a
	 * usage level.
	 */
	private String[] colors =
	{ greenColor, yellowColor,
			redColor };

	private static WindowManager winManager;
	private WindowManager.LayoutParams params;
	private static int displayWidth;
	private static int displayHeight;

	private static float innerCircleRadius = 60;
	private static float innerRingWidth = 12;
	private static float outerRingWidth = 4;
	private static float viewWidth = 350;
	/**
	 * With the defaults, 60 + 12 + 4 + 5 = 81, so the center sits 81 units from the top;
	 * circleCenterX = 350 - 81 = 269, which keeps the outer ring inside a 350-unit-wide view.
	 */
	private static float circleCenterY = innerCircleRadius + innerRingWidth + outerRingWidth + 5;
	private static float circleCenterX = viewWidth - circleCenterY;

	static Context context;

	private static Bitmap[] icons;

	private static CleanWindowManager manager;

	/**
	 * Written by getRunningProcessList and read by getAppIcon and getAllAppBitmap; icons[i]
	 * matches listItem[i] only after getAppIcon has run on the same list.
	 */
	private static List<HashMap<String, Object>> listItem = null;

	final public static int CMD_STOP_SERVICE = 0;
	private static final int SET_NUM = 234;
	MemoryUtils memory;
	ApkUtils apkUtil;

	private CleanWindowManager()
	{
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 48 dp gives 48 * 1.5 + 0.5 = 72.5, cast to 72.
	 * Needs the static context, so getInstance must have run first.
	 */
	public static int dip2px(float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private Bitmap[] getAppIcon()
	{
		// On an empty or null list the previous icons array is returned unchanged.
		if (listItem != null && listItem.size() > 0)
		{
			icons = new Bitmap[listItem.size()];
			int width = 48;
			int widthDip = dip2px(width);
			for (int i = 0; i < listItem.size(); i++)
			{
				// Each icon goes through four stages: rounded drawable, full-size bitmap,
				// center-cropped square of 48 dp, then corners clipped to a radius of 10.
				Drawable drawable = RoundedDrawable.fromDrawable((Drawable) listItem.get(i).get("AppIcon"));
				Bitmap bitmap = drawableToBitmap(drawable);
				Bitmap scaleBitmap = createScaledBitmap(bitmap, widthDip, widthDip, mScaleType);
				Bitmap fin = getRoundedCornerBitmap(scaleBitmap, 10);
				icons[i] = fin;
			}
		}
		return icons;
	}

	/**
	 * The first caller's context is kept for the life of the process; later calls ignore their
	 * argument.
	 */
	public synchronized static CleanWindowManager getInstance(Context context)
	{
		if (manager == null)
		{
			CleanWindowManager.context = context;
			winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			displayWidth = winManager.getDefaultDisplay().getWidth();
			displayHeight = winManager.getDefaultDisplay().getHeight();
			LogUtil.DebugLog("screen", "width:" + displayWidth + "\t height:" + displayHeight);
			manager = new CleanWindowManager();
		}
		return manager;
	}

	private List<HashMap<String, Object>> getRunningProcessList()
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
		PackageManager packageManager = context.getApplicationContext().getPackageManager();
		// Replaced on every call, so the list holds only the current scan, and stays empty if the
		// system returns no processes.
		listItem = new ArrayList<HashMap<String, Object>>();
		if (processList != null)
		{
			Iterator<ActivityManager.RunningAppProcessInfo> localIterator;
			ApplicationInfo appInfo = null;
			for (localIterator = processList.iterator(); localIterator.hasNext();)
			{
				ActivityManager.RunningAppProcessInfo processName = localIterator.next();
				// Only processes whose name resolves to a launchable package are kept; a missing
				// package is logged and skipped.
				Intent localIntent = packageManager.getLaunchIntentForPackage(processName.processName);
				HashMap<String, Object> item = null;
				if (localIntent != null)
				{
					try
					{
						appInfo = packageManager.getApplicationInfo(processName.processName, PackageManager.GET_META_DATA);
						item = new HashMap<String, Object>();
						item.put("AppIcon", appInfo.loadIcon(packageManager));
						item.put("AppLabel", appInfo.loadLabel(packageManager));
						item.put("AppPackageName", processName.processName);
						listItem.add(item);
					} catch (PackageManager.NameNotFoundException e1)
					{
						e1.printStackTrace();
					}
				}
			}
		}
		return listItem;
	}

	private int getSystemVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * For FIT_XY the target shrinks to keep the source aspect ratio: a 200x100 source into 72x72
	 * gives ratio 2 > 1, so height 72 / 2 = 36 and Rect(0,0,72,36). Any other mode fills the whole
	 * target.
	 */
	public static Rect calculateDstRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ScaleType paramScaleType)
	{
		Rect location = null;
		if (paramScaleType == ScaleType.FIT_XY)
		{
			float f3 = (float) paramInt1 / paramInt2;
			float f4 = (float) paramInt3 / paramInt4;
			if (f3 > f4)
			{
				int i = (int) (paramInt3 / f3);
				location = new Rect(0, 0, paramInt3, i);
			} else
			{
				int k = (int) (f3 * paramInt4);
				location = new Rect(0, 0, k, paramInt4);
			}
		} else
		{
			location = new Rect(0, 0, paramInt3, paramInt4);
		}
		return location;
	}

	/**
	 * For CENTER_CROP, picks the centered source region that matches the target's aspect ratio.
	 * For a 200x100 source and a 72x72 target, 2 > 1, so the width becomes 100 and the left edge
	 * (200 - 100) / 2 = 50, giving Rect(50,0,150,100). Other modes use the whole source.
	 */
	public static Rect calculateSrcRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ScaleType paramScaleType)
	{
		Rect localRect = null;
		if (paramScaleType == ScaleType.CENTER_CROP)
		{
			float f1 = (float) paramInt3 / paramInt4;
			float f2 = (float) paramInt1 / paramInt2;
			if (f2 > f1)
			{
				int i = (int) (paramInt2 * f1);
				int j = (paramInt1 - i) / 2;
				localRect = new Rect(j, 0, j + i, paramInt2);
			} else
			{
				int k = (int) (paramInt1 / f1);
				int m = (paramInt2 - k) / 2;
				localRect = new Rect(0, m, paramInt1, m + k);
			}
		} else
		{
			localRect = new Rect(0, 0, paramInt1, paramInt2);
		}
		return localRect;
	}

	@Override
	public void circleOverCallback(int percent)
	{
		LogUtil.DebugLog("cmd", "receive:" + percent);
		Intent intent = new Intent();
		intent.setAction("com.nortator.tvmgrserver.clean.closewindow");
		intent.putExtra("percent", percent);
		context.sendBroadcast(intent);
	}

	/**
	 * Runs on a new thread so the memory and file work stays off the main thread. The UI is
	 * updated only through mHandler.
	 */
	public void clean()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				JSONObject obj = null;
				obj = memory.cleanMemory();
				// The after value and UI update apply only when cleanMemory reports success; APK
				// deletion runs either way.
				if (obj.optBoolean("flag"))
				{
					after = memory.getUsedPercentValue();
					LogUtil.DebugLog("percent", "after clean:" + after);
					mHandler.sendEmptyMessage(SET_NUM);
				}
				apkUtil.deleteAllApk();
				// apkDir is set in init before clean() is called. APKs older than a day are
				// removed from it when external storage is mounted and the directory exists, and
				// from the app's internal files directory otherwise.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && apkDir.exists())
				{
					apkUtil.delApkOneDayBefore(apkDir.getAbsolutePath());
				}else
				{
					apkUtil.delApkOneDayBefore(TVMgrApplication.appContext.getFilesDir().getAbsolutePath());
				}

			}
		}).start();
	}

	public static Bitmap createScaledBitmap(Bitmap paramBitmap, int paramInt1, int paramInt2, ScaleType paramScaleType)
	{
		// The source and target rects come from the same scale type, so drawBitmap both crops and
		// scales in one pass.
		Rect localRect1 = calculateSrcRect(paramBitmap.getWidth(), paramBitmap.getHeight(), paramInt1, paramInt2, paramScaleType);
		Rect localRect2 = calculateDstRect(paramBitmap.getWidth(), paramBitmap.getHeight(), paramInt1, paramInt2, paramScaleType);
		Bitmap localBitmap = Bitmap.createBitmap(localRect2.width(), localRect2.height(), Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(localBitmap);
		localCanvas.drawBitmap(paramBitmap, localRect1, localRect2, new Paint(2));
		return localBitmap;
	}

	public void dismiss()
	{
		if (circleView != null)
		{
			winManager.removeView(circleView);
			circleView = null;
		}
	}

	public static Bitmap drawableToBitmap(Drawable paramDrawable)
	{
		Bitmap.Config localConfig;
		// Opacity -1 gets the smaller RGB_565 config; any other opacity needs ARGB_8888 to keep
		// alpha.
		if (paramDrawable.getOpacity() != -1)
		{
			localConfig = Bitmap.Config.ARGB_8888;
		} else
		{
			localConfig = Bitmap.Config.RGB_565;
		}
		Bitmap localBitmap = Bitmap.createBitmap(paramDrawable.getIntrinsicWidth(), paramDrawable.getIntrinsicHeight(), localConfig);
		Canvas localCanvas = new Canvas(localBitmap);
		paramDrawable.setBounds(0, 0, paramDrawable.getIntrinsicWidth(), paramDrawable.getIntrinsicHeight());
		paramDrawable.draw(localCanvas);
		return localBitmap;
	}

	public Bitmap getAllAppBitmap()
	{
		Bitmap fin = null;
		if (listItem != null)
		{
			int size = listItem.size();
			// With one icon, that icon is returned as is. With more, icons are joined left to
			// right: for 3 icons of 72 px, i=0 joins 0 and 1, i=1 adds 2, and i=2 does nothing,
			// giving 3*72 + 2*20 = 256 px. With none, the result is null.
			if (size == 1)
			{
				fin = icons[0];
			} else if (size > 1)
			{
				for (int i = 0; i < size; i++)
				{
					if (i == 0)
					{
						fin = toConformBitmap(icons[i], icons[i + 1]);
					} else if (i < size - 1)
					{
						fin = toConformBitmap(fin, icons[i + 1]);
					}
				}
			}
		}
		return fin;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap paramBitmap, float pixels)
	{
		Bitmap localBitmap = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(localBitmap);
		Paint localPaint = new Paint();
		Rect localRect = new Rect(0, 0, paramBitmap.getWidth(), paramBitmap.getHeight());
		RectF localRectF = new RectF(localRect);
		localPaint.setAntiAlias(true);
		// The rounded rect is painted first. With SRC_IN, the bitmap then keeps only the pixels
		// that fall inside it, so the corners stay transparent.
		localCanvas.drawARGB(0, 0, 0, 0);
		localPaint.setColor(-12434878);
		localCanvas.drawRoundRect(localRectF, pixels, pixels, localPaint);
		localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		localCanvas.drawBitmap(paramBitmap, localRect, localRect, localPaint);
		return localBitmap;
	}

	MyCleanSurfaceView circleView;

	public MyCleanSurfaceView getView()
	{
		// init runs on every call, so each show re-reads memory, starts a new clean and rebuilds
		// the icon strip. The layout params are built only once.
		init();
		if (params == null)
		{
			params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
			} else
			{
				params.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			params.format = 1;
			params.flags = 40;
			// Anchored to the top-right corner, 10 dp down, as a square of viewWidth dp.
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			params.width = dip2px(viewWidth);
			params.height = dip2px(viewWidth);
			params.x = dip2px(0);
			params.y = dip2px(10);
		}
		return circleView;
	}

	public void init()
	{
		memory = new MemoryUtils(context);
		apkUtil = new ApkUtils(context);
		before = memory.getUsedPercentValue();
		LogUtil.DebugLog("percent", "before clean:" + before);
		apkDir = new File(Environment.getExternalStorageDirectory(), HandlerRegistry.apkDir);
		if (circleView == null)
		{
			circleView = new MyCleanSurfaceView(context);
		}
		clean();
		getRunningProcessList();
		getAppIcon();
		circleView.setZOrderOnTop(true);
		circleView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		circleView.setCircleAttribute(circleCenterX, circleCenterY, innerCircleRadius, innerRingWidth, outerRingWidth);
		circleView.setColor(colors);
		circleView.setCircleInitNum(before);
		circleView.setAppIconsBitmap(getAllAppBitmap());
		circleView.setCallBack(this);
	}

	/**
	 * Built on the main looper so view updates from the clean thread run on the UI thread. It
	 * relies on the static context being set before the instance is constructed, which getInstance
	 * does.
	 */
	Handler mHandler = new Handler(context.getMainLooper())
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case SET_NUM:
				// If the view was dismissed before the clean finished, a new detached view is
				// created so setCircleNum still has a target.
				if (circleView == null)
				{
					circleView = new MyCleanSurfaceView(context);
				}
				circleView.setCircleNum(after);
			}
		}
	};

	public void saveMyBitmap(Bitmap paramBitmap)
	{
		// Writes to a file named bitName in the external storage root. An existing file is
		// overwritten, and the bitmap is saved as PNG at quality 100.
		File localFile = new File(Environment.getExternalStorageDirectory(), bitName);
		try
		{
			localFile.createNewFile();
		} catch (IOException localIOException1)
		{
			localIOException1.printStackTrace();
		}
		FileOutputStream localFileOutputStream = null;
		try
		{
			localFileOutputStream = new FileOutputStream(localFile);
		} catch (FileNotFoundException localFileNotFoundException)
		{
			localFileNotFoundException.printStackTrace();
			// Without a stream there is nothing to write, so the method stops here; other I/O
			// errors are only logged.
			return;
		}
		paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
		try
		{
			localFileOutputStream.flush();
		} catch (IOException localIOException3)
		{
			localIOException3.printStackTrace();
		}
		try
		{
			localFileOutputStream.close();
		} catch (IOException localIOException4)
		{
			localIOException4.printStackTrace();
		}
	}

	public void show()
	{
		circleView = getView();
		// Adding is skipped when the view already has a parent, so repeated show calls do not add
		// it twice.
		if (circleView.getParent() == null)
		{
			winManager.addView(circleView, params);
		}
	}

	public static Bitmap toConformBitmap(Bitmap paramBitmap1, Bitmap paramBitmap2)
	{
		Bitmap localBitmap = null;
		if (paramBitmap1 != null)
		{
			int i = paramBitmap1.getWidth();
			int j = paramBitmap1.getHeight();
			int k = paramBitmap2.getWidth();
			int m = paramBitmap2.getHeight();
			// The result is the first bitmap's height and the sum of both widths plus a 20 px gap:
			// 72 + 20 + 72 = 164. A null first bitmap returns null.
			localBitmap = Bitmap.createBitmap(i + 20 + k, j, Bitmap.Config.ARGB_8888);
			LogUtil.DebugLog("width", "bgWidth:" + i + "\t fgWidth:" + k);
			Canvas localCanvas = new Canvas(localBitmap);
			localCanvas.drawBitmap(paramBitmap1, 0.0F, 0.0F, null);
			localCanvas.drawBitmap(paramBitmap2, i + 20, 0, null);
			localCanvas.save(31);
			localCanvas.restore();
		}
		return localBitmap;
	}

	public Bitmap zoomBitmap(Bitmap paramBitmap, int paramInt1, int paramInt2)
	{
		int i = paramBitmap.getWidth();
		int j = paramBitmap.getHeight();
		Matrix localMatrix = new Matrix();
		// The scale factors are taken per axis, so the aspect ratio can change: 100x50 to 200x200
		// scales by 2 and 4.
		float f1 = (float) paramInt1 / i;
		float f2 = (float) paramInt2 / j;
		localMatrix.postScale(f1, f2);
		return Bitmap.createBitmap(paramBitmap, 0, 0, i, j, localMatrix, true);
	}

	File apkDir = null;
}
