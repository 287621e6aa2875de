package com.nortator.tvmgrserver.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.messaging.SocketServer2;
import com.nortator.tvmgrserver.musicplayer.MusicPlayerActivity;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The older music screen, started by its intent: plays the phone's RTSP stream and reports to the phone. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Test
    public void playsThePhonesStreamAndReportsProgress() throws Exception {
        // The activity reports through this static helper. Its run loop listens on its own thread.
        TVManagerService.serviceHelper = new SocketServer2();   // the phone channel TVManagerService opens
        new Thread(TVManagerService.serviceHelper).start();
        try (Socket phone = new Socket("127.0.0.1", 53719)) {
            // A 10 s read timeout, so nextBody fails instead of hanging when a reply never
            // arrives.
            phone.setSoTimeout(10000);
            // clientChannel stays null until the server has taken this connection. The wait lasts
            // up to 10 s.
            for (int i = 0; i < 500 && SocketServer2.clientChannel == null; i++) {
                Thread.sleep(20);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayerActivity.class)
                    .putExtra("streamid", "7").putExtra("file-name", "Song A").putExtra("singer-name", "Singer")
                    .putExtra("album-name", "Album").putExtra("album-hasart", "0");
            ActivityController<MusicPlayerActivity> screen = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
            MusicPlayerActivity activity = screen.get();
            ShadowVideoView video = shadowOf(activity.videoView);
            assertEquals("rtsp://127.0.0.1:8554/7", video.getVideoURIString());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

            activity.videoView.seekTo(5000);   // the stream has played 5 s
            // Lets the progress report to the phone run on the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("5000", nextBody(phone.getInputStream(), "109"));

            // Stopping must finish the screen and send an empty type-108 packet.
            screen.pause().stop();
            assertTrue(activity.isFinishing());
            assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
            assertEquals("", nextBody(phone.getInputStream(), "108"));
        } finally {
            TVManagerService.serviceHelper.socket.close();
            TVManagerService.serviceHelper.stop();
            // Cleared so that no later test sees this helper.
            TVManagerService.serviceHelper = null;
        }
    }

    /** Skips other packets (heartbeats) up to the first one of this type; returns its body. */
    private static String nextBody(InputStream in, String type) throws Exception {
        while (true) {
            StringBuilder head = new StringBuilder();
            // The head is read one byte at a time up to the blank line. Each byte is cast to a
            // char, so the head must be ASCII.
            while (!head.toString().endsWith("\r\n\r\n")) {
                head.append((char) in.read());
            }
            int typePos = head.indexOf("content-type:");
            // Characters 15 up to "content-type:" hold the total packet length, head included. For
            // example, a total of 120 with a 40-char head leaves 80 body bytes.
            byte[] body = new byte[Integer.parseInt(head.substring(15, typePos)) - head.length()];
            // DataInputStream adds no buffer, so the next call still finds the following packet's
            // bytes on the stream.
            new DataInputStream(in).readFully(body);
            // The type is what lies between "content-type:" (13 chars) and the closing CRLF CRLF
            // (4 chars).
            if (head.substring(typePos + 13, head.length() - 4).equals(type)) {
                return new String(body, "UTF-8");
            }
        }
    }
}
