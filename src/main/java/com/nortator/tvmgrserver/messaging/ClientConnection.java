package com.nortator.tvmgrserver.messaging;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * A change the selector thread applies before its next select: state 2 sets the channel's
 * interest to limit (OP_WRITE, so queued frames get written).
 */
final class ClientConnection {
  SocketChannel channel;
  /**
   * The defaults mean a new instance asks for write interest on channel.
   */
  int state = 2;
  int limit = SelectionKey.OP_WRITE;

  ClientConnection(SocketChannel channel) {
    this.channel = channel;
  }
}
