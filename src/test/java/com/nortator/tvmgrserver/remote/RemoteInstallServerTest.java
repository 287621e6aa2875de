package com.nortator.tvmgrserver.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.remoteinstall.HttpWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class RemoteInstallServerTest {
    private String base;

    @Test
    public void uploadListDownloadDeleteAndInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Finds a free port and releases it before the service, which reads TVMgrApplication.port,
        // binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            TVMgrApplication.port = s.getLocalPort();
        }
        ServiceController<HttpWebService> service = Robolectric.buildService(HttpWebService.class).create();
        base = "http://127.0.0.1:" + TVMgrApplication.port;
        // The server starts listening on its own thread. This polls for up to 5 s.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(50);
        }
        try {
            assertTrue(get("/").contains("/nortatorHelp/upload"));
            byte[] data = "hello tv".getBytes("UTF-8");
            assertTrue(new String(upload("note.txt", data), "UTF-8").contains("<p>"));
            assertTrue(new String(get("/nortatorHelp/fileList")).contains("\"fileName\":\"note.txt\""));
            // The body goes through a UTF-8 decode and re-encode, so it matches only when the data
            // survives that round trip.
            assertArrayEquals(data, get("/nortatorHelp/download?fileName=note.txt").getBytes("UTF-8"));
            get("/nortatorHelp/deleteFile?fileName=note.txt");
            assertFalse(get("/nortatorHelp/fileList").contains("note.txt"));
            // The connection is opened but not read, so the status can be read without
            // getInputStream throwing on a 404.
            assertEquals(404, open("/nortatorHelp/download?fileName=note.txt").getResponseCode());

            // Uploading a file named .apk starts an install of the stored file.
            upload("game.apk", data);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertTrue(install.getData().getPath().endsWith("/game.apk"));
        } finally {
            service.destroy();
        }
    }

    /**
     * An accepted connection means the server is bound. The socket closes at once.
     */
    private boolean listening() {
        try (Socket s = new Socket("127.0.0.1", TVMgrApplication.port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL(base + path).openConnection();
    }

    private String get(String path) throws Exception {
        return new String(read(open(path).getInputStream()), "UTF-8");
    }

    /**
     * Hand-built multipart with a single part named "file". The boundary XyZ must match the
     * header, and "--XyZ--" ends the body.
     */
    private byte[] upload(String name, byte[] data) throws Exception {
        HttpURLConnection c = open("/nortatorHelp/upload");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        OutputStream out = c.getOutputStream();
        out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(data);
        out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        out.close();
        return read(c.getInputStream());
    }

    /**
     * Reads to end of stream, then closes the stream.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
