package com.nortator.tvmgrserver.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.ProgressRequester;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * Plays a stream served over RTSP from TVMgrApplication.serverIp, with track details taken from
 * intent extras.
 */
public class MusicPlayerActivity extends Activity {
    public VideoView videoView;
    private String path = null;
	MediaController mediaController;
	private static final String TAG = "VideoPlayerActivity";
	private Context context;
	int position = 0;

	
	int bufferPercent;
	int lastPosition;
	
    Handler handler = new PlayerHandler(this);

    final void setMediaInfo(String fileName, String singerName, String albumName, String albumArtFile) {
		if (mediaController != null){
			mediaController.setFileName(fileName);
			mediaController.setSingerName(singerName);
			mediaController.setAlbumName(albumName);
			mediaController.setAlbumArt(albumArtFile);
		}
    }
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // When the Vitamio libraries are not ready, the activity skips all setup and shows
		  // nothing.
		  if (!LibsChecker.checkVitamioLibs(this))
	            System.out.println("===========");
		  else {
		
        setContentView(R.layout.activity_video_player);
		context = this;
		String streamId = this.getIntent().getStringExtra("streamid");
		String fileName = this.getIntent().getStringExtra("file-name");
		String singerName = this.getIntent().getStringExtra("singer-name");
		String albumName = this.getIntent().getStringExtra("album-name");
		String svAlbumIconstr = "";
		String hasAlbumIcon = this.getIntent().getStringExtra("album-hasart");
		// The icon string is read only when the "album-hasart" extra is "1"; a missing extra counts as no art.
		if ("1".equals(hasAlbumIcon)){
			svAlbumIconstr = this.getIntent().getStringExtra("album-iconstr");
		}
		
		videoView = (VideoView) findViewById(R.id.surface_view);
		// Path is forced to null, so the RTSP branch always runs and setVideoPath is never
		// reached.
		path = null;
		if (path == null) {
			videoView.setBufferSize(1024);
			videoView.setVideoURI(Uri.parse("rtsp://" + TVMgrApplication.serverIp + ":8554/" + streamId));
		}
		else
			videoView.setVideoPath(path);
		mediaController = new MediaController(context); // 1、初始化控制工具条

		// Must come after the controller is created; setMediaInfo does nothing while
		// mediaController is null.
		setMediaInfo(fileName, singerName, albumName, svAlbumIconstr);
		
		mediaController.setRtspCompletionListener(new RtspCompletionListener(this));
		
		mediaController.setGetNextListener(new GetNextListener(this));
		mediaController.setGetBeforeListener(new GetBeforeListener(this));
		mediaController.setOnEndListener(new EndListener(this));
		mediaController.setOnPauseListener(new PauseListener(this));
		mediaController.setOnRestartListener(new RestartListener(this));
		
		videoView.setMediaController(mediaController); // 2、设置控制工具条
		videoView.requestFocus();
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.start();
		ProgressRequester requester = new ProgressRequester();
		// Progress updates arrive through the handler at the 100 interval.
		requester.request(100, handler);

	}

  }

	
	   
    final void  startWorker() {
        Thread thread = new Thread(new WorkerTask(this));
        thread.start();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		
    	MobclickAgent.onResume(this);// 在 Resume 中调用。
        // The page start call must follow MobclickAgent.onResume.
        MobclickAgent.onPageStart("MusicPlayerActivity");// 页面名称统计代码放在 Resume 中，位置要放在 MobclickAgent.onResume(this) 下面。
	}
    
	@Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);// 在 Pause 中调用。
        MobclickAgent.onPageEnd("MusicPlayerActivity");// 页面名称统计代码放在 Pause 中
 
    }
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	private void releaseVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
    private void resetAndStart() {
        position = 0;
        Thread thread = new Thread(new ResetPlaybackTask(this));
        thread.start();
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends playback and closes the activity, so there is no resume after
		// stop.
		exitPlayer();
	}

	// 获取SD卡是否挂载
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 获取SD卡路径
	public static String getSdCardPath() {

		boolean exist = isSdCardMounted();
		String sdpath = "";
		// Returns null, not an empty string, when no SD card is mounted.
		if (exist) {
			sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else
			return null;
		  
		return sdpath;

	}
	
	private void exitPlayer(){
		position = 0;
		releaseVideo();
		// Playback is stopped before the reset task starts on its own thread, and finish follows
		// without waiting for it.
		resetAndStart();
		  finish();
	}
    
}
