package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the modified Vitamio MediaController: Android's own controller, plus a line with the
 * track's name, singer, album and art, and listeners for next/previous (the controller's buttons),
 * pause/restart (its play key), end (the stop key) and a stream's completion (told by VideoView).
 */
public class MediaController extends android.widget.MediaController {
    public interface OnRtspCompletionListener { void onRtspCompletion(); }
    public interface OnGetNextListener { void onGetNext(); }
    public interface OnGetBeforeListener { void onGetBefore(); }
    public interface OnEndListener { void onEnd(); }
    public interface OnPauseListener { void onPause(); }
    public interface OnRestartListener { void onRestart(); }

    OnRtspCompletionListener rtspCompletionListener;
    private OnGetNextListener nextListener;
    private OnGetBeforeListener beforeListener;
    private OnEndListener endListener;
    private OnPauseListener pauseListener;
    private OnRestartListener restartListener;
    private final LinearLayout infoBar;
    private final ImageView albumArt;
    private final TextView info;
    private String fileName = "", singerName = "", albumName = "";

    public MediaController(Context context) {
        super(context);
        infoBar = new LinearLayout(context);
        albumArt = new ImageView(context);
        info = new TextView(context);
        infoBar.addView(albumArt, new LinearLayout.LayoutParams(96, 96));
        infoBar.addView(info);
    }

    public void setFileName(String name) { fileName = name; showInfo(); }
    public void setSingerName(String name) { singerName = name; showInfo(); }
    public void setAlbumName(String name) { albumName = name; showInfo(); }

    /** Base64 picture, or "" for none. */
    public void setAlbumArt(String art) {
        byte[] bytes = art == null ? new byte[0] : Base64.decode(art, Base64.DEFAULT);
        albumArt.setImageBitmap(bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private void showInfo() {
        info.setText(fileName + "  " + singerName + "  " + albumName);
    }

    public void setRtspCompletionListener(OnRtspCompletionListener l) { rtspCompletionListener = l; }
    public void setGetNextListener(OnGetNextListener l) { nextListener = l; setButtons(); }
    public void setGetBeforeListener(OnGetBeforeListener l) { beforeListener = l; setButtons(); }
    public void setOnEndListener(OnEndListener l) { endListener = l; }
    public void setOnPauseListener(OnPauseListener l) { pauseListener = l; }
    public void setOnRestartListener(OnRestartListener l) { restartListener = l; }

    private void setButtons() {
        setPrevNextListeners(new View.OnClickListener() {
            public void onClick(View v) {
                if (nextListener != null) nextListener.onGetNext();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                if (beforeListener != null) beforeListener.onGetBefore();
            }
        });
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        addView(infoBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** The controller's play/pause key reaches the player through here. */
    @Override
    public void setMediaPlayer(final MediaPlayerControl player) {
        super.setMediaPlayer(new MediaPlayerControl() {
            public void start() {
                player.start();
                if (restartListener != null) restartListener.onRestart();
            }
            public void pause() {
                player.pause();
                if (pauseListener != null) pauseListener.onPause();
            }
            public int getDuration() { return player.getDuration(); }
            public int getCurrentPosition() { return player.getCurrentPosition(); }
            public void seekTo(int pos) { player.seekTo(pos); }
            public boolean isPlaying() { return player.isPlaying(); }
            public int getBufferPercentage() { return player.getBufferPercentage(); }
            public boolean canPause() { return player.canPause(); }
            public boolean canSeekBackward() { return player.canSeekBackward(); }
            public boolean canSeekForward() { return player.canSeekForward(); }
            public int getAudioSessionId() { return player.getAudioSessionId(); }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP && event.getAction() == KeyEvent.ACTION_UP
                && endListener != null) {
            endListener.onEnd();
        }
        return super.dispatchKeyEvent(event);
    }
}
