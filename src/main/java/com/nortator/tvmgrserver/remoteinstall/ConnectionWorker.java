/*
 * Serves one accepted HTTP connection on its own thread. run() keeps passing the connection to the
 * shared HttpService, which reads a request, calls the resolved handler and writes the response,
 * until the thread is interrupted or the connection closes. An I/O or protocol exception ends the
 * loop with a message on stderr, and the connection is shut down in every case.
 */
package com.nortator.tvmgrserver.remoteinstall;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * 用来处理请求.
 */
public final class ConnectionWorker extends Thread {

    /**
     * HttpService的服务.
     */
    private final HttpService service;

    /**
     * http远程连接.
     */
    private final HttpServerConnection connection;

    /**
     * ConnectionWorker的构造函数.
     * 
     * @param httpservice
     *            HttpService
     * @param httpConn
     *            http远程连接
     */
    public ConnectionWorker(HttpService httpservice, HttpServerConnection httpConn) {
        super();
        this.service = httpservice;
        this.connection = httpConn;
    }

    /**
     * 执行线程.
     */
    @Override
    public void run() {
        // One context serves every request on this connection, so attributes set while handling
        // one request stay visible to later requests on it.
        HttpContext context = new BasicHttpContext();
        try {
            while (!Thread.interrupted() && this.connection.isOpen()) {
                service.handleRequest(connection, context);
            }
        } catch (ConnectionClosedException e) {
            System.err.println("Client closed connection");
        } catch (IOException e) {
            System.err.println("I/O error: " + e.getMessage());
        } catch (HttpException e) {
            System.err.println("Unrecoverable HTTP protocol violation: " + e.getMessage());
        } finally {
            try {
                this.connection.shutdown();
            } catch (IOException ignore) {
            }
        }
    }

}
