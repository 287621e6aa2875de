/*
 * Measures and frees storage for installed apps and for this app. For size scans, initCacheInfos
 * walks the installed packages and, per package, initDataSize calls PackageManager's
 * getPackageSizeInfo by reflection; each reply is written into its CacheInfo and handed to the
 * registered ICacheCallBack. cleanCache1 and cleanAllCache ask the system, by reflection, to free
 * storage, while the static clean methods delete this app's own directories. The constructor
 * stores a shared static Context and copies the cleanpath.db list from assets; deleteFromDB later
 * reads that list on a worker thread to delete folders on external storage. setICacheCallBack must
 * be called before initCacheInfos.
 */
package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;

import com.nortator.tvmgrserver.entity.CacheInfo;
import com.nortator.tvmgrserver.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CacheUtils {
	String TAG = "CacheUtils";
	PackageManager packageManager;
	/**
	 * Static, so every new CacheUtils replaces it for all instances; copyFile, cleanCache1,
	 * cleanAllCache and deleteFromDB use it, while the static clean methods take their own Context
	 * argument.
	 */
	static Context context;
	private Handler handler;
	 /**
	  * initDataSize invokes this without a null check when each size reply arrives.
	  */
	 public ICacheCallBack mICacheCallBack;
	 List<CacheInfo> infos;
	//数据库有关的
	SQLiteDatabase db;
	private String db_path;
	
	public CacheUtils(Context con){
		packageManager=con.getPackageManager();
		context=con;
		// copyFile writes through openFileOutput into the app's files directory, so the copy is
		// skipped only when a file already exists at this fixed path.
		db_path = new String("/data/data/com.nortator.tvmgrserver/files/cleanpath.db");
		//初始化的时候，判断数据库文件是否存在
		File dbFile = new File(db_path);
		// An existing database is never overwritten, so a list already on disk is kept across
		// constructions.
		if(!dbFile.exists()){//不存在则从assets中复制过来
			this.copyFile();
		}
	}
	
	/**
	 * 开始扫描程序的缓存大小
	 */
	public void initCacheInfos(){
		//1,通过packageManager拿到所有已安装程序的包名
		List<PackageInfo> infos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// The loop index and the total count go to initDataSize so the reply for the last package
		// can carry the "true" flag.
		int size = infos.size();
		for(int i=0;i<size;i++){
		
			PackageInfo pInfo = infos.get(i);
			//初始化，此时的cacheInfo是默认值
			CacheInfo cInfo = new CacheInfo();
			//2，初始化其中的包名变量
			cInfo.setPackageName(pInfo.packageName);//这一句会调用cacheInfo的set方法
			// Label and icon are loaded synchronously here; only the sizes arrive later, through
			// the observer.
			ApplicationInfo aInfo = pInfo.applicationInfo;
			//3，初始化应用程序的名字和图标
			cInfo.setName(aInfo.loadLabel(packageManager).toString());
			cInfo.setIcon(aInfo.loadIcon(packageManager));
			
			//4，初始化缓存,代码缓存和数据缓存
			initDataSize(cInfo,i,size);
		}
	}
	
	
	 /**
	  * The block size is held in a long, so the product is computed in long: 2,000,000 blocks ×
	  * 4096 bytes gives 8,192,000,000 bytes with no int overflow.
	  */
	 public long getEnvironmentSize() {
	        File file = Environment.getDataDirectory();
	        StatFs statfs = new StatFs(file.getPath());
	        long size = statfs.getBlockSize();
	        return statfs.getBlockCount() * size;//数据分区的总共大小
	    }
	
	 //清除所有的缓存
	   public void cleanCache1() {
	        PackageManager packageManager = context.getPackageManager();
	        // getMethod needs the exact parameter types, so the primitive long.class is used, not
	        // Long.class.
	        Class[] c={long.class,IPackageDataObserver.class};
	        Method method=null;
	        try {
	             method=packageManager.getClass().getMethod("freeStorageAndNotify", c);
	        } catch (NoSuchMethodException e1) {
	            e1.printStackTrace();
	        }

	        // Requests nearly the whole data partition's size, an amount the free space cannot
	        // already meet; boxing to Long is needed because invoke takes Object arguments.
	        Long param = getEnvironmentSize()-1;
	        Object[] values = new Object[] { param, new IPackageDataObserver.Stub() {

	            @Override
	            public void onRemoveCompleted(String pkg, boolean arg1) throws RemoteException {
	                //这个要是释放完缓存的时候会回调
	            }
	        } };
	        try {
	            // If freeStorageAndNotify was not found, method is still null here and nothing is
	            // called.
	            if (method != null) method.invoke(packageManager, values);

	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        }


	    }
	 
	   @SuppressWarnings("unused")
		private void CleanACache(final String pkg){
			      Method[] methods = packageManager.getClass().getMethods();
			      for (Method m:methods) {
					// Methods are matched by name only; the first one named getPackageSizeInfo is
					// tried and the loop then stops, whether or not the call succeeded.
					if(m.getName().equals("getPackageSizeInfo")){
						try {
							/*注意：第二个参数是IPackageStatsObserver，查看函数：public abstract void getPackageSizeInfo(String packageName,IPackageStatsObserver observer);
							*/
							m.invoke(packageManager, pkg,new IPackageStatsObserver.Stub() {
								@Override
								public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
										throws RemoteException {

									long cache = pStats.cacheSize;
									long code = pStats.codeSize;
									long data= pStats.dataSize;
									if(cache>0){
										
										try {
											System.out.println("--------------："+"cachesize" +cache);
											System.out.println("--------------："+"codeSize" +code);
											System.out.println("--------------："+"dataSize" +data);
											System.out.println("--------------："+"packname" +pkg);
											ApplicationInfo info=packageManager.getApplicationInfo(pkg, 0);
											String name=info.loadLabel(packageManager).toString();
											Drawable icon=info.loadIcon(packageManager);
											CacheInfo ci=new CacheInfo();
											ci.setIcon(icon);
											ci.setPackageName(pkg);
											ci.setCacheSize(cache);
											ci.setName(name);
											infos.add(ci);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
									

								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					} 
			      }

	    }
	 
	   
	   /**
	    * Same reflective free request as cleanCache1, but with Long.MAX_VALUE as the amount and
	    * with the method found by scanning instead of by exact signature. Any exception, including
	    * a failing invoke, is only printed.
	    */
	   public void cleanAllCache(){
		   PackageManager packageManager = context.getPackageManager();
		   try {
			   Method[] methods = packageManager.getClass().getMethods();
			   for (Method m:methods) {
				   // Only the (long, observer) form takes these arguments.
				   if(m.getName().equals("freeStorageAndNotify") && m.getParameterTypes().length == 2){
					   m.invoke(packageManager, Long.MAX_VALUE,new IPackageDataObserver.Stub(){
						   @Override
						   public void onRemoveCompleted(String packageName, boolean succeeded)
								   throws RemoteException {
							   System.out.println("已经全部清除垃圾");
						   }
					   });   
					   break;
				   }
			   }
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
	   }
	
	//初始化缓存
        public void initDataSize(final CacheInfo info,final int i,final int size) {
    		try {
    		    // Throws NoSuchMethodException when the platform lacks this signature; the catch
    		    // below only prints it, so no callback is ever made for this package.
    		    Method method=PackageManager.class.getMethod("getPackageSizeInfo",
    		                String.class,IPackageStatsObserver.class);
    		            method.invoke(packageManager, info.getPackageName(),new IPackageStatsObserver.Stub() {

    		            @Override
    		            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
    		                    throws RemoteException {
    		            	// A null pStats still triggers the callback, with sizes left at the
    		            	// CacheInfo's defaults, so the caller is told about every index.
    		            	if(pStats!=null){
    		          
        		                long cache=pStats.cacheSize;//缓存的大小
        		                long code=pStats.codeSize;
        		                long data=pStats.dataSize;
        		                if(cache>0){
        		                	DebugLog.log(TAG, info.getPackageName()+"的cacheSize is >0");
        		                }else{
        		                	DebugLog.log(TAG, info.getPackageName()+"的cacheSize is <=0");
        		                }
        		                // The sizes are written into the same CacheInfo object that
        		                // initCacheInfos created, then that object is passed on.
        		                info.setCacheSize(cache);
        		                info.setCodeSize(code);
        		                info.setDataSize(data);
        		                // "true" means the reply for the last index arrived, not that
        		                // every reply has. Earlier packages may still be pending.
        		                if(i==size-1){
        	    		            	mICacheCallBack.cacheCallBack(info, "true");
        	    		            }else{
        	    		            	mICacheCallBack.cacheCallBack(info, "false");
        	    		            }
    		            	}else{
    		            		DebugLog.log(TAG, info.getPackageName()+"的pStats is null");
    		            		mICacheCallBack.cacheCallBack(info, i==size-1 ? "true" : "false");
    		            	}
    		            }
    		            });
    		} catch (Exception e) {
    		    e.printStackTrace();
    		}
    }
	//回调函数
       public interface ICacheCallBack {
    	        /**
    	         * flag is the string "true" for the reply of the last package index and "false"
    	         * for all others.
    	         */
    	        void cacheCallBack(CacheInfo cacheInfo,String flag);
    	    }

       public void setICacheCallBack(ICacheCallBack iCacheCallBack) {
    	        this.mICacheCallBack=iCacheCallBack;
    	    }
       /**
        * @param context
        * 清楚本应用内部缓存(/data/data/com.xxx.xxx/cache)
        */
       public static void cleanInternalCache(Context context){
    	   deleteFilesByDirectory(context.getCacheDir());
       }
       
       /**
        * @param context
        * 清除本应用所有的数据库(/data/data/com.xxx.xxx/databases)
        */
       public static void cleanDatabases(Context context){
    	   // The path is built from the package name under /data/data, instead of asking the
    	   // Context for the directory.
    	   deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/databases"));
       }
       
       /**
        * @param context
        * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)
        */
       public static void cleanSharedPreference(Context context){
    	   deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
       }
       
       /**
        * @param context
        * @param dbName
        * 按名字清除本应用数据库
        */
       public static void cleanDatabaseByName(Context context, String dbName){
    	   // Goes through Context.deleteDatabase, which takes the database name rather than a
    	   // directory.
    	   context.deleteDatabase(dbName);
       }
       /**
        * @param context
        * 清除/data/data/com.xxx.xxx/files下的内容
        */
     public static void cleanFiles(Context context){
    	     deleteFilesByDirectory(context.getFilesDir());
       }
     /**
      * @param context
      * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
      */
     public static void cleanExternalCache(Context context){
    	 // Only runs when external storage reports MEDIA_MOUNTED; a null getExternalCacheDir
    	 // result is then absorbed by the null check in deleteFilesByDirectory.
    	 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		 deleteFilesByDirectory(context.getExternalCacheDir());
    	 }
     }
     /**
      * @param filePath
      * 清除自定义路径下的文件，使用需小心，请不要误删.因为是根据文件所在目录删除文件，请传入该类文件所在的目录
      */
     public static void cleanCustomCache(String filePath){
    	 deleteFilesByDirectory(new File(filePath));
     }
     /**
      * 清除本应用所有的数据
      * @param context
      * @param filepath
      */
     public static void cleanApplicationData(Context context, String... filepath){
    	 // Runs the five fixed cleanups in this order, then each extra path; with no filepath
    	 // arguments the loop does nothing.
    	 cleanInternalCache(context);
    	 cleanExternalCache(context);
    	 cleanDatabases(context);
    	 cleanSharedPreference(context);
    	 cleanFiles(context);
    	 for(String filePath : filepath){
    		 cleanCustomCache(filePath);
    	 }
     }
     /**
      * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
      * @param directory
      */
     private static void deleteFilesByDirectory(File directory){
    	 // Only direct children are deleted; File.delete returns false for a non-empty
    	 // subdirectory, so nested folders with content remain.
    	 if(directory != null && directory.exists() && directory.isDirectory()){
    	 // listFiles returns null on an I/O error even for a directory that exists; then nothing
    	 // is deleted.
    	 File[] items = directory.listFiles();
    	 for(File item : items != null ? items : new File[0]){
    	        	 item.delete();
    	         }
    	 }
     }
     
    /**
     * Recurses into children first, so a directory is already empty when its own delete is
     * attempted; a path that does not exist returns 0 at once.
     */
    public long deleteDirectory(String filePath) {
    	 long delSize = 0;
        File f = new File(filePath);
 
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] delFile = f.listFiles();
                if (delFile != null && delFile.length > 0) {
                    for (File file : delFile) {
                        String flieName = file.getAbsolutePath();
                        deleteDirectory(flieName);
 
                    }
                }
            }
            f.delete();
            delSize += f.length();
        }
        return delSize;
     }
    
    
    /**
     * Walks the tree and deletes only regular files; directories themselves, including this one,
     * are left in place.
     */
    private void deleteDir(File file){
	    	
	    	if(file.exists()){
	    		if(file.isDirectory()){
	    			File[] files=file.listFiles();
	    			// A null from listFiles, for example on unreadable directories, is skipped.
	    			if(files!=null && files.length>0){
	    				for (File f : files) {
	    					deleteDir(f);
						}
	    			}	
	    		}else{
	    			file.delete();
	    		}
	    	}
	    	
	    }
    
    /**
     * 复制清理列表的文件
     */
    private void copyFile(){
    	
			try {
				InputStream myInInInput=context.getAssets().open("cleanpath.db");
				
				//打开目的数据库
				OutputStream myOutput=context.openFileOutput("cleanpath.db", 0);
				// Copies in 1024-byte chunks until read returns -1 at end of stream; an
				// IOException is printed and the copy stops.
				byte[] buffer=new byte[1024];
				int length=0;
				while((length=myInInInput.read(buffer))!=-1){
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
    
    		
    }
    
    /**
     * 根据清理列表清理缓存
     */
    public void deleteFromDB(){
    	// Opened on the calling thread and closed at the end of the worker thread. Each worker
    	// uses its own handle, so a later call does not affect one still running.
    	final SQLiteDatabase database=SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
    	// The field keeps only the handle from the most recent call.
    	db=database;
    	
    	new Thread(){
    		public void run() {
    			// Runs on the worker thread, so the package list and the file deletions do not
    			// block the caller.
    			List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        		long i = 0;
        		for (PackageInfo in : infos) {
        			String name = in.packageName;
        			// The package name is bound as a parameter, so names are never spliced into
        			// the SQL text.
        			String sql="select custom_data_path from softdetail where package_name=?";
        			String[] params={name};
        			Cursor cursor=database.rawQuery(sql, params);
        			
        			// Only the first matching row's path is used; packages without a row skip the
        			// custom-path cleanup.
        			if(cursor.moveToFirst()){
        				String custPath = cursor.getString(0);
        				i = i + cleanExternalCustomData(custPath);
        				
        			}
        			// Runs for every installed package, whether or not the database had a row for
        			// it.
        			i = i + cleanExternalAndroidData(name);
        			cursor.close();
        			
        		}
        		
        		database.close();
    			
    		};
    	}.start();
    	
    }
    
    /**
     * custPath is resolved relative to the external storage root; a null path deletes nothing and
     * returns 0. The size logged and returned is File.length of that one path, not a sum over its
     * contents.
     */
    public long cleanExternalCustomData(String custPath){
    	long customsize = 0;
    	if(custPath != null){
			File f = new File(Environment.getExternalStorageDirectory(),
					custPath);
			DebugLog.log("clean", f.getPath() + ":" + f.length());
			customsize = customsize + f.length();
			deleteDir(f);
		}
    	DebugLog.log("clean", "custom data size:" + customsize);
		return customsize;
    }
    
    public long cleanExternalAndroidData(String packageName){
    	long size = 0;
    	if(packageName != null){
				   // Two folders per package, cache and files, both under the external storage
				   // root.
				   File f = new File(
					Environment.getExternalStorageDirectory(),
					"/android/data/" + packageName + "/cache");
				  File f2 = new File(
					Environment.getExternalStorageDirectory(),
					"/android/data/" + packageName + "/files");
			// Each folder is measured and cleared only if it exists, so a package with neither
			// adds 0.
			if(f.exists()){
				size = size+f.length();
				DebugLog.log("clean", f.getPath() + ":" + f.length());
				deleteDir(f);
			}
			if(f2.exists()){
				DebugLog.log("clean", f2.getPath() + ":" + f2.length());
				size = size +f2.length();
				deleteDir(f2);
			}
		}
    	DebugLog.log("clean", "android data size:" + size);
    	return size;
    }
}
