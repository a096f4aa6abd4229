/*
 * Serves one accepted connection on its own thread. It passes requests in turn to the shared
 * HttpService until the thread is interrupted, the connection closes or an error ends it, then
 * shuts the connection down.
 */
package com.norletor.core.hotwifi.hotshare;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpService;

public class ConnectionWorker extends Thread {
    private final HttpService httpService;
    private final HttpServerConnection conn;

    public ConnectionWorker(HttpService httpService, HttpServerConnection conn) {
        this.httpService = httpService;
        this.conn = conn;
    }

    @Override
    public void run() {

        BasicHttpContext context = new BasicHttpContext();
        try {
            // Each handleRequest call reads one request and writes its response. Keep-alive
            // connections loop here until the 5000 ms SO_TIMEOUT set by HttpServerThread raises an
            // IOException.
            while (!Thread.interrupted() && this.conn.isOpen()) {
                this.httpService.handleRequest(this.conn, context);
            }
        } catch (ConnectionClosedException ex) {
            System.err.println("Client closed connection");
        } catch (IOException ex) {
            System.err.println("I/O error: " + ex.getMessage());
        } catch (HttpException ex) {
            System.err.println("Unrecoverable HTTP protocol violation: " +
                    ex.getMessage());
        } finally {
            try {
                this.conn.shutdown();
            } catch (IOException ignore) {
            }
        }
    }
}
