/*
 * Full-screen player for a single video whose details arrive as JSON in the "video-info" extra.
 * onCreate parses that JSON, creates the MediaPlayer and wires up the listeners and views.
 * Playback starts only once the surface exists: PrepareThread resets and prepares the player
 * asynchronously, and PreparedListener then seeks and starts it. Destroying the surface stops a
 * playing video and keeps its position for the next surface. Left and right keys move a pending
 * seek position in 5-second steps, and on release they schedule the real seek 500 ms later.
 */
package com.nortator.tvmgrserver.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.messaging.HandlerRegistry;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SysVideoPlayerActivity extends Activity {

	/**
	 * Action names passed to reportAction; this class sends index 0 on play and index 1 on pause.
	 */
	static String[] playbackActions = { "PLAY", "PAUSE", "LOAD", "FORWARD", "REWIND" };

	/**
	 * Static, set at the end of onCreate and cleared in onDestroy, so it tells other code whether
	 * a player screen is between those two calls.
	 */
	public static boolean running = false;

	private String title;

	String availableEpisodes;

	/**
	 * 剧集序号
	 */
	String episodeIndex;

	/**
	 * 剧集名字
	 */
	private String episodeName;

	/**
	 * 播放地址
	 */
	String currentUrl;

	/**
	 * Taken from "cur_position" and captured by PreparedListener in onCreate, which seeks there on
	 * prepare when it is positive.
	 */
	int startPosition;

	Context context;

	MediaPlayer mediaPlayer;
	SurfaceView surfaceView;
	/**
	 * While seekActive is true, each left or right key press steps from seekPosition rather than
	 * from the player's current position.
	 */
	boolean seekActive = false;
	int seekPosition;
	/**
	 * Set last in onCreate; reportAction and the report threads in onStop run only after it is
	 * set.
	 */
	boolean ready = false;

	SeekBar seekBar;
	ImageButton pauseButton;

	int totalDuration;
	TextView totalTimeView, currentTimeView;
	RelativeLayout seekBarLayout;
	private RelativeLayout titleLayout;
	private TextView titleView;
	private LinearLayout timeLayout;
	private RelativeLayout controlLayout;

	/**
	 * Saved in surfaceDestroyed while playing; surfaceCreated prepares again when it is positive
	 * and then resets it to 0, so it is used once.
	 */
	int resumePosition;
	boolean resumeReady = true;

	PreparedListener preparedListener;

	View loadingView;
	ImageView playIcon;
	boolean loading;

	/**
	 * Becomes true in onPrepared; until then the key handlers ignore play, pause and seeking.
	 */
	boolean prepared = false;
	boolean controlsVisible = false;
	private RelativeLayout placeholderLayout;
	/**
	 * Chooses which report task onStop starts; access$8200 clears it.
	 */
	boolean saveOnExit = true;

	/**
	 * Holds only the pending seekRunnable, so each key release can cancel the previous seek before
	 * posting its own.
	 */
	Handler seekHandler = new Handler();
	Runnable seekRunnable = null;

	/**
	 * Message 1 is pushed 5 seconds ahead on each user interaction, and hideControls drops message
	 * 2; the handler is also registered under key 120 in onCreate.
	 */
	Handler controlHandler = new VideoPlayerHandler(this);

	Runnable progressRunnable = new SendMessageTask(this);// 这货实现 线程runnable

	/**
	 * Moves the seek bar and both time labels to a position in ms without seeking the player, and
	 * returns that position unchanged; the key handlers use it to preview a pending seek.
	 */
	int updateSeekUi(int position) {

		int ds = mediaPlayer.getDuration();
		if (seekBar != null && ds > 0) {
			int ps = position;
			int ms = seekBar.getMax();
			// Multiplying in long keeps max × position from overflowing int, e.g. max 1000,
			// position 50000, duration 200000 gives 250.
			long s = (long) ms * ps / ds;
			seekBar.setProgress((int) s);
		}

		totalDuration = ds;
		if (totalTimeView != null) {
			totalTimeView.setText(CommonUtil.generateTime(totalDuration));
		}
		if (currentTimeView != null) {
			currentTimeView.setText(CommonUtil.generateTime(position));
		}

		if (currentTimeView != null) {
			currentTimeView.setText(CommonUtil.generateTime(position));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			double progress = (double) position / ds;
			// The current-time label stays at the left while the played width fits inside its own
			// width; after that it is right-aligned with a right margin of layout width minus
			// played width, so it follows the thumb.
			if (seekBar.getWidth() * progress <= currentTimeView.getWidth()) {
				layoutParams.leftMargin = 0;
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.rightMargin = (int) (seekBarLayout.getWidth() - (seekBar.getWidth() * progress));

			}
			currentTimeView.setLayoutParams(layoutParams);
		}

		return position;
	}

	/**
	 * Each report runs LogMessageTask on a new thread, and only once onCreate has finished.
	 */
	void reportAction(String action) {
		if (ready)
			new Thread(new LogMessageTask(this, action)).start();
	}

	static int access$5200(SysVideoPlayerActivity activity, int position) {
		return activity.updateSeekUi(position);
	}

	static void access$5300(SysVideoPlayerActivity activity, String action) {
		activity.reportAction(action);
	}

	/**
	 * Each getString or getInt throws on a missing key and the exception is caught, so fields
	 * before the missing key keep their values and later ones stay unset; e.g. JSON without
	 * "episode_cur_name" fills title, availableEpisodes and episodeIndex, but currentUrl stays
	 * null and startPosition 0.
	 */
	final void parseVideoInfo(String videoInfo) {
		try {
			JSONObject item = new JSONObject(videoInfo);
			this.title = item.getString("title");
			this.availableEpisodes = item.getString("available_episodes");
			this.episodeIndex = item.getString("episode_cur_index");
			this.episodeName = item.getString("episode_cur_name");
			this.currentUrl = item.getString("cur_url");
			this.startPosition = item.getInt("cur_position");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 按当前播放位置刷新进度条和时间显示
	static int access$5600(SysVideoPlayerActivity activity) {
		// Same layout rules as updateSeekUi, but the position comes from the player and progress
		// uses a double ratio, e.g. 30000 of 120000 ms on a 1000 bar gives 250; mediaPlayer must
		// not yet be released and nulled by onDestroy.
		int position = activity.mediaPlayer.getCurrentPosition();
		int ds = activity.mediaPlayer.getDuration();
		if (activity.seekBar != null && ds > 0) {
			long s = (long) (activity.seekBar.getMax() * ((double) position / ds));
			activity.seekBar.setProgress((int) s);
		}

		activity.totalDuration = ds;
		if (activity.totalTimeView != null) {
			activity.totalTimeView.setText(CommonUtil.generateTime(activity.totalDuration));
		}
		if (activity.currentTimeView != null) {
			activity.currentTimeView.setText(CommonUtil.generateTime(position));
		}

		if (activity.currentTimeView != null) {
			activity.currentTimeView.setText(CommonUtil.generateTime(position));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			if (activity.seekBar.getWidth() * ((double) position / ds) <= activity.currentTimeView.getWidth()) {
				layoutParams.leftMargin = 0;
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.rightMargin = (int) (activity.seekBarLayout.getWidth()
						- activity.seekBar.getWidth() * ((double) position / ds));
			}
			activity.currentTimeView.setLayoutParams(layoutParams);
		}

		return position;
	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise; it does nothing when the
	 * button or the player is null.
	 */
	final void updatePauseButton() {
		if (pauseButton != null && mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				pauseButton.setBackgroundResource(R.drawable.sysvideo_pause);
			else {
				pauseButton.setBackgroundResource(R.drawable.sysvideo_play);
			}
		}
	}

	/**
	 * Clears saveOnExit so that onStop starts ReportPlayTask instead of ReportEmptyTask; it always
	 * returns false.
	 */
	static boolean access$8200(SysVideoPlayerActivity activity) {
		activity.saveOnExit = false;
		return false;
	}

	/**
	 * Only the first call after hiding makes the panels visible, and the time row stays hidden
	 * while totalDuration is 0 or less. Every call refreshes the button, posts message 2 and
	 * restarts the 5-second message 1, so repeated calls keep the controls up.
	 */
	public final void showControls() {
		if (!controlsVisible) {
			controlLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			titleView.setText(title + "  " + episodeName);

			if (totalDuration <= 0) {
				timeLayout.setVisibility(View.GONE);
			} else {
				timeLayout.setVisibility(View.VISIBLE);
			}
			controlsVisible = true;
		}
		updatePauseButton(); // 发给播放暂停键 图标
		controlHandler.sendEmptyMessage(2); // 控制 进度滑动
		controlHandler.removeMessages(1); // 控制 显示和隐藏
		// Removing before sending leaves exactly one pending message 1.
		controlHandler.sendMessageDelayed(controlHandler.obtainMessage(1), 5000);
	}

	public final void hideControls() {
		if (controlsVisible) {
			// Dropping pending message 2 here pairs with the message 2 that showControls posts.
			controlHandler.removeMessages(2);
			controlLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			controlsVisible = false;
		}

	}

	/**
	 * Order matters: the video info must be parsed before PreparedListener is built, because the
	 * listener copies startPosition when it is constructed.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置常亮

		// Screen size and density are stored in static application fields for other code to read.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TVMgrApplication.playerScreenWidth = dm.widthPixels; // 屏幕宽度
		TVMgrApplication.playerScreenHeight = dm.heightPixels; // 屏幕高度
		TVMgrApplication.scale = dm.density;
		context = this;

		Intent intent = this.getIntent();

		String response2 = intent.getStringExtra("video-info");
		// Without the extra the fields stay null, and the string concatenations below then show
		// the text "null  null" as the title.
		if (response2 != null)
			parseVideoInfo(response2);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_sysvideo_player);

		seekBar = (SeekBar) this.findViewById(R.id.sysvideo_seekbar);
		// The seek bar and button are made unfocusable, leaving the D-pad to the activity's
		// onKeyDown and onKeyUp.
		seekBar.setFocusable(false);
		pauseButton = (ImageButton) this.findViewById(R.id.btn_video_pause);
		pauseButton.setFocusable(false);
		pauseButton.setEnabled(false);
		surfaceView = (SurfaceView) this.findViewById(R.id.mSurfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		// Preparation starts from SurfaceCallback.surfaceCreated, not from onCreate, because the
		// player needs a display surface.
		surfaceView.getHolder().addCallback(new SurfaceCallback());

		titleLayout = (RelativeLayout) this.findViewById(R.id.rl_video_title);
		controlLayout = (RelativeLayout) findViewById(R.id.rl_sys_video_ctrl);
		loadingView = this.findViewById(R.id.sys_pb);

		seekBarLayout = (RelativeLayout) this.findViewById(R.id.rl_seekbar);
		titleView = (TextView) this.findViewById(R.id.mtv_sysvideo_title);
		playIcon = (ImageView) findViewById(R.id.iv_sys_video_play);
		timeLayout = (LinearLayout) findViewById(R.id.ll_time_show);
		totalTimeView = (TextView) this.findViewById(R.id.tv_time_total);
		currentTimeView = (TextView) this.findViewById(R.id.tv_time_current);
		titleView.setText(title + "  " + episodeName);
		controlLayout.setFocusable(false);
		controlLayout.setVisibility(View.GONE);
		titleLayout.setFocusable(false);
		titleLayout.setVisibility(View.GONE);
		placeholderLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = 0;

		// The listener keeps this start offset for every later prepare unless setPosition changes
		// it.
		preparedListener = new PreparedListener(startPosition);
		mediaPlayer.setOnPreparedListener(preparedListener);// 准备就绪准备
		mediaPlayer.setOnInfoListener(new PlayerInfoListener(this));// 信息
		mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));// 更新
																					// 状态
		mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));// 完成播放
		mediaPlayer.setOnErrorListener(new PlayerErrorListener(this)); // 错误出现

		pauseButton.setOnClickListener(new PlayPauseClickListener(this)); // 控制

		seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
		surfaceView.setOnClickListener(new ControlsToggleListener(this));

		// Registered so other components can message the player; onDestroy removes key 120.
		HandlerRegistry.registerHandler(120, controlHandler);

		ready = true;

		running = true;
	}

	/****************************************************************************************
	 * 接口函数实现
	 ****************************************************************************************/

	final class PrepareThread extends Thread {
		int startPosition = 0;

		public PrepareThread(int start) {
			startPosition = start;
		}

		/**
		 * Runs the blocking setup calls off the UI thread; any exception posts 5029 to
		 * controlHandler.
		 */
		public final void run() {
			Message msg = Message.obtain();
			try {

				// Resetting first returns the player to its idle state, even after stop() in
				// surfaceDestroyed, so that setDataSource is allowed.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(currentUrl);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				// Completion arrives through PreparedListener.onPrepared; an exception here closes
				// the player with a message.
				mediaPlayer.prepareAsync();

			} catch (Exception e) {
				msg.what = 5029;
				controlHandler.sendMessage(msg);
			}
			super.run();
		}

	}

	/**
	 * Once the player is prepared, it seeks to position when that is positive, starts playback,
	 * reports PLAY, posts message 5 after 500 ms and message 4 at once, and logs the position on a
	 * new thread once ready is set.
	 */
	final class PreparedListener implements MediaPlayer.OnPreparedListener {

		final SysVideoPlayerActivity activity = SysVideoPlayerActivity.this;
		int position;

		public PreparedListener(int Position) {
			position = Position;

		}

		public final void setPosition(int Position) {
			position = Position; // 当前偏移位置?
		}

		@Override
		public final void onPrepared(MediaPlayer arg0) {

			// This is where prepared becomes true, which turns on key handling.
			loadingView.setVisibility(View.GONE);
			controlLayout.setVisibility(View.GONE);
			loading = false;
			prepared = true;

			LogUtil.DebugLog("NIODATA", "in onPrepared...");
			if (mediaPlayer != null) {
				// The seek comes before start() so playback begins at the offset; 0 or a negative
				// value plays from the beginning.
				if (position > 0) {
					mediaPlayer.seekTo(position);
				}
			}
			if (mediaPlayer != null) {
				reportAction(SysVideoPlayerActivity.playbackActions[0]);
				mediaPlayer.start();
				controlHandler.sendEmptyMessageDelayed(5, 500);
				totalDuration = mediaPlayer.getDuration();
				if (ready) {
					new Thread(new LogPositionTask(this)).start();
				}

				controlHandler.sendEmptyMessage(4);
			}
		}

	}

	/**
	 * Surface lifecycle drives playback: creation prepares the player and destruction stops it.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		public final void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

		}

		public final void surfaceCreated(SurfaceHolder holder) {

			// With a saved position and a URL, preparation restarts and the bar is set from the
			// saved position, e.g. 60000 of 240000 ms on a 1000 bar gives 250.
			if (resumePosition > 0 && currentUrl != null) {
				new PrepareThread(resumePosition).start();
				resumeReady = true;
				int ms = seekBar.getMax();
				int ds = mediaPlayer.getDuration();
				totalDuration = mediaPlayer.getDuration();

				// Duration read after stop and before the new prepare can be zero or negative; then
				// the bar waits for the next progress update.
				if (ds > 0)
					seekBar.setProgress((int) ((long) ms * resumePosition / ds));
				resumePosition = 0;
				loadingView.setVisibility(View.GONE);
			} else {
				// First creation, or no saved position: prepare again, and PreparedListener still
				// applies its own stored offset.
				new PrepareThread(0).start();
			}

		}

		/**
		 * Only a playing video is stopped and its position saved; a paused one leaves
		 * resumePosition at 0.
		 */
		public final void surfaceDestroyed(SurfaceHolder arg0) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					resumePosition = mediaPlayer.getCurrentPosition();
					mediaPlayer.stop();
					resumeReady = false;
					loadingView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void onDestroy() {

		controlHandler.removeMessages(4);
		controlHandler.removeCallbacks(seekRunnable);

		HandlerRegistry.removeHandler(120);
		running = false;

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// Nulling the reference makes the null checks in updatePauseButton and
			// surfaceDestroyed skip the released player.
			mediaPlayer = null;
		}
		System.gc();

		super.onDestroy();
	}

	/**
	 * Center and Enter toggle play and pause once the player is prepared, reporting PAUSE or PLAY;
	 * the play icon shows while paused, and resuming also shows the controls when the duration is
	 * known.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (prepared) {
				if (mediaPlayer.isPlaying()) {
					reportAction(playbackActions[1]);
					mediaPlayer.pause();
					playIcon.setVisibility(View.VISIBLE);
				} else {
					reportAction(playbackActions[0]);
					mediaPlayer.start();
					playIcon.setVisibility(View.GONE);
					if (mediaPlayer.getDuration() > 0)
						showControls();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:

			// Left seeking works only while the controls are visible; it previews the position
			// without seeking, and the seek itself runs after key release.
			if (prepared && controlsVisible) {

				controlHandler.removeMessages(1);
				controlHandler.removeMessages(2);
				pauseButton.setBackgroundResource(R.drawable.sysvideo_rewind);
				if (seekActive) {
					// Steps back 5 s, clamped at 0, e.g. 12000 becomes 7000 and 3000 becomes 0.
					seekPosition = (seekPosition - 5000 > 0) ? (seekPosition - 5000) : 0;
				} else {
					seekPosition = mediaPlayer.getCurrentPosition();
					seekPosition = (seekPosition - 5000 > 0) ? (seekPosition - 5000) : 0;
					seekActive = true;
				}
				updateSeekUi(seekPosition);
				controlHandler.sendMessageDelayed(controlHandler.obtainMessage(1), 5000);

			}

			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:

			// Right seeking follows the same pattern as left and is also only a preview until
			// release.
			if (prepared && controlsVisible) {
				controlHandler.removeMessages(1);
				controlHandler.removeMessages(2);
				pauseButton.setBackgroundResource(R.drawable.sysvideo_forward);
				if (seekActive) {
					// A step that would reach or pass totalDuration leaves the position unchanged,
					// e.g. with duration 100000, 90000 becomes 95000 but 97000 stays 97000.
					seekPosition = (seekPosition + 5000 >= totalDuration) ? seekPosition : (seekPosition + 5000);
				} else {
					seekPosition = mediaPlayer.getCurrentPosition();
					seekPosition = (seekPosition + 5000 >= totalDuration) ? seekPosition : (seekPosition + 5000);
					seekActive = true;
				}
				updateSeekUi(seekPosition);
				controlHandler.sendMessageDelayed(controlHandler.obtainMessage(1), 5000);

			}

			break;
		}

		// Every key, handled or not, is still passed to the default handling, so Back keeps its
		// usual behaviour.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * On release with the controls visible, the pending seek task is replaced by one posted 500 ms
	 * later, so a burst of presses ends in a single seek; with the controls hidden, a release only
	 * shows them when the duration is known.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:

			if (prepared) {
				if (controlsVisible) {

					controlHandler.removeMessages(1);
					controlHandler.removeMessages(2);
					// Cancelling the previous task first makes only the latest release act.
					seekHandler.removeCallbacks(seekRunnable);
					seekRunnable = new SeekRestoreTask(this);
					seekHandler.postDelayed(seekRunnable, 500);
					updateSeekUi(seekPosition);
					controlHandler.sendMessageDelayed(controlHandler.obtainMessage(1), 5000);

				} else {
					if (mediaPlayer.getDuration() > 0) {
						controlHandler.removeMessages(1);
						showControls();
					}
				}
			}

			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:

			if (prepared) {
				if (controlsVisible) {
					controlHandler.removeMessages(1);
					controlHandler.removeMessages(2);
					seekHandler.removeCallbacks(seekRunnable);
					seekRunnable = new DelayedSeekTask(this);
					seekHandler.postDelayed(seekRunnable, 500);
					updateSeekUi(seekPosition);
					controlHandler.sendMessageDelayed(controlHandler.obtainMessage(1), 5000);
				} else {
					if (mediaPlayer.getDuration() > 0) {
						controlHandler.removeMessages(1);
						showControls();
					}
				}
			}

			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Page end and pause pair with the page start and resume in onResume under the same page name.
	 */
	protected void onPause() {

		super.onPause();
		StatisticsUtil.onPageEnd("SysVideoPlayerActivity");
		StatisticsUtil.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart("SysVideoPlayerActivity");
		StatisticsUtil.onResume(this);
	}

	/**
	 * Starts one report thread chosen by saveOnExit, but only after onCreate has finished.
	 */
	protected void onStop() {

		super.onStop();

		if (ready) {
			if (saveOnExit)
				new Thread(new ReportEmptyTask(this)).start();
			else
				new Thread(new ReportPlayTask(this)).start();
		}

		// Finishing here means leaving the screen always ends playback rather than pausing it, and
		// onDestroy then releases the player.
		finish();
	}

}
