package io.vov.vitamio.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * Stand-in for Vitamio's VideoView (native decoders): playback is handed to Android's own VideoView.
 * When a stream completes, the attached MediaController hears of it before the completion listener.
 */
public class VideoView extends android.widget.VideoView {
    private MediaController controller;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Android's player sizes its own buffer. */
    public void setBufferSize(int bufSize) {
    }

    public void setMediaController(MediaController controller) {
        this.controller = controller;
        super.setMediaController(controller);
    }

    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (controller != null && controller.rtspCompletionListener != null) {
                    controller.rtspCompletionListener.onRtspCompletion();
                }
                if (l != null) {
                    l.onCompletion(mp);
                }
            }
        });
    }
}
