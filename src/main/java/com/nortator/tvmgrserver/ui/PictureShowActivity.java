/*
 * Full-screen activity that shows a picture received by file transfer, sampled down to fit the
 * screen and turned upright from its EXIF orientation. onCreate stores the screen size in static
 * fields that the static decodeBitmap later reads, and registers the activity's handler under key
 * 20 in HandlerRegistry. A DecodeTask thread decodes the file only while FileReceiver reports no
 * active transfer and the path is still the current one. It then posts a message (what 1031)
 * carrying the path to the handler and deletes the file. The zoom and rotate helpers change the
 * scale and rotation-step fields and apply them to the photo view, and onDestroy removes the
 * handler and empties the picture cache folder.
 */
package com.nortator.tvmgrserver.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.messaging.FileReceiver;
import com.nortator.tvmgrserver.messaging.HandlerRegistry;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.views.MyPhotoView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureShowActivity extends Activity{
	MyPhotoView photo_view;
	TextView textView_progress;
	ProgressBar progressBar1;
	String filePath;
	private Context context;
	//图片文件长度，用于显示图片传输进度
	private int fileLength;
	//图片的EXIF旋转角度
	private static int rotation = 0;
	private static int screenHeight; // 屏幕高度
	private static int screenWidth; // 屏幕宽度
	PhotoViewAttacher attacher;
	//缩放倍数的下限和上限
	float minScale = 1f;
	float maxScale = 3;
	//每次点击放大和缩小的倍数
	float scaleStep = 0.5F;
	//携带的缩放倍数
	float currentScale = 1f;
	//携带的旋转次数，每次旋转90度
	float rotationSteps = 0f;
	//图片列表当前显示的图片角标
	int counter = 0;
	Bitmap currentBitmap = null;
	//图片显示动画
	Animation scaleAnimation;
	ExecutorService executor = Executors.newSingleThreadExecutor();
	//切换下一张图片的handler标志
	private final int loadMessageWhat = 1031;
	/**
	 * The target of DecodeTask's messages, registered under key 20 in onCreate and removed in
	 * onDestroy.
	 */
	Handler handler = new PictureShowHandler(this);
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// set full screen
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	// Window features must be requested before setContentView, which comes next; requesting one
	// afterwards throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_picture);
	context = this;
	//先获取屏幕分辨率 宽和高
	DisplayMetrics dm = new DisplayMetrics();
	WindowManager manager = (WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE);
	Display display = manager.getDefaultDisplay();
	display.getMetrics(dm);
	// Kept static because decodeBitmap is static and reads these to choose its sample size.
	screenHeight = dm.heightPixels;
	screenWidth = dm.widthPixels;
	
	//获取文件传递而来的文件路径
	filePath = getIntent().getStringExtra("filepath");
	// Defaults to 0 when the intent carries no "fileLength" extra.
	fileLength = getIntent().getIntExtra("fileLength", 0);
	//从xml文件中获取图片的view，用于显示图片
	photo_view = (MyPhotoView) findViewById(R.id.imageview_picture);
	//图片进度的文字
	textView_progress = (TextView) findViewById(R.id.textview_progress);
	//图片的进度条
	progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
	//attacher用于对图片进行缩放等操作
    attacher = new PhotoViewAttacher(photo_view);
    //加载放大缩小动画
    scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.picture_scale);
    
    //注册handler
    HandlerRegistry.registerHandler(20, handler);
}
/**
 * 有此图片传输成功，显示它
 */
final class DecodeTask extends Thread {
	
	/**
	 * 任务路径
	 */
	private String path;

	/**
	 * 构造函数
	 */
	public DecodeTask(String path) {
		this.path = path;
	}

	/**
	 * 图片解码显示
	 */
	public final void run() {
		// Does nothing when the file is already gone; otherwise the file is deleted at the end
		// whether or not it was decoded or shown.
		File imageFile = new File(path);
		if (imageFile.exists()) {
			String pathStr = "file://" + path;
			// 先把bitmap释放掉
			if (currentBitmap != null && !currentBitmap.isRecycled()) {
				// The old bitmap is recycled before the new decode so two full-size bitmaps are
				// not held at once; currentBitmap stays null if the checks below fail.
				currentBitmap.recycle();
				currentBitmap = null;
			}
			System.gc();
			// Decodes only when no transfer is running and this path is still the current file, so
			// a picture superseded by a newer transfer is skipped.
			if (FileReceiver.transferActive == 0) {
				// when a file transfer completes, we set the bitmap
				if (path.equals(FileReceiver.currentFilePath)) {
					currentBitmap = decodeBitmap(path);
				}
			}
			// Checked again after the slow decode, since a new transfer may have started
			// meanwhile; in that case no message is posted.
			if (FileReceiver.transferActive == 0) {
				// check again, then send a message to the handler in order
				// to set the image
				if (path.equals(FileReceiver.currentFilePath)) {
					// The handler receives the path as obj, with what set to 1031.
					Message message = new Message();
					message.what = loadMessageWhat;
					message.obj = path;
					handler.sendMessage(message);
				}
			}
			imageFile.delete();
		}
	}
}

/**
 * 把存储文件夹中的缓存图片删除。
 */
final void clearCacheDir() {
	File folder = null;
	folder = new File(com.nortator.tvmgrserver.TVMgrApplication.picDirPath);
	if(folder.exists()){
		// Only files are deleted; the folders, including picDirPath itself, are left in place but
		// emptied.
		deleteRecursively(folder);
	}
	folder = null;
}
private void deleteRecursively(File dir) {
	if (dir.exists()) {
		if (dir.isDirectory()) {
			File[] childFile = dir.listFiles();
			if(childFile.length>0){
				for (File child : childFile) {
					deleteRecursively(child);
				}
			}
		} else {
			dir.delete();
		}
	}
}
/**
 * 解析Matrix字符串中的9个数值
 */
static float[] parseMatrixValues(String matrixStr) {
	// Reads nine floats from text in the form of Android's Matrix.toString, "Matrix{[a, b, c][d,
	// e, f][g, h, i]}". The body runs from "{" up to but not including the last "}", each
	// bracketed group's contents get a trailing comma, and the whole is split on commas. For "{[1,
	// 0, 0][0, 1, 0][0, 0, 1]}" this yields "1, 0, 0,0, 1, 0,0, 0, 1,", whose parts Float.valueOf
	// parses after trimming spaces. A null input returns nine zeros.
	int index = 0;
	float[] values = new float[9];
	if (matrixStr != null) {
		String body = matrixStr.substring(matrixStr.indexOf("{"), matrixStr.lastIndexOf("}"));
		StringBuilder builder = new StringBuilder();
		int close;
		for (int start = 0; start < body.length(); start = close + 1) {
			int open = body.indexOf("[", start);
			close = body.indexOf("]", start);
			int length = close - open - 1;
			for (int pos = open + 1; pos <= open + length; pos++) {
				builder.append(body.charAt(pos));
			}
			builder.append(",");
		}
		String[] parts = builder.toString().split(",");
		for (; index < 9; index++) {
			values[index] = Float.valueOf(parts[index]);
		}
	}
	return values;
}
/**
 * 用于解析图片
 */
static Bitmap decodeBitmap(String pathName) {
	Bitmap result = null;
	if (pathName == null || !new File(pathName).exists()) {
		return result;
	}
	Options opts = new Options();
	// First pass reads only the image size, without allocating pixels.
	opts.inJustDecodeBounds = true;	
	opts.inSampleSize = 1;
	BitmapFactory.decodeFile(pathName, opts);
	LogUtil.DebugLog("tag", "图片的宽度: " + opts.outWidth + "  高:  " + opts.outHeight);
	LogUtil.DebugLog("tag,", "屏幕分辨率:" + screenWidth +"*" +screenHeight);
	int w = opts.outWidth;
	int h = opts.outHeight;
	int size = 1;
	// For a picture that fits the screen, the target equals its own area, so the size works out to
	// 1 (no downsampling).
	size = computeSampleSize(opts, w*h);
	if (w > screenWidth || h > screenHeight) {
		// Example: a 4000x3000 image on a 1920x1080 screen gives 1 for both integer ratios and
		// takes the else branch. There, width = 1080*4000/3000 = 1440 and the target is 1440*1080
		// = 1555200. computeSampleSize gives ceil(sqrt(12000000/1555200)) = 3, rounded to 4, so
		// the decode is 1000x750.
		if(w/h > screenWidth/screenHeight){//如果图片宽高比大于屏幕宽高比，则以宽为基准进行计算
			int height = screenWidth*h/w;
			size = computeSampleSize(opts, screenWidth*height);
			System.out.println("****"+screenWidth+"  |    "+height);
		}else{//否则以高为基准计算
			int width = screenHeight*w/h;
			size = computeSampleSize(opts, width*screenHeight);
		}
	}
	System.out.println("size:"+size);
	opts.inSampleSize = size;
	opts.inJustDecodeBounds = false;
	opts.inInputShareable = true;// 设置图片可以被回收
	opts.inPurgeable = true;
	result = BitmapFactory.decodeFile(pathName, opts);
	// Stored in the static rotation field, which each decode overwrites.
	rotation = readExifRotation(pathName);
	if (rotation > 0) {
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation);
		if (result != null) {
			// Returns a rotated, filtered copy, which replaces result.
			result = Bitmap.createBitmap(result, 0, 0, result.getWidth(),
					result.getHeight(), matrix, true);
		}
	}
	return result;
}
/**
 * 计算采样率
 */
private static int computeSampleSize(Options options, int target) {
	// The candidate is the ceiling of the square root of the area ratio. Values up to 8 are
	// rounded up to a power of two (3 becomes 4), and larger ones are rounded up to a multiple of
	// 8 (10 becomes 16). A target of -1 gives 1.
	double w = options.outWidth;
	double h = options.outHeight;
	int candidate;
	if (target == -1) {
		candidate = 1;
	} else {
		candidate = (int) Math.ceil(Math.sqrt(w * h / target));
	}
	if (128 >= candidate && target == -1) {
		candidate = 1;
	}
	if (candidate <= 8) {
		int n = 1;
		while (n < candidate) {
			n <<= 1;
		}
		return n;
	}
	return (candidate + 7) / 8 * 8;
}
/**
 * Reads the Exif rotation for the loaded JPEG, to determine if it must be
 * drawn upright
 * 
 * @param path
 *            the picture's path
 * @return the degrees to rotate it so that it is upright.
 */

private static int readExifRotation(String path) {

	// Only the three pure-rotation orientations map to degrees. A missing tag (-1), flipped
	// orientations, any other value, or an IOException all give 0.
	try {
		ExifInterface exif = new ExifInterface(path);

		int rotated = 0;

		int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,

				-1);

		if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
			rotated = 90;
		} else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
			rotated = 180;
		} else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
			rotated = 270;
		}
		return rotated;
	} catch (IOException e) {
		e.printStackTrace();
	}
	return 0;

}
/**
 * 放大图片，超过上限时提示
 */
static void zoomIn(PictureShowActivity activity) {
	// The limit is checked before adding, so from 3.0 one press applies 3.5, and the next press
	// resets to 3 and shows the toast.
	if (activity.currentScale <= activity.maxScale) {
		activity.currentScale += activity.scaleStep;
		activity.photo_view.setScale(activity.currentScale);
	} else {
		activity.currentScale = activity.maxScale;
		activity.photo_view.setScale(activity.currentScale);
		Toast.makeText(activity, R.string.picture_zoom_in, Toast.LENGTH_SHORT).show();
	}
}
/**
 * 缩小图片，低于下限时提示
 */
static void zoomOut(PictureShowActivity activity) {
	// Same pattern downward: from 1.0 one press applies 0.5, and the next resets to 1 with the
	// toast.
	if (activity.currentScale >= activity.minScale) {
		activity.currentScale -= activity.scaleStep;
		activity.photo_view.setScale(activity.currentScale);
	} else {
		activity.currentScale = activity.minScale;
		activity.photo_view.setScale(activity.currentScale);
		Toast.makeText(activity, R.string.picture_zoom_out, Toast.LENGTH_SHORT).show();
	}
}
/**
 * 顺时针旋转90度
 */
static void rotate(PictureShowActivity activity) {
	// The step count keeps growing, and the modulo maps it onto 0, 90, 180 or 270 degrees; five
	// steps give 5 % 4 = 1, which is 90.
	activity.rotationSteps += 1.0F;
	activity.photo_view.setRotation(90.0F * (activity.rotationSteps % 4.0F));
}
static float resetRotation(PictureShowActivity activity) {
	// Only the counter is reset; the view keeps its current rotation until rotate is called again.
	activity.rotationSteps = 0.0F;
	return 0.0F;
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	return super.onKeyDown(keyCode, event);
}
@Override
protected void onDestroy() {
	clearCacheDir();
	// Unregisters key 20 so the registry no longer routes messages to this destroyed activity's
	// handler.
	HandlerRegistry.removeHandler(20);
	super.onDestroy();
}

@Override
protected void onPause() {
	super.onPause();
	StatisticsUtil.onPageEnd("PictureShowActivity");//记录窗口结束
	StatisticsUtil.onPause(this);
}

@Override
protected void onResume() {
	super.onResume();
	StatisticsUtil.onPageStart("PictureShowActivity");//标记窗口开始

	StatisticsUtil.onResume(this);
}

}
