/*
 * Activity that plays an audio stream pushed by a remote sender and shows the title, artist, album
 * and optional Base64 cover art taken from the launching intent. onCreate creates a MediaPlayer,
 * begins async preparation of the "streamid" source, registers the handler under key 100 and sets
 * the static isActive flag. Separate listener classes handle preparation, completion and errors.
 * The play/pause, previous and next buttons drive the player and the CD animations, and start
 * PushMusicCommand runnables on new threads, setting suspended to 1 before a track change. The
 * activity finishes itself in onPause, and onDestroy releases the player, starts the 108 runnable
 * and clears isActive.
 */
package com.nortator.tvmgrserver.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.messaging.HandlerRegistry;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.views.CustomImageRotationView;

public class PushMusicActivity extends Activity implements View.OnClickListener{


	private Context context;
	private static final String TAG = PushMusicActivity.class.getSimpleName();
	/**
	 * 存储音频流ID
	 */
	String streamId = null;

	/**
	 * True from the end of onCreate until onDestroy; static, so other classes can read it without
	 * a reference to the activity.
	 */
	public static boolean isActive = false;

	private TextView titleText = null;
	private TextView artistText = null;
	private TextView albumText = null;
	private ImageView cdImage = null;

	private ImageButton pauseButton = null;
	private ImageButton rewindButton = null;
	private ImageButton forwardButton = null;

	SeekBar seekBar = null;
	TextView currentTimeText = null;
	TextView totalTimeText = null;

	boolean finished;
	int trackIndex = 0;
	int retryCount = 0;
	/**
	 * Set to 1 when a previous or next track is requested, and set back to 0 by resetSuspended and
	 * in onDestroy.
	 */
	int suspended = 0;

	/**
	 * 唱片
	 */
	private CustomImageRotationView cdView;
	public MediaPlayer mediaPlayer;

	/**
	 * 设置文字
	 * 
	 * @param textView
	 * @param text
	 */
	private static void setTextOrHide(TextView textView, String text) {
		if (textView != null) {
			// A null value or the literal "<unknown>" hides the view with GONE, so it takes no
			// layout space.
			if (text == null || (text != null && text.equals("<unknown>"))) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			}
		}
	}
	/**
	 * 接收消息使用
	 */
	Handler handler = new PushMusicHandler(this);
	/**
	 * 播放音频
	 * @param streamId
	 */
	final void playFile(String streamId) {

		try {
			// reset returns the player to idle so a new data source can be set even after an
			// earlier track. Any exception is printed and swallowed, which leaves the player
			// unprepared.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(streamId);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new PushMusicPreparedListener(this));
			mediaPlayer.setOnCompletionListener(new PushMusicCompletionListener(this));
			mediaPlayer.setOnErrorListener(new PushMusicErrorListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示相关信息 1. 歌名2. 歌手3. 专辑图
	 */
	final void showTrackInfo(String title, String artist, String album,
			String iconStr) {
		if (titleText != null) {
			// The title is set even when null, unlike artist and album, which are hidden.
			titleText.setText(title);
		}
		setTextOrHide(artistText, artist);
		setTextOrHide(albumText, album);
		
		Bitmap bitmap = null;
		if (iconStr != null && iconStr.length() > 0) {

			try {
				// Malformed Base64 or image data is caught, leaving bitmap null.
				byte[] byteImage = Base64.decode(iconStr, Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(byteImage, 0,
						byteImage.length);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// When no art decodes, cdView is given null to clear any earlier cover.
		if (bitmap != null && iconStr != null && iconStr != "" && cdView != null) {
			cdView.setBitmap(bitmap);
		} else if (cdView != null && bitmap == null) {
			cdView.setBitmap(null);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	static int resetSuspended(PushMusicActivity activity) {
		// Returns 0 in every case.
		activity.suspended = 0;
		return 0;
	}

	/**
	 * 实现播放下一首音频功能
	 */
	final void playNext() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			// Marks a track change as pending before the 103 runnable starts on its own thread.
			suspended = 1;
			new Thread(new PushMusicCommand103Runnable(this)).start();
			if (mediaPlayer.isPlaying()) {
				spinDownCd();
				cdView.stopAnimation();
			}

		}

	}

	/**
	 * 播放位置负责设置
	 */
	private void startPositionThread() {
		new Thread(new PushMusicCommand109Runnable(this)).start();
	}


	/**
	 * 更新播放按钮，修改暂停按钮的播放图片
	 */
	final void updatePlayButton() {
		// Shows the pause icon while playing and the play icon otherwise, so it must run after the
		// player state changes.
		if (mediaPlayer.isPlaying()) {
			pauseButton.setBackgroundResource(R.drawable.video_pause_selector);
		} else {
			pauseButton.setBackgroundResource(R.drawable.video_play_selector);
		}
	}
	/**
	 * 执行CD的播放动画
	 */
	public final void startCdAnimation() {
		cdImage.setImageResource(R.drawable.video_cd_trigger_anim);
		AnimationDrawable anim = (AnimationDrawable) cdImage.getDrawable();
		if (anim != null) {
			// Stopping before start restarts the frame animation from its first frame.
			anim.stop();
		}
		anim.start();
	}

	/**
	 * 当音乐暂停的时候，播放的动画执行
	 */
	public final void spinDownCd() {
		cdImage.setImageResource(R.drawable.video_cd_trigger_off_anim);
		AnimationDrawable anim = (AnimationDrawable) cdImage.getDrawable();
		if (anim != null) {
			anim.stop();
		}
		anim.start();
	}

	/**
	 * 开始唱片旋转动画，只是针对唱片旋转的动画
	 */
	public final void startCdRotation() {
		cdView.startAnimation();
	}
	/**
	 * 停止唱片的旋转
	 */
	public final void stopCdRotation() {
		cdView.stopAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this window is visible.
		getWindow()
		.setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Screen metrics are published to TVMgrApplication statics for other code to read.
		TVMgrApplication.playerScreenWidth  = dm.widthPixels;
		TVMgrApplication.playerScreenHeight  = dm.heightPixels;
		
		TVMgrApplication.scale = dm.density;
		setContentView(R.layout.activity_project_music);
		context = this;
	
		streamId = getIntent().getStringExtra("streamid");
		String name = getIntent().getStringExtra("file-name");
		String artist = getIntent().getStringExtra("singer-name");
		String album = getIntent().getStringExtra("album-name");
		String hasart = getIntent().getStringExtra("album-hasart");
		String iconStr = "";
		// Cover art is read only when "album-hasart" is exactly "1"; otherwise iconStr stays empty
		// and no art is shown.
		if (hasart != null && hasart.equals("1")) {
			iconStr = getIntent().getStringExtra("album-iconstr");
		}

		titleText = (TextView) findViewById(R.id.musicplayer_file_name);
		artistText = (TextView) findViewById(R.id.musicplayer_file_artist);
		albumText = (TextView) findViewById(R.id.musicplayer_file_album);

		cdView = (CustomImageRotationView) findViewById(R.id.animateView_cd);
		cdImage = (ImageView) findViewById(R.id.musicplayer_iv_cd_trigger);

		pauseButton = (ImageButton) findViewById(R.id.imagebutton_pause);
		rewindButton = (ImageButton) findViewById(R.id.imagebutton_rewind);
		forwardButton = (ImageButton) findViewById(R.id.imagebutton_forward);

		seekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		currentTimeText = (TextView) findViewById(R.id.mediacontroller_time_current);
		totalTimeText = (TextView) findViewById(R.id.mediacontroller_time_total);

		showTrackInfo(name, artist, album, iconStr);
		pauseButton.setOnClickListener(this);
		rewindButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		mediaPlayer = new MediaPlayer();

		// The stream type is set before playFile calls setDataSource and prepareAsync.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		playFile(streamId);
		HandlerRegistry.registerHandler(100, handler);
		isActive = true;
	}

	@Override
	protected void onDestroy() {
		suspended = 0;
		suspended = 0;
		if (mediaPlayer != null) {
			// stop and then release free the player; setting the field to null makes the later
			// null checks skip it.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		suspended = 0;
		// Started after the player has been released, with a reference to this activity.
		new Thread(new PushMusicCommand108Runnable(this)).start();
		isActive = false;
		if (cdView != null) {
			cdView.freeBitmap();
		}
		
		finished = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd("MusicPlayerActivity");//记录窗口结束
		StatisticsUtil.onPause(this);
		// Finishing on pause means the screen never survives going to the background; onDestroy
		// then stops playback.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart("MusicPlayerActivity");//标记窗口开始

		StatisticsUtil.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_pause:
			// Toggles playback, and both branches start the position runnable.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				startPositionThread();
				spinDownCd();
				cdView.stopAnimation();
				StatisticsUtil.onEvent(context, "PauseMusicPlayer");
			} else {
				mediaPlayer.start();
				startPositionThread();
				startCdAnimation();
				cdView.startAnimation();
				StatisticsUtil.onEvent(context, "StartMusicPlayer");
			}
			updatePlayButton();
			break;

		case R.id.imagebutton_rewind:
			StatisticsUtil.onEvent(context, "BeforeMusic");
			if (mediaPlayer != null) {
				// Mirrors playNext but starts the 107 runnable instead of 103.
				mediaPlayer.pause();
				suspended = 1;
				new Thread(new PushMusicCommand107Runnable(this)).start();
				if (mediaPlayer.isPlaying()) {
					spinDownCd();
					cdView.stopAnimation();
				}
			}
			break;

		case R.id.imagebutton_forward:
			StatisticsUtil.onEvent(context, "NextMusic");
			playNext();
			break;
		default:
			break;
		}

	}
}
