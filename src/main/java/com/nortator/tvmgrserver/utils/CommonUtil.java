package com.nortator.tvmgrserver.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.ui.PictureBrowserActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonUtil {
	private static String TAG = CommonUtil.class.getSimpleName();
	//application相关
	public static String broadcastFlagName = "mgr_server";
	public static String downloadSdPath = "/tvmgrserver";
	public static String sdDir = "tvmgrserver";
	/**
	 * Joined from sdDir at class initialization, so reassigning sdDir later does not change
	 * uploadDir.
	 */
	public static String uploadDir = sdDir + "/"+"upload";
	public static String databaseName = "tv_launcher.db";
	public static String PACKAGENAME_TVINPUT= "com.letv.tvinput";
	
	/**
	 * These start null and are created on the first call to the matching getter, which then
	 * returns the same instance every time.
	 */
	public static ExecutorService cachedThreadPool = null;
	public static ExecutorService fixedThreadPool = null;
	public static ExecutorService singleExecutorService = null;
	
	/**
	 * Reads four bytes as a little-endian int, with bytes[offset] as the lowest byte. Masking with
	 * 255 stops sign extension, so byte 0xFF adds 255 rather than -1. Example:
	 * {0x01,0x00,0x00,0x00} gives 1. offset+3 must lie within the array. This is the inverse of
	 * intToBytes.
	 */
	public static int bytesToInt(byte[] bytes, int offset) {
		int i3 = bytes[offset] & 255;
		int i2 = (bytes[(offset + 1)] & 255) << 8;
		int i1 = (bytes[(offset + 2)] & 255) << 16;
		int i0 = (bytes[(offset + 3)] & 255) << 24;
		int value = i0 | i1 | i2 | i3;
		return value;
	}
	
	/**
	 * Big-endian counterpart: {0x01,0x00,0x00,0x00} gives 16777216. This is the inverse of
	 * intToBytes2.
	 */
	public static int bytesToInt2(byte[] bytes, int offset) {
	  return (0xFF & bytes[offset]) << 24  
	            | (0xFF & bytes[offset+1]) << 16  
	            | (0xFF & bytes[offset+2]) << 8
	            | (0xFF & bytes[offset+3]);  		
	}

	/**
	 * kind is a MediaStore thumbnail kind. The frame is then scaled and center-cropped to
	 * width×height, and OPTIONS_RECYCLE_INPUT frees the intermediate bitmap.
	 */
	public static Bitmap createVideoThumbnail(String filePath, int width, int height, int kind) {
		Bitmap bitmap = null;
		bitmap =  ThumbnailUtils.createVideoThumbnail(filePath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * 格式化单位
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		DecimalFormat sizeFormat = new DecimalFormat("0.00");
		DecimalFormat sizeFormat2 = new DecimalFormat("0");
		// Picks the largest power-of-1024 unit whose value is at least 1. Example: 1572864 gives
		// "1.50MB". Below 1 MiB only whole kilobytes show, so 1500 gives "1KB".
		if (size / (1024 * 1024 * 1024.0) >= 1) {
			return sizeFormat.format(size / (1024 * 1024 * 1024.0)) + "GB";
		} else {
			if (size / (1024 * 1024.0) >= 1) {
				return sizeFormat.format(size / (1024 * 1024.0)) + "MB";
			} else {
				return sizeFormat2.format(size / 1024.0) + "KB";
			}
		}
	}
	
	/**
	 * 格式化时间
	 * @param time
	 * @return
	 */
	public static String generateTime(long time) {
		// Example: 3723000 ms is 3723 s, giving "01:02:03". 65000 ms gives "01:05" because the
		// hour field is dropped when it is zero. Hours are not wrapped at 24.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Returns the duration in milliseconds as a decimal string. It returns "0" when the source
	 * cannot be read, has no duration, or exceeds Integer.MAX_VALUE. release() runs in finally,
	 * and its own failures are ignored.
	 */
	public static String getMediaDuration(String videoPath) {
		String duration = "0";
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			duration = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
			}
		}
		if (duration == null || duration.equals("null")) {
            duration = "0";
		}else{
			Long mediaDuration = Long.valueOf(duration);
			if(mediaDuration>Integer.MAX_VALUE){
				duration = "0";
			}
		}
		return duration;
	}

	/**
	 * 获取音频专辑图片
	 * @param context
	 * @param audioPath
	 * 
	 * @return path
	 */
	public static String getAudioThumbnailPath(Context context, String audioPath) {
		// 查询条件
		ContentResolver cr = context.getContentResolver();
		String[] mCursorCols = new String[] { MediaStore.Audio.AlbumColumns.ALBUM_ART };
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String select = MediaStore.Audio.AudioColumns.DATA + "=?";
		Cursor cur = cr.query(uri, null, select, new String[] { audioPath },
				MediaStore.Audio.AudioColumns.TITLE_KEY);
		String imagePath = null;
		if (cur != null && cur.moveToFirst()) {
			// 查询第一条音频的图片
			Uri sArtworkUri = Uri.parse("content://media/external/audio/albums");
			// The album id is read from the audio row's ALBUM_ID column.
			int album_id = cur.getInt(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
			uri = Uri.parse(sArtworkUri+"/"+Integer.toString(album_id));
			Cursor albumCur = cr.query(uri, mCursorCols,  null, null, null);
			if(albumCur.getCount()>0 && albumCur.getColumnCount() >0) {
				albumCur.moveToNext();    
				imagePath = albumCur.getString(0);//获得专辑封面路径
			}
			albumCur.close();
			cur.close();
		}
		return imagePath;
	}
	
	/**
	 * synchronized makes concurrent first calls create only one pool. The same holds for the two
	 * getters below.
	 */
	public static synchronized ExecutorService getCachedThreadPool(){
		if(cachedThreadPool==null){
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		return cachedThreadPool;
	}
	
	public static synchronized ExecutorService getFixedThreadPool(){
		if(fixedThreadPool==null){
			// At most five threads run at once, and further tasks wait in the pool's queue.
			fixedThreadPool = Executors.newFixedThreadPool(5);
		}
		return fixedThreadPool;
	}
	
	public static synchronized ExecutorService getSingleExecutorService(){
		if(singleExecutorService==null){
			singleExecutorService = Executors.newSingleThreadExecutor();
		}
		return singleExecutorService;
	}
	
	/**
	 *  根据路径获取图片
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		
		try {
			// 首先读图片的尺寸而不是内容
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight and returns no pixels. That lets
			// the scale be chosen before the full image is loaded into memory.
			options.inJustDecodeBounds = true;
			
			bitmap = BitmapFactory.decodeFile(imagePath, options);
			
			options.inJustDecodeBounds = false;
			// 计算图片要缩放的比例
			int beWidth = options.outWidth / width;
			int beHeight = options.outHeight / height;
			int be = 1;
			
			if (beWidth < beHeight) 
			{
				be = beWidth;
			} 
			else 
			{
				be = beHeight;
			}
			
			if (be <= 0) 
			{
				be = 1;
			}
			options.inSampleSize = be;
			
			bitmap = BitmapFactory.decodeFile(imagePath, options);
			
			// 缩略图片
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	
	/**
	 * getFrameAtTime() with no time lets the retriever pick a representative frame. Null is
	 * returned if the source cannot be opened.
	 */
	public static Bitmap getVideoThumbnail(String videoPath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
			}
		}
		return bitmap;
	}
	
	
	/**
	 * Little-endian: src[0] holds the lowest byte, so 1 gives {1,0,0,0}. This is the inverse of
	 * bytesToInt.
	 */
	public static byte[] intToBytes(int value) 
	{ 
	byte[] src = new byte[4];
	src[3] =  (byte) ((value>>24) & 0xFF); 
	src[2] =  (byte) ((value>>16) & 0xFF); 
	src[1] =  (byte) ((value>>8) & 0xFF); 
	src[0] =  (byte) (value & 0xFF); 
	return src; 
	} 

	/**
	 * Big-endian: 1 gives {0,0,0,1}. This is the inverse of bytesToInt2.
	 */
	public static byte[] intToBytes2(int value) 
	{ 
	byte[] src = new byte[4];
	src[0] =  (byte) ((value>>24) & 0xFF); 
	src[1] =  (byte) ((value>>16) & 0xFF); 
	src[2] =  (byte) ((value>>8) & 0xFF); 
	src[3] =  (byte) (value & 0xFF); 
	return src; 
	} 
	
	
   /**
     * 得到文件的mimetype类型.
     * @param URL
     * @return String
     */
    public static String getMIMEType(String URL) {
    	String type;
    	// With no dot, lastIndexOf returns -1 and substring(0) makes the whole lowercased string
    	// the extension, which usually falls through to "*".
    	int nIndex = URL.lastIndexOf(".");
    	
    	String end = URL.substring(nIndex + 1, URL.length()).toLowerCase();
    	
    	if(end.equals("apk") || end.equals("lca")){ //android安装程序的mimetype类型
    		type = "application/vnd.android.package-archive";
    	}else if(end.equals("mp4") || end.equals("avi")
    			|| end.equals("3gp") || end.equals("rmvb") || end.equals("wmv") 
    			|| end.equals("flv") || end.equals("mkv") || end.equals("rm")){ //视频
    		type = "video";
    	}
    	else if(end.equals("m4a") || end.equals("mp3") || end.equals("mid")
    			|| end.equals("xmf") || end.equals("ogg")|| end.equals("wav")|| end.equals("wma")){//音频
    		type = "audio";
    	}else if(end.equals("jpg") || end.equals("gif") 
                    || end.equals("png") || end.equals("jpeg") || end.equals("bmp")){//图片
    		type = "image";
    	}else if(end.equals("txt") || end.equals("log") 
                    || end.equals("ini") || end.equals("java") || end.equals("lrc") || end.equals("xml")){//文本
    		type = "text";
    	}else if(end.equals("zip")){ 
    		type = "zip";
    	}else if(end.equals("pdf")){ 
    		type = "application/pdf";
    	}else if(end.equals("chm")){ 
    		type = "application/x-chm";
    	}else if(end.equals("doc")){ 
    		type = "application/msword";
    	}else if(end.equals("xls")){ 
    		type = "application/vnd.ms-excel";
    	}else if(end.equals("ppt")){ 
    		type = "application/vnd.ms-powerpoint";
    	}
    	else{//其他类型
    		type = "*";
    	} 
    	
    	if(!(end.equals("apk") || end.equals("lca") || end.equals("pdf") 
        		|| end.equals("chm") || end.equals("doc") 
        		|| end.equals("xls") || end.equals("ppt"))){
    		type += "/*"; 
    	}
    	
    	return type;
    }

	/**
	 * 查看文件
	 * @param context
	 * @param url
	 */
	public static void viewFile(Context context, String url){
		String type = CommonUtil.getMIMEType(url);
		if(TextUtils.isEmpty(type) || TextUtils.equals(type, "*/*")){
			try{
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(url)), type);
				context.startActivity(intent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Toast.makeText(context, R.string.can_not_open,
						Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			// Images open in PictureBrowserActivity with the file URI as data. Unlike the other
			// branches, this start has no FLAG_ACTIVITY_NEW_TASK and is not wrapped in try.
			if(type.equals("image/*")){
				Intent intent = new Intent(context, PictureBrowserActivity.class);
				intent.setDataAndType(Uri.fromFile(new File(url)), type);
				context.startActivity(intent);
			}
			else{
				try
				{
					Intent intent = new Intent();
					// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a non-activity
					// context such as a service or the application.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(url)), type);
					context.startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
					Toast.makeText(context, R.string.can_not_open,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
