// Stands in for the streamer's HTTP server that a TV check-in calls back: a plain HTTP server on
// the stand-in TV's private address (port 8080) that answers every request with 204 and reports it
// as "checkin GET <path>?sha256=<hash>".
package com.lantabex.tv.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class CheckInReplyServer {
    public static final int PORT = 8080;

    private CheckInReplyServer() {
    }

    static void start(String address) throws IOException {
        var server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), PORT), 0);
        server.createContext("/", exchange -> {
            Host.report("checkin " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }
}
