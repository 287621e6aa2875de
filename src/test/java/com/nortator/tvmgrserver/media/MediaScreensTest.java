package com.nortator.tvmgrserver.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.messaging.CommandTask;
import com.nortator.tvmgrserver.messaging.FileReceiver;
import com.nortator.tvmgrserver.ui.PictureShowActivity;
import com.nortator.tvmgrserver.ui.PushMusicActivity;
import com.nortator.tvmgrserver.ui.SysVideoPlayerActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Screens opened by the phone's commands: music (102), video (122, seek 121), picture (type-3 file). */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    private static Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void command102OpensMusicScreenAndPlays() throws Exception {
        String stream = "rtsp://127.0.0.1:8554/7";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(180000, 0));
        new CommandTask(102, stream + ",file-name:Song A,singer-name:Singer,album-name:Album,has-albumart:0").run();

        ActivityController<PushMusicActivity> screen = Robolectric.buildActivity(PushMusicActivity.class,
                nextStarted(PushMusicActivity.class)).setup();
        final PushMusicActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song A", ((TextView) activity.findViewById(R.id.musicplayer_file_name)).getText().toString());
        assertTrue(PushMusicActivity.isActive);
        assertTrue(activity.mediaPlayer.isPlaying());

        new CommandTask(105, "").run();   // phone pauses
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mediaPlayer.isPlaying());
        screen.pause().stop().destroy();
        assertFalse(PushMusicActivity.isActive);
    }

    @Test
    public void command122OpensVideoScreenAndSeekMovesIt() throws Exception {
        String url = "http://127.0.0.1/film.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        new CommandTask(122, "{\"title\":\"Film\",\"available_episodes\":\"1\",\"episode_cur_index\":\"0\","
                + "\"episode_cur_name\":\"E1\",\"cur_url\":\"" + url + "\",\"cur_position\":0}").run();

        ActivityController<SysVideoPlayerActivity> screen = Robolectric.buildActivity(SysVideoPlayerActivity.class,
                nextStarted(SysVideoPlayerActivity.class)).setup();
        SysVideoPlayerActivity activity = screen.get();
        assertTrue(SysVideoPlayerActivity.running);
        assertEquals("Film  E1", ((TextView) activity.findViewById(R.id.mtv_sysvideo_title)).getText().toString());
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.mSurfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        final MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        waitFor(() -> player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.sys_pb).getVisibility());
        assertTrue(player.getCurrentPosition() < 30000);

        new CommandTask(121, "30000").run();   // phone seeks to 30 s
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(player.getCurrentPosition() >= 30000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_sys_video_ctrl).getVisibility());
        screen.pause().stop().destroy();
        assertFalse(SysVideoPlayerActivity.running);
    }

    @Test
    public void seekBarDragNearTheEndOfAnHourLongVideoSeeksThere() throws Exception {
        String url = "http://127.0.0.1/hour.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        new CommandTask(122, "{\"title\":\"Hour\",\"available_episodes\":\"1\",\"episode_cur_index\":\"0\","
                + "\"episode_cur_name\":\"E1\",\"cur_url\":\"" + url + "\",\"cur_position\":0}").run();
        ActivityController<SysVideoPlayerActivity> screen = Robolectric.buildActivity(SysVideoPlayerActivity.class,
                nextStarted(SysVideoPlayerActivity.class)).setup();
        SysVideoPlayerActivity activity = screen.get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.mSurfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        final MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        waitFor(() -> player.isPlaying());

        SeekBar bar = (SeekBar) activity.findViewById(R.id.sysvideo_seekbar);
        bar.setProgress(900);   // 90 % of 1000, 54 minutes in
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getCurrentPosition() >= 3240000);
        screen.pause().stop().destroy();
    }

    /** Opening a video the player can't take, at the start or when the phone switches to it, closes with a message. */
    @Test
    public void videoThatCannotBeOpenedClosesThePlayerWithAMessage() throws Exception {
        String good = "http://127.0.0.1/good.mp4", bad = "http://127.0.0.1/missing.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("no such video"));
        for (String first : new String[] {good, bad}) {
            new CommandTask(122, "{\"title\":\"T\",\"available_episodes\":\"1\",\"episode_cur_index\":\"0\","
                    + "\"episode_cur_name\":\"E1\",\"cur_url\":\"" + first + "\",\"cur_position\":0}").run();
            ActivityController<SysVideoPlayerActivity> screen = Robolectric.buildActivity(SysVideoPlayerActivity.class,
                    nextStarted(SysVideoPlayerActivity.class)).setup();
            final SysVideoPlayerActivity activity = screen.get();
            try {
                SurfaceView surface = (SurfaceView) activity.findViewById(R.id.mSurfaceView);
                for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(surface.getHolder());
                }
                if (first == good) {
                    final MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
                    waitFor(() -> player.isPlaying());
                    new CommandTask(122, "{\"title\":\"T\",\"available_episodes\":\"1\",\"episode_cur_index\":\"0\","
                            + "\"episode_cur_name\":\"E2\",\"cur_url\":\"" + bad + "\",\"cur_position\":0}").run();
                }
                waitFor(() -> activity.isFinishing());
                assertEquals(activity.getString(R.string.url_empty_close), ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            } finally {
                screen.pause().stop().destroy();
            }
        }
    }

    @Test
    public void pictureStreamEndsShowingThePicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] bytes = png.toByteArray();

        FileReceiver receiver = new FileReceiver(0, bytes.length, "shot.png");
        final PictureShowActivity activity = Robolectric.buildActivity(PictureShowActivity.class,
                nextStarted(PictureShowActivity.class)).setup().get();
        receiver.writeChunk(ByteBuffer.wrap(bytes), bytes.length);

        final TextView progress = (TextView) activity.findViewById(R.id.textview_progress);
        waitFor(() -> ((android.widget.ImageView) activity.findViewById(R.id.imageview_picture)).getDrawable()
                instanceof BitmapDrawable);
        BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.imageview_picture)).getDrawable();
        assertNotNull(shown.getBitmap());
        assertEquals(8, shown.getBitmap().getWidth());
        assertEquals(6, shown.getBitmap().getHeight());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
