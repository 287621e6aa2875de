package com.nortator.tvmgrserver.install;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on UDP 13141. Each datagram whose trimmed text equals discoveryMessage queues one
 * UdpBroadcaster reply.
 */
public class UdpDiscoveryServer extends Thread {

	private final String TAG = UdpDiscoveryServer.class.getSimpleName();
	private final int port = 13141;
	private DatagramSocket socket = null;
	private boolean running;

	/**
	 * Datagrams longer than 256 bytes are cut to the buffer length.
	 */
	byte[] buffer = new byte[256];
	private WifiManager wifiManager;
	private WifiManager.MulticastLock multicastLock;

	public static String discoveryMessage = "mgr_server";

	public static ExecutorService executor = null;
	private DatagramPacket packet = null;

	public UdpDiscoveryServer(boolean running, Context context) throws Exception {
		if (socket == null) {
			// Created unbound so reuse-address is set before binding.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(port));
		}

		this.running = running;

		// Assigns the static field, so creating a second server replaces the executor for both.
		this.executor = Executors.newSingleThreadExecutor();
		packet = new DatagramPacket(buffer, buffer.length);

		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifiManager.createMulticastLock("UDPwifi");
	}

	@Override
	public void run() {
		while (running) {
			try {
				/* Receive first packet */
				multicastLock.acquire();
				socket.receive(packet);
				multicastLock.release();

				String packetString = new String(packet.getData(), 0,
						packet.getLength());
				if (packetString.trim().equals(discoveryMessage)) {
					executor.execute(new UdpBroadcaster());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		socket.close();
	}

	/**
	 * Closing the socket makes a blocked receive throw, after which the loop sees running as
	 * false.
	 */
	public void close() {
		running = false;
		socket.close();
	}
}
