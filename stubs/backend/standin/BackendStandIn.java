/*
 * Reads the catalogue file, picks two adjacent free loopback ports, serves the gRPC handlers on
 * the lower port and the REST server on the upper one, and sets the futurepay.backend system
 * property to the gRPC address until stop clears it; main keeps the process running until it is
 * killed.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.okhttp.OkHttpServerBuilder;

/**
 * Stand-in for the wallet's back end: starts its gRPC services on a free loopback port and its
 * REST side one port above, as the app's back-end setting expects, points the app at them
 * (futurepay.backend), and stops both. Customer state lives in memory for one run.
 */
public final class BackendStandIn {
    private static final Logger LOG = Logger.getLogger("standin.backend");

    private final Server grpc;
    private final RestServer rest;
    private final int port;

    private BackendStandIn(Server grpc, RestServer rest, int port) {
        this.grpc = grpc;
        this.rest = rest;
        this.port = port;
    }

    /** Starts both servers with the catalogue in stubs/backend/catalogue.json. */
    public static BackendStandIn start() throws IOException {
        JsonObject catalogue;
        try (Reader reader = Files.newBufferedReader(catalogueFile(), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        int port = freePortPair();
        OkHttpServerBuilder builder = OkHttpServerBuilder.forPort(new InetSocketAddress("127.0.0.1", port),
                InsecureServerCredentials.create());
        Customers customers = Customers.from(catalogue);
        for (ServerServiceDefinition service : new GrpcServices(customers, catalogue, port + 1).services()) {
            builder.addService(service);
        }
        Server grpc = builder.build().start();
        RestServer rest = new RestServer(catalogue, customers, port + 1);
        rest.start();
        System.setProperty("futurepay.backend", "127.0.0.1:" + port);
        LOG.info("back end: gRPC on 127.0.0.1:" + port + ", REST on http://127.0.0.1:" + (port + 1) + "/");
        return new BackendStandIn(grpc, rest, port);
    }

    public int port() {
        return port;
    }

    public void stop() {
        System.clearProperty("futurepay.backend");
        grpc.shutdownNow();
        rest.stop();
    }

    private static Path catalogueFile() {
        Path path = Paths.get("stubs", "backend", "catalogue.json");
        return Files.exists(path) ? path : Paths.get(System.getProperty("user.dir")).resolve(path);
    }

    /** A free port whose next port is free too. */
    private static int freePortPair() throws IOException {
        for (int attempt = 0; attempt < 50; attempt++) {
            int port;
            try (ServerSocket first = new ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress())) {
                port = first.getLocalPort();
            }
            if (port < 65535) {
                try (ServerSocket second = new ServerSocket(port + 1, 0, java.net.InetAddress.getLoopbackAddress())) {
                    return port;
                } catch (IOException taken) {
                    // try another pair
                }
            }
        }
        throw new IOException("no free pair of loopback ports");
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn backend = start();
        System.out.println("futurepay.backend=127.0.0.1:" + backend.port());
        Thread.currentThread().join();
    }
}
