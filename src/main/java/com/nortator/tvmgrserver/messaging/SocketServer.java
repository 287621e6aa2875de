package com.nortator.tvmgrserver.messaging;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * The control server (port 53799): one client at a time, whose framed commands go to CommandTask
 * as on port 53719. A client of SocketServer2 closes this one's client.
 */
public final class SocketServer implements Runnable {

  private int port = 53799;
  public ServerSocketChannel socket;
  /**
   * Static so the other server can close this client.
   */
  public static SocketChannel activeChannel = null;
  private ByteArrayOutputStream header = new ByteArrayOutputStream();

  public SocketServer() throws IOException {
    socket = ServerSocketChannel.open();
    socket.socket().setReuseAddress(true);
    socket.socket().bind(new InetSocketAddress(port));
  }

  @Override
  public void run() {
    while (socket != null && socket.isOpen()) {
      try {
        // accept blocks. The new client closes the previous one, so only one is served at a time.
        SocketChannel channel = socket.accept();
        stop();
        activeChannel = channel;
        readFrames(new DataInputStream(Channels.newInputStream(channel)));
      } catch (Exception e) {
        // Any failure, such as a bad header or a closed channel, drops the partial header and goes
        // back to accept.
        reset();
      }
    }
  }

  // content-length:<N>content-type:<T>self-field:<S>\r\n\r\n<body>, N counting the whole frame
  private void readFrames(DataInputStream in) throws IOException {
    int b;
    while ((b = in.read()) != -1) {
      header.write(b);
      // The header is checked again after every byte until the blank line arrives.
      String text = header.toString();
      if (text.endsWith("\r\n\r\n")) {
        int typePos = text.indexOf("content-type:");
        // N counts the header too: with N=120 and a 48-byte header, 72 body bytes follow.
        int length = Integer.parseInt(text.substring(HandlerRegistry.contentLengthKeyLen, typePos));
        int type = Integer.parseInt(text.substring(typePos + HandlerRegistry.contentTypeKeyLen,
            text.indexOf("self-field:")));
        // If N is smaller than the header, the negative array size throws, and run resets and
        // waits for the next client.
        byte[] body = new byte[length - header.size()];
        in.readFully(body);
        // Cleared so the next frame's header starts empty.
        reset();
        // Each command runs on its own thread so reading goes on, which means commands may finish
        // out of order.
        new Thread(new CommandTask(type, new String(body))).start();
      }
    }
    // At end of stream the client is closed.
    stop();
  }

  public final void stop() {
    try {
      if (activeChannel != null) {
        activeChannel.close();
        // Nulling the channel makes a second stop do nothing.
        activeChannel = null;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    reset();
  }

  public void reset() {
    header.reset();
  }

}
