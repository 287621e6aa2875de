package com.nortator.tvmgrserver.install;

import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.DeviceUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends a single datagram "<flag>///<lower-case device name>" to port 13142. The broadcast address
 * can be overridden with the udp.broadcast.address property.
 */
public final class UdpBroadcaster extends Thread {

	private DatagramSocket socket = null;
	private DatagramPacket packet = null;
	private final int port = 13142;
	private final String broadcastAddress = System.getProperty("udp.broadcast.address", "255.255.255.255");
	private final String message;

	public UdpBroadcaster() {
		super();
		message = CommonUtil.broadcastFlagName + "///"
				+ DeviceUtil.getDeviceName().toLowerCase();
	}

	public final void run() {
		try {

			/* Submit the packet */
			this.socket = new DatagramSocket();
			this.socket.setBroadcast(true);
			byte[] data = message.getBytes();
			packet = new DatagramPacket(data, data.length,
					InetAddress.getByName(broadcastAddress), port);
			this.socket.send(packet);
			this.socket.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
