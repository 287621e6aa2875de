/*
 * Runs the device-side HTTP server thread. run() picks a free port, stores it back in
 * TVMgrApplication.port and binds a ServerSocket on all local addresses. It then configures an
 * HttpService whose registry sends every path to RemoteHttpHandler, accepts connections in a loop
 * and hands each one to a daemon ConnectionWorker. stopServer() is meant for another thread: it
 * clears the running flag, interrupts this thread and closes the socket, which makes a blocked
 * accept() throw and ends run(). Any exception during setup or accepting also stops the loop.
 */
package com.nortator.tvmgrserver.remoteinstall;

import android.util.Log;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.Tools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * 开启TV端的Server,提供跨设备的文件传输服务。
 */
public final class RemoteInstallServer extends Thread {

    /**
     * Server的运行状态.
     */
    private boolean running = false;

    /**
     * Server使用的ServerSocket.
     */
    private ServerSocket serverSocket = null;

    /**
     * Server使用的地址.
     */
    private InetSocketAddress address = null;

    /**
     * 获取本地的IP地址.
     * 
     * @return 本地的IP地址.
     */
    private static String getLocalIpAddress() {
        try {
            // Returns the first address, in interface enumeration order, that is site-local (10/8,
            // 172.16/12 or 192.168/16) and neither loopback nor link-local. It returns null when
            // none is found or enumeration fails; run() uses the result only for the port check
            // and the log.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress() && ip.isSiteLocalAddress()) {
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 关闭Server Socket.
     */
    public final void stopServer() {
        running = false;
        interrupt();
        try {
            // Closing the socket is what unblocks accept() in run(); interrupting the thread alone
            // does not.
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
                LogUtil.DebugLog("ServerSocket", "ServerSocket is Closed!");
            }
            serverSocket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            boolean portIsUsing = false;
            String ipAddress = getLocalIpAddress();
            int port = TVMgrApplication.port;
            // Starts from the configured port and, while Tools.isPortUsing reports it as taken,
            // draws a new one. nextInt(64512) + 1024 gives a value from 1024 to 65535, so ports
            // below 1024 are never chosen.
            do {
                Log.i("portstate", ipAddress + ":" + port + ":" + Tools.isPortUsing(ipAddress, port));
                portIsUsing = Tools.isPortUsing(ipAddress, port);
                if (!portIsUsing) {
                    break;
                } else {
                    port = new Random().nextInt(65536 - 1024) + 1024;
                }
            } while (portIsUsing);
            // Written back so that other code reading TVMgrApplication.port sees the port actually
            // bound.
            TVMgrApplication.port = port;
            Log.i("portstate", "remoteinstall port:" + TVMgrApplication.port);
            if (address == null) {
                // InetSocketAddress(port) uses the wildcard address, so the server listens on
                // every interface, not only on ipAddress.
                address = new InetSocketAddress(TVMgrApplication.port);
            }
            if (serverSocket == null) {
                serverSocket = new ServerSocket();
                LogUtil.DebugLog("ReuseAddress", "ReuseAddress:" + serverSocket.getReuseAddress());
                // SO_REUSEADDR must be set before bind() to take effect; it lets a restart bind
                // the port while old connections sit in TIME_WAIT.
                if (!serverSocket.getReuseAddress()) {
                    serverSocket.setReuseAddress(true);
                }
                if (!serverSocket.isBound()) {
                    serverSocket.bind(address);
                }
            }

            // These interceptors add the Date, Server, content length or chunked encoding, and
            // Connection headers to each response.
            BasicHttpProcessor httpproc = new BasicHttpProcessor();
            httpproc.addInterceptor(new ResponseDate());
            httpproc.addInterceptor(new ResponseServer());
            httpproc.addInterceptor(new ResponseContent());
            httpproc.addInterceptor(new ResponseConnControl());
            HttpService httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory());
            HttpParams params = new BasicHttpParams();
            // These settings apply to each connection when it is bound below: reads time out after
            // 5000 ms, with an 8 KiB socket buffer and TCP_NODELAY enabled.
            params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
                    .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
                    .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                    .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                    .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "WebServer/1.1");
            httpService.setParams(params);
            HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
            registry.register("*", new RemoteHttpHandler(TVMgrApplication.appContext));
            httpService.setHandlerResolver(registry);
            running = true;
            while (running && !Thread.interrupted()) {
                if (serverSocket != null && serverSocket.isBound() && !serverSocket.isClosed()) {
                    Socket socket = serverSocket.accept();
                    DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
                    serverConnection.bind(socket, params);
                    Thread worker = new ConnectionWorker(httpService, serverConnection);
                    // Daemon workers do not keep the process alive once the other threads end.
                    worker.setDaemon(true);
                    worker.start();
                }
            }
        } catch (IOException e) {
            LogUtil.DebugLog("Exception", "IOException");
            running = false;
        } catch (Exception e) {
            LogUtil.DebugLog("Exception", "Exception");
            running = false;
        }
    }
}
