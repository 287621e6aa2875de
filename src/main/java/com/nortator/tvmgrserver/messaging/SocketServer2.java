/*
 * Single-client TCP server on port 53719, built on a non-blocking NIO selector and run as one loop
 * on its own thread. Each accept drops any current client of this server and of SocketServer,
 * resets parse state and starts a new heartbeat monitor. Incoming bytes are framed by a text
 * header of content-length, content-type and self-field ended by a blank line, and the content
 * length counts the header bytes too. The reader keeps one buffer plus counters across reads,
 * streams type 3 bodies to a FileReceiver, collects type 102 in a separate array, and hands
 * finished messages to dispatch. Outgoing data goes through send, which queues buffers and
 * interest changes for the selector thread to apply and write.
 */
package com.nortator.tvmgrserver.messaging;

import android.os.Handler;
import android.os.Looper;

import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.TVMgrApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class SocketServer2 implements Runnable {

  /**
   * Capacity of readBuffer, the only place bytes of a type other than 3 or 102 are held before
   * dispatch.
   */
  private int bufferSize = 16384;
  public ServerSocketChannel socket;
  private Selector selector;
  /**
   * Holds received bytes; between reads its position is set to readLength so the next read appends
   * after bytes not yet parsed.
   */
  private ByteBuffer readBuffer = ByteBuffer.allocate(bufferSize);
  /**
   * Bytes counted toward the message now being received, header included; after a message ends,
   * surplus bytes become the count for the next one.
   */
  private int bytesBuffered = 0;
  /**
   * Bytes kept in readBuffer that still need parsing; 0 means the buffer is cleared before the
   * next read.
   */
  private int readLength = 0;
  /**
   * Text between self-field: and the blank line of the last parsed header, passed to dispatch and,
   * for type 3, to FileReceiver.
   */
  private String selfField = null;
  /**
   * Total message size from the header, header bytes included; 0 means no header has been parsed
   * for the current message.
   */
  private int contentLength = 0;
  /**
   * Type from the last parsed header; -1 means no message is in progress.
   */
  private int messageType = -1;
  /**
   * Collects a whole type 102 message, header included, across reads; the header is stripped only
   * once the message is complete.
   */
  private byte[] bodyBuffer;
  private String bodyText = "";
  /**
   * ClientConnection changes queued by send and applied by the selector thread before each select.
   */
  private List pendingChanges = new LinkedList();
  /**
   * Output queue per channel: a list of ByteBuffers that writePending sends in order.
   */
  private Map pendingWrites = new HashMap();
  /**
   * Replaced on every accept, told of activity on each read, and used to answer type 90 messages.
   */
  public HeartbeatMonitor listener = null;
  private InetAddress bindAddress = null;
  private int port = 53719;
  private FileReceiver frameReader;
  /**
   * Static so other code can reach the connected client; this server keeps at most one at a time.
   */
  public static SocketChannel clientChannel = null;
  private String typeText;
  private String pendingText;

  public SocketServer2() throws IOException {
    Selector selector = SelectorProvider.provider().openSelector();
    ServerSocketChannel serverChannel = ServerSocketChannel.open();
    serverChannel.configureBlocking(false);
    // SO_REUSEADDR lets a new instance bind the port again soon after an old one closed.
    serverChannel.socket().setReuseAddress(true);
    // No host is given, so it listens on all local addresses.
    InetSocketAddress address = new InetSocketAddress(this.port);
    serverChannel.socket().bind(address);
    // The listening channel is watched only for accepts; client channels are registered for reads
    // after accept.
    serverChannel.register(selector, SelectionKey.OP_ACCEPT);
    this.socket = serverChannel;
    this.selector = selector;
  }

  /**
   * Writes queued buffers for the key's channel in order until one is only partly sent, which
   * stays at the head of the queue for the next writable event; once nothing is left the key goes
   * back to read-only interest.
   */
  private void writePending(SelectionKey key) throws IOException {
    SocketChannel channel = (SocketChannel) key.channel();
    synchronized (pendingWrites) {
      List queue = (List) pendingWrites.get(channel);
      while (queue != null && !queue.isEmpty()) {
        ByteBuffer buf = (ByteBuffer) queue.get(0);
        channel.write(buf);
        // A partial write means the socket takes no more for now, so stop and wait for the next
        // writable event.
        if (buf.remaining() > 0) {
          break;
        }
        queue.remove(0);
      }
      if (queue == null || queue.isEmpty()) {
        key.interestOps(SelectionKey.OP_READ);
      }
    }
  }

  /**
   * Sends message 5010 to the handler registered under 100, if any; called on every accept and
   * when the client ends the stream.
   */
  private static void notifyReady() {
    Handler temp = HandlerRegistry.getHandler(100);
    if (temp != null) {
      temp.sendEmptyMessage(5010);
    }
  }

  /**
   * Returns a copy of a lengthened by size bytes with a zero-filled tail. Example: 4 bytes grown
   * by 3 gives 7, the original 4 at the front.
   */
  private static byte[] growArray(byte[] a, int size) {
    byte[] newArr = new byte[a.length + size];
    System.arraycopy(a, 0, newArr, 0, a.length);
    return newArr;
  }

  /**
   * Routes a complete message by type: 90 answers through the heartbeat monitor, 13 goes to
   * StatusMessage, 17 and 18 build an AppAction, and every other type runs a CommandTask on a new
   * thread, off the selector thread.
   */
  private void dispatch(int messageType, String self, String body) {
    if (messageType == 90) {
      if (listener != null) {
        listener.sendHeartbeat();
      }
      return;
    }
    if (messageType == 13) {
      // For type 13, self must hold a decimal integer, else parseInt throws NumberFormatException.
      StatusMessage statusmsg = new StatusMessage(Integer.parseInt(self),
        body);
      return;
    }
    if (messageType == 17 || messageType == 18) {
      AppAction msg = new AppAction(messageType, body);
      return;
    } else {
      new Thread(new CommandTask(messageType, body)).start();
      return;
    }
  }

  // Messages of type 3 are streamed to the file receiver; type 102 bodies are
  // collected in full before dispatch; other types are dispatched once complete.
  private void readChannel(SelectionKey key) throws IOException {
    SocketChannel channel = (SocketChannel) key.channel();
    // Position 0 means no bytes are kept from earlier reads, so the buffer is reset to full
    // capacity first.
    if (this.readBuffer.position() <= 0) {
      this.readBuffer.clear();
    }
    int numRead;
    try {
      // Reads until the channel has no more data for now (0) or reaches end of stream (-1); each
      // pass parses what the buffer holds.
      while ((numRead = channel.read(this.readBuffer)) > 0) {
        if (numRead > 0 && listener != null) {
          listener.markActivity();
        }

        if (numRead > 0) {
          // Flip so limit marks the end of the held bytes and position is 0 for copying and
          // parsing.
          this.readBuffer.flip();
        }

        this.bytesBuffered += numRead;
        this.readLength += numRead;

        // Decodes the held bytes with the platform default charset to search for header markers.
        String part = new String(this.readBuffer.array(), 0, this.readLength);
        if (part.contains("content-length:") && part.contains("\r\n\r\n")) {
          // A header at offset 0 starts a new message: earlier partial state is dropped and all
          // held bytes count toward it, so the header block below parses it.
          if (part.indexOf("content-length:") == 0) {
            this.bytesBuffered = this.readLength;
            this.contentLength = 0;
            this.messageType = -1;
          } else if (this.bytesBuffered < this.contentLength
              && part.indexOf("content-length:") > 0
              && part.indexOf("content-length:") < part.indexOf("\r\n\r\n")) {
            // Mid-message, a header found after the start and before the first blank line is taken
            // as a new message: bytes before it are dropped and the buffer is refilled from the
            // header on.
            this.contentLength = 0;
            this.messageType = -1;
            this.bytesBuffered = 0;
            int pos = part.indexOf("content-length:");
            int i = part.substring(pos).getBytes().length;
            this.readBuffer.clear();
            this.readBuffer.put(part.substring(pos).getBytes());
            this.bytesBuffered = i;
            this.readLength = i;
            this.contentLength = 0;
            this.messageType = -1;
          }
        }

        // Header was parsed on an earlier read, so each new chunk goes to the file while it stays
        // within the message.
        if (this.messageType == 3) {
          if (this.bytesBuffered <= this.contentLength && numRead > 0) {
            this.readBuffer.limit(numRead);
            this.frameReader.writeChunk(this.readBuffer, numRead);
            this.readBuffer.clear();
            if (this.bytesBuffered == this.contentLength) {
              this.bytesBuffered = 0;
              this.contentLength = 0;
              this.messageType = -1;
            }
            this.readLength = 0;
          } else if (this.bytesBuffered > this.contentLength && numRead > 0) {
            // The read crossed the message end. Example: contentLength 1000, 900 counted before,
            // 150 read, so bytesBuffered is 1050; the first 100 bytes go to the file and the last
            // 50 move to the buffer front as the next message, with bytesBuffered and readLength
            // set to 50.
            if (this.bytesBuffered - numRead <= this.contentLength) {
              byte[] newByte = new byte[numRead
                  - (this.bytesBuffered - this.contentLength)];
              System.arraycopy(this.readBuffer.array(), 0, newByte, 0,
                  numRead - (this.bytesBuffered - this.contentLength));
              ByteBuffer readByte = ByteBuffer.wrap(newByte);

              this.frameReader.writeChunk(readByte, numRead
                  - (this.bytesBuffered - this.contentLength));
              byte[] temp = new byte[this.bytesBuffered - this.contentLength];
              System.arraycopy(this.readBuffer.array(), numRead
                  - (this.bytesBuffered - this.contentLength), temp, 0,
                  this.bytesBuffered - this.contentLength);

              this.readBuffer.clear();
              this.readBuffer.put(temp);
              this.bytesBuffered = this.bytesBuffered - this.contentLength;
              this.readLength = this.bytesBuffered;
              this.contentLength = 0;
              this.messageType = -1;

              // Flip so limit covers just the kept bytes, 50 in that example, for the header block
              // below.
              this.readBuffer.flip();
            } else {
              // The message had already ended before this read, so all held bytes are discarded.
              this.messageType = -1;
              this.bytesBuffered = 0;
              this.contentLength = 0;
              this.readLength = 0;
              this.readBuffer.clear();
            }
          }
        } else if (this.messageType == 102) {
          // Chunk within a 102 message: copied into bodyBuffer at the count it had before this
          // read, growing the array by numRead when it is too short.
          if (this.bytesBuffered <= this.contentLength && numRead > 0) {
            this.readBuffer.limit(numRead);
            if (this.bodyBuffer == null) {
              this.bodyBuffer = new byte[numRead];
            }
            if (this.bodyBuffer.length >= this.bytesBuffered) {
              System.arraycopy(this.readBuffer.array(), 0, this.bodyBuffer,
                  this.bytesBuffered - numRead, numRead);
            } else {
              this.bodyBuffer = this.growArray(this.bodyBuffer, numRead);
              System.arraycopy(this.readBuffer.array(), 0, this.bodyBuffer,
                  this.bytesBuffered - numRead, numRead);
            }
            this.readBuffer.clear();
            // Complete: decode, keep the text after the first blank line, dispatch, and clear
            // state for the next message.
            if (this.bytesBuffered == this.contentLength) {
              this.bodyText = "";
              this.bodyText += new String(this.bodyBuffer, 0,
                  this.bytesBuffered);
              this.bodyText = this.bodyText.substring(this.bodyText
                  .indexOf("\r\n\r\n") + HandlerRegistry.headerEndLen);
              this.dispatch(this.messageType, this.selfField, this.bodyText);
              this.bodyText = "";
              this.bytesBuffered = 0;
              this.contentLength = 0;
              this.messageType = -1;
            }
            this.readLength = 0;
          } else if (this.bytesBuffered > this.contentLength && numRead > 0) {
            // The read crossed the end of a 102 message: only bytes up to contentLength are
            // copied, the message is dispatched, and the surplus moves to the buffer front as in
            // the type 3 case.
            if (this.bytesBuffered - numRead <= this.contentLength) {
              if (this.bodyBuffer == null) {
                this.bodyBuffer = new byte[numRead];
              }
              if (this.bodyBuffer.length >= this.bytesBuffered) {
                System.arraycopy(this.readBuffer.array(), 0, this.bodyBuffer,
                    this.bytesBuffered - numRead, numRead
                        - (this.bytesBuffered - this.contentLength));
              } else {
                this.bodyBuffer = this.growArray(this.bodyBuffer, numRead);
                System.arraycopy(this.readBuffer.array(), 0, this.bodyBuffer,
                    this.bytesBuffered - numRead, numRead
                        - (this.bytesBuffered - this.contentLength));
              }
              this.bodyText = "";
              this.bodyText += new String(this.bodyBuffer, 0,
                  this.bytesBuffered);
              this.bodyText = this.bodyText.substring(this.bodyText
                  .indexOf("\r\n\r\n") + HandlerRegistry.headerEndLen);
              this.dispatch(this.messageType, this.selfField, this.bodyText);
              this.bodyText = "";
              byte[] temp = new byte[this.bytesBuffered - this.contentLength];
              System.arraycopy(this.readBuffer.array(), numRead
                  - (this.bytesBuffered - this.contentLength), temp, 0,
                  this.bytesBuffered - this.contentLength);

              this.readBuffer.clear();
              this.readBuffer.put(temp);
              this.bytesBuffered = this.bytesBuffered - this.contentLength;
              this.readLength = this.bytesBuffered;
              this.contentLength = 0;
              this.messageType = -1;

              this.readBuffer.flip();
            } else {
              this.messageType = -1;
              this.bytesBuffered = 0;
              this.contentLength = 0;
              this.readLength = 0;
              this.readBuffer.clear();
            }
          }
        }

        // Header parsing runs only with no message in progress and unparsed bytes held; the loop
        // then handles as many messages as the buffer holds, each starting at offset 0.
        if (this.bytesBuffered > 0 && this.contentLength == 0
            && this.readLength > 0) {
          this.pendingText = new String(this.readBuffer.array(), 0,
              this.readBuffer.limit());
          while (this.pendingText.contains("content-length:")
              && this.pendingText.contains("\r\n\r\n")
              && this.bytesBuffered > 0
              && this.pendingText.indexOf("content-length:") == 0) {
            // Header: content-length, content-type and self-field, ended by a blank line
            int lengthPos = this.pendingText.indexOf("content-length:");
            // Each value is the text up to the next key, so keys must come in the order
            // content-length, content-type, self-field.
            int typePos = this.pendingText.indexOf("content-type:");
            int fromPos = this.pendingText.indexOf("self-field:");
            int endPos = this.pendingText.indexOf("\r\n\r\n");
            // Header text including the blank line; its byte length marks where the body starts.
            String header = this.pendingText.substring(lengthPos, endPos
                + HandlerRegistry.headerEndLen);
            try {
              // Key lengths come from HandlerRegistry; a non-numeric length or type becomes an
              // IOException, which closes the connection in the catch at the end.
              this.contentLength = Integer.parseInt(this.pendingText.substring(
                  lengthPos + HandlerRegistry.contentLengthKeyLen, typePos));
              this.typeText = this.pendingText.substring(typePos
                  + HandlerRegistry.contentTypeKeyLen, fromPos);
              this.messageType = Integer.parseInt(typeText);
            } catch (NumberFormatException e) {
              throw new IOException("Malformed header", e);
            }
            this.selfField = this.pendingText
                .substring(fromPos + HandlerRegistry.selfFieldKeyLen, endPos);
            // Other types are handled only once fully buffered; the break keeps the parsed values,
            // and the next read resets them and parses again from the header at offset 0.
            if (this.messageType != 3 && this.messageType != 102
                && this.bytesBuffered < this.contentLength) {
              break;
            }
            if (this.messageType == 3) {
              // Size passed to FileReceiver is the message length minus the header bytes. Example:
              // contentLength 1060 with a 60-byte header gives 1000.
              int headersize = this.contentLength - header.getBytes().length;
              this.frameReader = new FileReceiver(this.contentLength,
                  headersize, this.selfField);

              // All held bytes belong to this message: write those after the header and let later
              // reads stream the rest. Example: 400 held with a 60-byte header writes 340.
              if (this.bytesBuffered <= this.contentLength) {
                this.readLength = 0;
                int count = this.bytesBuffered - header.getBytes().length;
                if (count > 0) {
                  ByteBuffer readByte = ByteBuffer.allocate(count);
                  readByte.clear();
                  readByte.put(this.readBuffer.array(), header.getBytes().length, count);
                  readByte.flip();
                  if (numRead > 0) {
                    readByte.limit(count);
                    this.frameReader.writeChunk(readByte, count);
                    readByte.clear();
                  }
                  this.readBuffer.clear();

                  if (this.bytesBuffered == this.contentLength) {
                    this.messageType = -1;
                    this.bytesBuffered = 0;
                    this.contentLength = 0;
                  }
                }
                break;
              } else if (this.bytesBuffered > this.contentLength
                  && this.contentLength > 0) {
                // Buffer holds this message and more. Example: 1200 held, contentLength 1060,
                // 60-byte header: count is 1200 - 140 - 60 = 1000 file bytes, and the last 140
                // move to the front for the next header.
                if (this.bytesBuffered - this.readLength <= this.contentLength) {
                  int count = this.readLength
                      - (this.bytesBuffered - this.contentLength) - header.getBytes().length;
                  if (count > 0) {
                    ByteBuffer readByte = ByteBuffer.allocate(count);
                    readByte.clear();
                    readByte.put(this.readBuffer.array(), header.getBytes().length, count);
                    readByte.flip();
                    if (numRead > 0) {
                      readByte.limit(count);
                      this.frameReader.writeChunk(readByte, count);
                      readByte.clear();
                    }
                    byte[] temp = new byte[this.bytesBuffered
                        - this.contentLength];
                    System.arraycopy(this.readBuffer.array(), this.readLength
                        - (this.bytesBuffered - this.contentLength), temp, 0,
                        this.bytesBuffered - this.contentLength);

                    this.readBuffer.clear();
                    this.readBuffer.put(temp);
                    this.bytesBuffered = this.bytesBuffered
                        - this.contentLength;
                    this.readLength = this.bytesBuffered;
                    this.contentLength = 0;
                    this.messageType = -1;
                  }
                } else {
                  this.messageType = -1;
                  this.bytesBuffered = 0;
                  this.contentLength = 0;
                  this.readBuffer.clear();
                }
              }
            } else if (this.messageType == 102) {
              // Not past the end: bodyBuffer gets all held bytes from offset 0, header included,
              // so later chunks append at the running count.
              if (this.bytesBuffered <= this.contentLength) {
                this.readLength = 0;
                if (numRead > 0) {
                  if (this.bodyBuffer == null) {
                    this.bodyBuffer = new byte[numRead];
                  }
                  if (this.bodyBuffer.length >= this.bytesBuffered) {
                    System.arraycopy(this.readBuffer.array(), 0,
                        this.bodyBuffer, 0, this.bytesBuffered);
                  } else {
                    this.bodyBuffer = this.growArray(this.bodyBuffer, numRead);
                    System.arraycopy(this.readBuffer.array(), 0,
                        this.bodyBuffer, 0, this.bytesBuffered);
                  }
                }
                this.readBuffer.clear();
                if (this.bytesBuffered == this.contentLength) {
                  this.bodyText = "";
                  this.bodyText += new String(this.bodyBuffer, 0,
                      this.bytesBuffered);
                  this.bodyText = this.bodyText.substring(this.bodyText
                      .indexOf("\r\n\r\n")
                      + HandlerRegistry.headerEndLen);
                  this.dispatch(this.messageType, this.selfField, this.bodyText);
                  this.messageType = -1;
                  this.bytesBuffered = 0;
                  this.contentLength = 0;
                }
                break;
              } else if (this.bytesBuffered > this.contentLength
                  && this.contentLength > 0) {
                // Buffer holds a complete 102 message and more: the first contentLength bytes are
                // decoded and dispatched, the rest move to the front for the next header.
                if (this.bytesBuffered - this.readLength <= this.contentLength) {
                  if (this.bodyBuffer == null) {
                    this.bodyBuffer = new byte[numRead];
                  }
                  if (this.bodyBuffer.length >= this.bytesBuffered) {
                    System.arraycopy(this.readBuffer.array(), 0,
                        this.bodyBuffer, 0, this.contentLength);
                  } else {
                    this.bodyBuffer = this.growArray(this.bodyBuffer, numRead);
                    System.arraycopy(this.readBuffer.array(), 0,
                        this.bodyBuffer, 0, this.contentLength);
                  }
                  this.bodyText = "";
                  this.bodyText += new String(this.bodyBuffer, 0,
                      this.contentLength);
                  if (numRead > 0) {
                    this.bodyText = this.bodyText.substring(this.bodyText
                        .indexOf("\r\n\r\n")
                        + HandlerRegistry.headerEndLen);

                    this.dispatch(this.messageType, this.selfField,
                        this.bodyText);

                    this.bodyText = "";
                  }
                  byte[] temp = new byte[this.bytesBuffered
                      - this.contentLength];
                  System.arraycopy(this.readBuffer.array(), this.readLength
                      - (this.bytesBuffered - this.contentLength), temp, 0,
                      this.bytesBuffered - this.contentLength);

                  this.readBuffer.clear();
                  this.readBuffer.put(temp);
                  this.bytesBuffered = this.bytesBuffered
                      - this.contentLength;
                  this.readLength = this.bytesBuffered;
                  this.contentLength = 0;
                  this.messageType = -1;
                } else {
                  this.messageType = -1;
                  this.bytesBuffered = 0;
                  this.contentLength = 0;
                  this.readBuffer.clear();
                }
              }
            } else if (this.messageType != 3
                && this.messageType != 102) {
              // Only fully buffered messages reach here, so the first contentLength bytes are the
              // whole message, header included. Example: 150 held, contentLength 100: 100 are
              // dispatched and 50 kept as the next message's count.
              this.readLength = 0;
              byte[] data = new byte[this.contentLength];
              System.arraycopy(this.readBuffer.array(), 0, data, 0,
                  this.contentLength);
              String body = new String(data);
              body = body.substring(body.indexOf("\r\n\r\n")
                  + HandlerRegistry.headerEndLen);
              this.dispatch(this.messageType, this.selfField, body);
              if (this.bytesBuffered >= this.contentLength) {
                byte[] temp = new byte[this.bytesBuffered - this.contentLength];

                System.arraycopy(this.readBuffer.array(), this.contentLength,
                    temp, 0, this.bytesBuffered - this.contentLength);

                this.readBuffer.clear();
                this.readBuffer.put(temp);
              }
              this.messageType = -1;
              this.bytesBuffered = this.bytesBuffered - this.contentLength;
              this.readLength = this.bytesBuffered;
              this.contentLength = 0;
            }
            // Nothing left to parse.
            if (this.bytesBuffered == 0) {
              break;
            }

            // Re-decode the remaining bytes so the loop can check for another header at offset 0.
            this.pendingText = new String(this.readBuffer.array(), 0,
                this.bytesBuffered);
          }
          this.pendingText = null;
        }

        // A finished message, or no message when both are 0, resets type and counts.
        if (this.bytesBuffered == this.contentLength) {
          this.messageType = -1;
          this.bytesBuffered = 0;
          this.contentLength = 0;
        }
        // With unparsed bytes kept, open the buffer to full capacity and put the position after
        // them so the next read appends; otherwise start empty.
        if (this.readLength == 0) {
          this.readBuffer.clear();
        } else if (this.readLength > 0) {
          this.readBuffer.limit(this.readBuffer.capacity());
          this.readBuffer.position(this.readLength);
        }
      }
      // Only end of stream closes the connection
      if (numRead != -1) {
        return;
      }
    } catch (IOException e) {
      // Read or header failure: close the client and its key and clear parse state, without the
      // notifications sent for end of stream.
      if (clientChannel != null) {
        clientChannel.close();
        clientChannel = null;
      }
      if (key != null && key.channel() != null) {
        key.channel().close();
      }
      if (key != null) {
        key.cancel();
      }
      this.reset();
      clientChannel = null;
      return;
    }

    // End of stream: close the connection, clear state, tell handlers 100, 120 and 30, and stop
    // the heartbeat monitor.
    if (clientChannel != null) {
      clientChannel.close();
      clientChannel = null;
    }
    if (key != null && key.channel() != null) {
      key.channel().close();
    }
    if (key != null) {
      key.cancel();
    }
    this.reset();
    notifyReady();
    Handler h = HandlerRegistry.getHandler(120);
    if (h != null) {
      h.sendEmptyMessage(5030);
    }
    h = HandlerRegistry.getHandler(30);
    if (h != null) {
      h.sendEmptyMessage(30);
    }
    if (listener != null) {
      listener.stopChecking();
    }
  }

  /**
   * Closes the current client and its key and clears parse state, leaving the listening channel
   * open; the wakeup makes a blocked select return so the loop sees the change.
   */
  public final void stop() {
    if (frameReader != null) {
      frameReader.close();
    }
    try {
      // a copy: the selector thread nulls the field when it sees the channel closed
      SocketChannel clientChannel = SocketServer2.clientChannel;
      if (clientChannel != null) {
        if (clientChannel.socket() != null) {
          clientChannel.socket().close();
        }
        if (clientChannel != null && selector != null
            && clientChannel.keyFor(selector) != null) {
          clientChannel.keyFor(selector).cancel();
        }
        clientChannel.close();
        SocketServer2.clientChannel = null;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    this.reset();
    selector.wakeup();
  }

  /**
   * Queues data for socket and a ClientConnection change, then wakes the selector so the run loop
   * applies the change before blocking again; pendingChanges is locked before pendingWrites.
   */
  public void send(SocketChannel socket, byte[] data) {
    synchronized (pendingChanges) {
      pendingChanges.add(new ClientConnection(socket));

      synchronized (pendingWrites) {
        List queue = (List) pendingWrites.get(socket);
        if (queue == null) {
          queue = new ArrayList();
          pendingWrites.put(socket, queue);
        }
        queue.add(ByteBuffer.wrap(data));
      }
    }
    selector.wakeup();
  }

  /**
   * Clears parse state and queued changes and closes any file being received; queued writes in
   * pendingWrites stay.
   */
  public void reset() {
    if (frameReader != null) {
      frameReader.close();
    }
    pendingChanges.clear();
    readBuffer.clear();
    bytesBuffered = 0;
    contentLength = 0;
    readLength = 0;
    messageType = -1;
  }

  /**
   * Selector loop that never returns: apply queued interest changes, block in select, then handle
   * accept, read and write events for each ready key.
   */
  @Override
  public void run() {
    while (true) {
      synchronized (pendingChanges) {
        Iterator changes = pendingChanges.iterator();
        while (changes.hasNext()) {
          ClientConnection change = (ClientConnection) changes.next();
          // Only state 2 changes act, and only while the key is valid and a client is connected;
          // the list is emptied either way.
          switch (change.state) {
          case 2:
            SelectionKey key = null;
            if (change != null && change.channel != null && selector != null) {
              key = change.channel.keyFor(selector);

              if (key != null && clientChannel != null && key.isValid()) {
                key.interestOps(change.limit);
              }
            }
            break;
          }
        }
        pendingChanges.clear();
      }

      try {
        // An IOException from select is printed and the loop goes on with whatever keys are
        // selected.
        selector.select();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      Iterator selectedKeys = selector.selectedKeys().iterator();
      while (selectedKeys.hasNext()) {
        SelectionKey key = (SelectionKey) selectedKeys.next();
        // Removing the key from the selected set keeps it from being handled again after the next
        // select.
        selectedKeys.remove();
        if (!key.isValid()) {
          continue;
        }
        try {
          if (key.isAcceptable()) {
            // Only one client at a time: drop any existing connection first
            if (clientChannel != null) {
              if (clientChannel.socket() != null) {
                clientChannel.socket().close();
                clientChannel.close();
              }
              clientChannel = null;
            }
            // A new client here also ends the connection held by SocketServer.
            if (TVManagerService.clientHelper != null
                && SocketServer.activeChannel != null) {
              if (SocketServer.activeChannel.socket() != null) {
                SocketServer.activeChannel.socket().close();
              }
              SocketServer.activeChannel.close();
              SocketServer.activeChannel = null;
            }
            this.reset();
            notifyReady();
            ServerSocketChannel serverSocketChannel = (ServerSocketChannel) key
                .channel();
            SocketChannel channel = serverSocketChannel.accept();
            Socket socket = channel.socket();
            channel.configureBlocking(false);
            TVMgrApplication.serverIp = socket.getInetAddress().getHostAddress();
            channel.register(selector, SelectionKey.OP_READ);
            clientChannel = channel;
            // UI calls must run on the main thread, so the toast is posted to the main looper.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new ConnectToastTask(this));
            // The old monitor is stopped before a fresh one starts for the new client.
            if (listener != null) {
              listener.stopChecking();
            }
            listener = new HeartbeatMonitor();
            listener.startChecking();
          } else if (key.isValid() && key.isReadable()) {
            readChannel(key);
          } else if (key.isValid() && key.isWritable()) {
            this.writePending(key);
          }
        } catch (IOException e) {
          // A failure on one key cancels that key without stopping the loop.
          e.printStackTrace();
          key.cancel();
        }

      }

    }
  }

}
