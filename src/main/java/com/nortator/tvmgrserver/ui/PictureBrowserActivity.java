/*
 * Shows one picture, whose path comes from the launching intent, scaled to the screen, and lets
 * the left and right D-pad keys page through the other image files in the same directory, newest
 * first. onCreate decodes that picture, scans its directory into pictures, sorts them and calls
 * getAdjacentPath just to set position, the 1-based page number shown as "position/total". Every
 * picture is decoded through decodeScaledBitmap, which downsamples to the screen size and recycles
 * the previous bitmap, so only one decoded picture is held at a time. The menu key opens a
 * DeleteDialog, and showPictureAfterDelete shows the picture in the same slot or closes the page
 * when none remain.
 */
package com.nortator.tvmgrserver.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.remoteinstall.FileInfo;
import com.nortator.tvmgrserver.views.DeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片浏览的Activity
 * 每次启动一个图片浏览的程序，都会动态加载图片信息列表，这样文件夹中的图片个数改变时，
 * 我们可以直接进入查看。
 */
public class PictureBrowserActivity extends Activity {
	
	TextView pageNumView = null;
	ImageView imageView = null;
	/**
	 * 图片文件路径
	 */
	String currentPath = null;
	/**
	 * The decoded URI string from the launching intent; currentPath is cut from it.
	 */
	private String dataPath = null;
	//当前图片所在的位置
	int position = 0;
	//文件信息列表
	List<FileInfo> pictures = new ArrayList<FileInfo>();
	
	/**
	 * Read in onCreate and again whenever the window gains focus; decodeScaledBitmap uses them as
	 * the target size.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * 要回收的图片
	 */
	Bitmap bitmap = null;
	/**
	 * Kept so that a second menu press can dismiss the dialog already on screen before opening a
	 * new one.
	 */
	DeleteDialog deleteDialog ;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				// 展示上一张图片
				String prePath = getAdjacentPath(currentPath, "left");
				if(prePath!=null) {
					currentPath = prePath;
					imageView.setImageBitmap(decodeScaledBitmap(prePath));
					position--;
					pageNumView.setText(position + "/" + pictures.size());
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				//展示下一张图片
				String nextPath = getAdjacentPath(currentPath, "right");
				if(nextPath!=null) {
					currentPath = nextPath;
					imageView.setImageBitmap(decodeScaledBitmap(nextPath));
					position++;
					pageNumView.setText(position + "/" + pictures.size());
				}
				break;
			}
			case KeyEvent.KEYCODE_MENU: {
				//删除图片
				File pic = new File(currentPath);
				// Closes any dialog still showing so that only one delete dialog is open at a
				// time.
				if (deleteDialog!=null) {
					if (deleteDialog.isShowing()) {
						deleteDialog.dismiss();
					}
				}
				deleteDialog = new DeleteDialog(this, pic, R.style.custom_dialog,
						new PictureDeleteListener(this, pic));
				deleteDialog.show();
				break;
			}
			}
		}
		// Every key still reaches the default handling, so keys such as back keep working.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 得到指定路径的相邻文件路径
	 * @return  如果返回 null 代表指定路径没有相邻文件
	 */
	private String getAdjacentPath(String path, String type) {
		// With one picture or none, null is returned and position is not touched.
		if(pictures != null && pictures.size()>1) {
			for(int i = 0; i < pictures.size(); i++) {
				// kind holds the full file path, as set in loadPicturesInDir.
				if(pictures.get(i).getKind().equals(path)) {
					position = i+1;
					if(type.equals("left")) {
						if(i != 0) {
							return pictures.get(i-1).getKind();
						}
					}else if(type.equals("right")) {
						if(i != pictures.size()-1) {
							return pictures.get(i+1).getKind();
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 加载指定图片所在目录的所有图片
	 */
	private void loadPicturesInDir(String picPath) {
		String dir = picPath.substring(0, picPath.lastIndexOf("/"));
		String name = picPath.substring(picPath.lastIndexOf("/") + 1);
		File file = new File(dir);
		if(file.isDirectory()) {
			File[] pics = file.listFiles();
			for(int i = 0; i < pics.length; i++) {
				File temp = pics[i];
				String path = temp.getPath(); 
				// The extension is the text after the last '.', lowercased, so "PHOTO.JPG" matches
				// "jpg".
				String type = path.substring(path.lastIndexOf(".") + 1,
						path.length());
				type = type.toLowerCase();
				boolean isPic =	type.equals("jpg") ||
						type.equals("gif") ||
						type.equals("png") ||
						type.equals("jpeg") ||
						type.equals("bmp");
			
				if(isPic) {
					FileInfo fileInfo = new FileInfo();
					fileInfo.setKind(temp.getPath());
					fileInfo.setName(temp.getName());
					fileInfo.setLastModified(temp.lastModified());
					pictures.add(fileInfo);
				}
			}
		}
	}
	
	/**
	 * 加载适合当前屏幕大小的图片
	 */
	final Bitmap decodeScaledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(path, options);

		Log.d("tag", "图片的宽度: " + options.outWidth + "  高:  "
				+ options.outHeight);

		Log.d("tag,", "屏幕分辨率:" + screenWidth + "*" + screenHeight);
		int width = options.outWidth;
		int height = options.outHeight;
		int size = 1;
		// A target equal to the picture's own area gives a sample size of 1, kept when the picture
		// fits the screen.
		size = calculateSampleSize(options, width * height);
		if (width > screenWidth || height > screenHeight) {
			// 如果图片大，缩小到对应屏幕大小
			if (width / height > screenWidth / screenHeight) {
				int newHeigth = screenWidth * height / width;
				size = calculateSampleSize(options, screenWidth * newHeigth);
				System.out.println("****" + screenWidth + "  |    "
						+ newHeigth);

			} else {
				size = calculateSampleSize(options, screenHeight * width / height * screenHeight );
			}
		}
		System.out.println("size:" + size);
		options.inSampleSize = size;
		options.inJustDecodeBounds = false;
		options.inInputShareable = true;
		options.inPurgeable = true;
		
		//回收上一张图片占用的内存
		if(bitmap != null ) {
			if(!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * 图片删除后显示当前位置的图片，没有图片时关闭页面
	 */
	void showPictureAfterDelete() {
		if (pictures.size() == 0) {
			finish();
		} else {
			// The index is position - 1, clamped to the list; e.g. after deleting page 4 of 4, if
			// three entries remain the index 3 clamps to 2 and the page reads "3/3".
			int index = Math.max(position - 1, 0);
			if (index >= pictures.size()) {
				index = pictures.size() - 1;
			}
			position = index + 1;
			String path = pictures.get(index).getKind();
			if (path != null) {
				currentPath = path;
				imageView.setImageBitmap(decodeScaledBitmap(path));
				// position is the 1-based page number of the picture now shown.
				pageNumView.setText(position + "/" + pictures.size());
			}
		}
	}

	/**
	 * 计算最合适的 SimpleSize
	 */
	private static int calculateSampleSize(BitmapFactory.Options opts,
			int target) {
		double w = opts.outWidth;
		double h = opts.outHeight;
		int candidate;

		// A target of -1 means no downsampling.
		if (target == -1) {
			candidate = 1;
		} else {
			candidate = (int) Math.ceil(Math.sqrt(w * h / target));
		}
		if (128 >= candidate) {
			if (target == -1) {
				candidate = 1;
			}
		}

		// Candidates up to 8 round up to a power of two (3 gives 4); larger ones round up to a
		// multiple of 8 (11 gives 16).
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
	 * 按文件的修改时间倒序排列
	 */
	public final class ModifiedTimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			FileInfo fi1 = (FileInfo) o1;
			FileInfo fi2 = (FileInfo) o2;
			// Newer files sort first; equal times compare as 0.
			if (fi1.getLastModified() == fi2.getLastModified()) {
				return 0;
			}
			return (fi1.getLastModified() > fi2.getLastModified()) ? -1 : 1;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		this.setContentView(R.layout.activity_picture_browser);
		imageView = (ImageView) this.findViewById(R.id.img_pic);
		
		pageNumView = (TextView) this.findViewById(R.id.text_num);
		
		//传入的路径
		try {
			// A missing intent URI throws here; the exception is printed and currentPath stays
			// null.
			dataPath = getIntent().getData().toString();
			dataPath = Uri.decode(dataPath);
			if (dataPath != null && dataPath.length() > 0) {
				// The first 8 characters of the decoded URI string are dropped to leave the file
				// path.
				currentPath = dataPath.substring(8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageView.setImageBitmap(decodeScaledBitmap(currentPath));
		loadPicturesInDir(currentPath);
		
		Collections.sort(pictures, new ModifiedTimeComparator());
		// Called only for its side effect of setting position to the current picture's index.
		getAdjacentPath(currentPath, "left");
		
		// getAdjacentPath skips a one-picture list, so position is set to 1 here.
		if(pictures!=null && pictures.size()>0 && pictures.size()==1) {
			position = 1;
		}
		
		pageNumView.setText(position + "/" + pictures.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//回收图片，释放内存
		if(bitmap != null ) {
			if(!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				imageView = null;//利于回收对象
				System.gc();
			}
		}
	}

	
}
