/*
 * Shows one image file full screen, decoding it downsampled to fit memory, and lets the viewer
 * zoom in fixed steps, rotate by quarter turns and pan through a PhotoViewAttacher.
 * LoadImageThread decodes into the shared currentBitmap and posts loadedMessageWhat to handler,
 * which sets the bitmap on the main thread and resets the rotation and zoom state. Image files are
 * deleted once decoded, and onDestroy empties the application cache folder and unregisters the
 * handler. Static helpers convert bitmaps to and from Base64 text, read the EXIF rotation and
 * parse a bracketed nine-value matrix string.
 */
package com.nortator.tvmgrserver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.net.ClientRegistry;
import com.nortator.tvmgrserver.net.ClientSession;
import com.nortator.tvmgrserver.net.HandlerFactory;
import com.nortator.tvmgrserver.net.ShowState;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("NewApi")
public class PictureShowActivity extends Activity{
	
	private Context context;
	ProgressBar progressBar;
	MyPhotoView photoView;
	TextView progressText;
	Animation scaleAnimation;

	// 旋转次数(每次90度)
	float rotationSteps = 0f;
	// 当前显示图片的路径
	String filePath;
	// 图片文件大小
	private int fileLength;
	// 屏幕宽度
	private static int screenWidth;
	// 屏幕高度
	private static int screenHeight;
	// 图片旋转度数
	private static int imageRotation = 0;
	// 最小缩放值
	private float minScale = 1.0f;
	// 最大缩放值
	private float maxScale = 3.0f;
	// 缩放梯度
	private float scaleStep = 0.5f;
	// 当前缩放值
	private float currentScale = 1.0f;
	int unusedCounter = 0;
	// 当前显示的bitmap
	Bitmap currentBitmap = null;
	/**
	 * Attached to photoView for gesture zoom and pan; handler calls update() after each new bitmap
	 * so the attacher's matrix matches the new drawable.
	 */
	PhotoViewAttacher photoViewAttacher;
	// 图片加载完成
	private final int loadedMessageWhat = 1031;
	ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws, which is
		// why the layout is set only after both window calls.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picture);

		context = this;
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		// Stored in static fields so loadBitmapFile can use one screenful of pixels as its
		// decoding budget.
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		// 获取文件的路径
		filePath = this.getIntent().getStringExtra("filepath");
		// 获取文件大小
		fileLength = this.getIntent().getIntExtra("fileLength", 0);

		photoView = (MyPhotoView) findViewById(R.id.imageview_picture);
		progressText = (TextView) findViewById(R.id.textview_progress);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		photoViewAttacher = new PhotoViewAttacher(photoView);

		scaleAnimation = AnimationUtils.loadAnimation(context,
				R.anim.picture_scale);
		// Registers handler under packet type 20; onDestroy unregisters the same number through
		// another HandlerFactory instance.
		HandlerFactory catelist = new HandlerFactory();
		// 注册图片消息的处理
		catelist.register(20, handler);
	}

	// ------------------------------------------------
	// 发送图片信息
	// ------------------------------------------------
	public void sendPictureInfo(ClientSession cs, String message,
			int packet_type) {
		String msg = "";
		// Used only to measure the length: it holds the header labels and type but not the length
		// value itself. With packet_type 5 and message "ab" it is
		// "content-length:content-type:5\r\n\r\nab", 35 bytes in the platform charset.
		String content = "content-length:content-type:" + packet_type + "\r\n\r\n" + message;
		msg = "content-length:" + HandlerFactory.formatLength((long) content.getBytes().length)
				+ "content-type:" + packet_type + "\r\n\r\n" + message;

		// Sends only when a channel and its socket exist; otherwise the message is dropped without
		// notice.
		if (ClientRegistry.channel != null
				&& ClientRegistry.channel.socket() != null) {
			TVManagerService.socketServer.send(ClientRegistry.channel,
					msg.getBytes());
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the views that the
	 * loader thread must not.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case loadedMessageWhat:
				progressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				photoView.setImageBitmap(currentBitmap);
				photoView.setVisibility(View.VISIBLE);
				photoViewAttacher.update();
				// Resets rotation and zoom so the next rotateImage or zoomIn starts from an
				// unrotated picture at scale 1.0.
				rotationSteps = 0f;
				currentScale = 1.0f;
				imageRotation = 0;
				photoView.startAnimation(scaleAnimation);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// ------------------------------//
	// 进行分层删除操作 listFiles():返回个数组
	// -----------------------------//
	private void deleteRecursively(File f) {

		// Walks the tree depth first; directories are descended and only plain files reach
		// delete(), so the folders themselves remain.
		if (f.exists()) {
			if (f.isDirectory()) {
				// 得到个目录下文件列表count
				File[] t1 = f.listFiles();
				if (t1.length > 0) {
					for (File t : t1) {
						// 递归再删除
						deleteRecursively(t);
					}
				}
			} else { // cut 文件
						// 只删除文件非文件夹
				f.delete();
			}
		}
	}

	/**
	 * 加载指定文件路径的图片文件,解码后删除该文件
	 * 
	 * @param path
	 *            指定图片文件路径
	 */
	private Bitmap loadBitmapFile(String path) {
		File file = new File(path);
		Bitmap bm = null;
		if (file.exists()) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// First pass fills only outWidth and outHeight, without allocating pixels.
			opts.inJustDecodeBounds = true;
			opts.inSampleSize = 1;
			BitmapFactory.decodeFile(path, opts);
			// Bounds of -1 mean the file could not be decoded; null is returned and the file is
			// kept.
			if (opts.outWidth == -1 || opts.outHeight == -1)
				return bm;
			// The pixel budget is one screenful, and minSideLength -1 disables the side limit, so
			// only the pixel count decides the sample size.
			opts.inSampleSize = computeSampleSize(opts, -1, screenWidth
					* screenHeight);
			opts.inJustDecodeBounds = false;
			opts.inDither = false;

			bm = BitmapFactory.decodeFile(path, opts);
			/** 解码后删除该文件 */
			file.delete();
		}
		return bm;
	}

	/**
	 * @param options
	 *            The decode options holding the image bounds.
	 * @param minSideLength
	 *            The min length of target bitmap.
	 * @param maxNumOfPixels
	 *            The max amount of pixels that the target is allowed occupy at
	 *            memory.
	 * @return The sample size.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		// Small sizes round up to a power of two (3 becomes 4, 5 becomes 8); larger ones round up
		// to a multiple of eight (10 becomes 16).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest factor keeping the pixel count within budget: 4000x3000 against 1920x1080 is
		// sqrt(12,000,000 / 2,073,600) = 2.41, ceiled to 3, which computeSampleSize rounds to 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// With no side limit, 128 serves as the cap, so any lowerBound up to 128 passes the
		// overlap test.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	// -----------------------------//
	// zoomIn:放大
	// --------------------------//
	final void zoomIn() {
		// From 1.0 each call adds 0.5; at 3.0 the test still passes, giving 3.5, and only the next
		// call sets 3.0 and shows the toast.
		if (currentScale <= maxScale) {
			currentScale = currentScale + scaleStep;
			photoView.setScale(currentScale);
		} else {
			currentScale = maxScale;
			photoView.setScale(currentScale);
			Toast.makeText(this, R.string.picture_zoom_in, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// -----------------------------//
	// zoomOut:缩小
	// ---------------------------//
	final void zoomOut() {
		// From 1.0 the test passes once, giving 0.5; the next call sets 1.0 and shows the toast.
		if (currentScale >= minScale) {
			currentScale = currentScale - scaleStep;
			photoView.setScale(currentScale);
		} else {
			currentScale = minScale;
			photoView.setScale(currentScale);
			Toast
					.makeText(this, R.string.picture_zoom_out,
							Toast.LENGTH_SHORT).show();
		}
	}

	// -----------------------------//
	// rotateImage:旋转图片
	// ---------------------------//
	final void rotateImage() {
		float rotation;
		// rotationSteps keeps growing and only its remainder picks the angle: the fifth call gives
		// 5 % 4 = 1, so 90 degrees. setRotation turns the view, not the bitmap.
		rotation = rotationSteps + 1.0f;
		rotationSteps = rotation;

		rotation = rotation % 4.0f;
		float cur = rotation * 90.0f;
		photoView.setRotation(cur);
	}

	// -----------------------------------------------//
	// LoadImageThread:加载本地图片文件并通知界面显示
	// ---------------------------------------------//
	class LoadImageThread extends Thread {

		private String path;

		public LoadImageThread(String filepath) {
			this.path = filepath;
		}

		@Override
		public void run() {
			File file = new File(path);
			if (file.exists()) {
				// 如果有文件,先释放之前显示的图片
				String uri = "file://" + path;
				// Releases the previous bitmap before decoding so two full images are not held at
				// once.
				if (currentBitmap != null && !currentBitmap.isRecycled()) {
					currentBitmap.recycle();
					currentBitmap = null;
				}
				/** 运行GC */
				System.gc();
				// Decodes only while ShowState reports state 0 for this same path; the check is
				// repeated before posting, so if another file is requested during decoding, this
				// result is not shown.
				if (ShowState.state == 0
						&& path.equals(ShowState.filePath)) {
					currentBitmap = decodeScaledBitmap(path);
				}
				// 加载完成,发消息
				if (ShowState.state == 0
						&& path.equals(ShowState.filePath)) {
					Message msg = new Message();
					msg.what = loadedMessageWhat;
					msg.obj = path;
					/** 发送Handle消息 */
					handler.sendMessage(msg);
				}
				/** 处理完成后删除该文件 */
				file.delete();
			}
		}
	}

	/** decode后很大的bitmap，缩小后，再旋转 */
	public static Bitmap decodeScaledBitmap(String filename) {
		Bitmap bm = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, options);
			// The height is compared with 480 and the width with 800. Since the values are halved
			// and scale doubled each pass, the compared quotient shrinks fourfold: 4000x3000 stops
			// at scale 4, with quotients 187 and 250.
			int width = options.outHeight;
			int height = options.outWidth;
			int scale = 1;
			while ((width / scale) > 480 || (height / scale) > 800) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			options.inPreferredConfig = Bitmap.Config.ALPHA_8;
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bm = BitmapFactory.decodeFile(filename, options);
			// When the EXIF angle is positive, the bitmap is copied into a new rotated one; it is
			// also stored in the static imageRotation.
			imageRotation = readExifOrientation(filename);
			if (imageRotation > 0) {
				final Matrix M = new Matrix();
				M.setRotate(imageRotation);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
						.getHeight(), M, true);
			}
		} catch (OutOfMemoryError e) {
			bm = null;
		}
		return bm;
	}

	/** 图片旋转角度 */
	public static int readExifOrientation(String s) {
		// Maps the EXIF orientation values 6, 3 and 8 to 90, 180 and 270 degrees; any other value,
		// a missing tag (-1) or a read error gives 0.
		int i = 0;
		try {
			ExifInterface exifinterface = new ExifInterface(s);
			int j = exifinterface.getAttributeInt("Orientation", -1);
			if (j == 6)
				i = 90;
			else if (j == 3)
				i = 180;
			else if (j == 8)
				i = 270;
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return i;
	}

	/**
	 * Read the entire contents of an InputStream.
	 */
	public static byte[] readAllBytes(InputStream inputStream)
			throws Exception {
		// Copies in 1 KB chunks until read returns -1, then closes the stream it was given.
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		inputStream.close();

		return byteBuffer.toByteArray();
	}

	/*
	 * 将Bitmap 转换为String
	 */
	public static String encodeBitmap(Bitmap bitmap) {

		ByteArrayOutputStream outS = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and decodeBitmap restores the
		// same pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outS);
		return Base64.encodeToString(outS.toByteArray(), Base64.DEFAULT);
	}

	/*
	 * 将 String转换为 Bitmap
	 */
	public static Bitmap decodeBitmap(String bitmapStr) {
		Bitmap bitmap = null;
		try {
			// Malformed Base64 throws and is caught, giving null; undecodable bytes make
			// decodeByteArray return null as well.
			byte[] byts = Base64.decode(bitmapStr, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(byts, 0, byts.length);
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PictureShowActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PictureShowActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Empties the cache folder before unregistering the handler and before the base class
		// tears the activity down.
		clearCacheFolder();
		HandlerFactory clist = new HandlerFactory();
		clist.unregister(20);
		super.onDestroy();
	}

	final void clearCacheFolder() {
		File file = new File(TVMgrApplication.cachePath);
		if (file.exists()) {
			deleteRecursively(file);
		}
	}

	/**
	 * Returns nine zeros for null. Otherwise it takes the text from the first "{" up to, not
	 * including, the last "}" and reads nine floats from its brackets: "{[1,0,0][0,1,0][0,0,1]}"
	 * gives 1,0,0,0,1,0,0,0,1.
	 */
	final float[] parseMatrix(String matrixString) {
		float values[] = new float[9];

		if (matrixString != null) {
			String result = "";
			int start = matrixString.indexOf("{");
			int end = matrixString.lastIndexOf("}");
			result = matrixString.substring(start, end);
			String[] destArr = parseBracketValues(result);
			for (int i = 0; i < 9; i++) {
				values[i] = Float.valueOf(destArr[i]);
			}
		}
		return values;
	}

	/**
	 * Collects the text inside each [...] pair, adding a comma after each, then splits on commas.
	 * "[1,2][3]" builds "1,2,3," and yields three items; the loop ends once index passes the last
	 * "]".
	 */
	public static String[] parseBracketValues(String srcStr) {
		StringBuilder strB = new StringBuilder();
		int index = 0;
		int start = 0;
		int end = 0;
		int subLength = 0;
		while (index < srcStr.length()) {
			start = srcStr.indexOf("[", index);
			end = srcStr.indexOf("]", index);
			subLength = end - start - 1;
			index = end + 1;
			for (int i = start + 1; i <= start + subLength; i++) {
				strB.append(srcStr.charAt(i));
			}
			strB.append(",");
		}
		String[] destArr = strB.toString().split(",");
		return destArr;
	}
}
