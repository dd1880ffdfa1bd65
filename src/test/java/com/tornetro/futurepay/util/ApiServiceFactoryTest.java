/*
 * Hosts a plaintext gRPC server on a free local port with one unary handler for the customer
 * service's getOtp method. The handler records the request it receives and answers with fields
 * built from that request. The futurepay.backend property names the server before each test and is
 * cleared afterwards, so the stub ApiServiceFactory builds during the test dials it. Comparing the
 * recorded request and the derived reply fields shows that both directions of the call went
 * through.
 */
package com.tornetro.futurepay.util;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.rpc.CustomerServiceDescriptors;
import customers.getotp.GetOtpProto.AuthResult;
import customers.getotp.GetOtpProto.GetOtpRequest;
import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.ServerCalls;

/** A stub that ApiServiceFactory builds reaches the back end that the futurepay.backend setting names. */
// On Robolectric like the app: once a Robolectric test has installed its security provider, gRPC
// takes the JVM for Android and needs the framework's classes.
@RunWith(RobolectricTestRunner.class)
public class ApiServiceFactoryTest {
    private final AtomicReference<GetOtpRequest> received = new AtomicReference<>();
    private Server server;

    @Before
    public void startServer() throws Exception {
        // The service is registered as services.customers with the descriptor the client side
        // uses, so the method path the client calls finds this handler.
        ServerServiceDefinition customers = ServerServiceDefinition.builder("services.customers")
                .addMethod(CustomerServiceDescriptors.getOtpDescriptor(), ServerCalls.asyncUnaryCall((request, reply) -> {
                    received.set(request);
                    // The reply is built from the request: code 9876543210 and count 2 give
                    // reference ref-9876543210 and token token-2, so the asserts show the server
                    // read the request's fields.
                    reply.onNext(AuthResult.newBuilder()
                            .setReference("ref-" + request.getCode()).setAuthToken("token-" + request.getCount()).build());
                    reply.onCompleted();
                }))
                .build();
        // Port 0 picks a free port, and server.getPort then reports the bound port for the
        // property.
        server = OkHttpServerBuilder.forPort(new InetSocketAddress("127.0.0.1", 0), InsecureServerCredentials.create())
                .addService(customers).build().start();
        System.setProperty("futurepay.backend", "127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("futurepay.backend");
        // shutdownNow cancels any call still running instead of waiting for it.
        server.shutdownNow();
    }

    @Test
    public void aUnaryCallCarriesItsRequestAndResponse() {
        GetOtpRequest request = GetOtpRequest.newBuilder()
                .setCode("9876543210").setDescription("login").setCount(2).setPlatform("android").build();

        // The call blocks until the reply arrives; the 20-second deadline keeps a server that
        // never answers from hanging the test.
        AuthResult result = ApiServiceFactory.createCustomerStub().withDeadlineAfter(20, TimeUnit.SECONDS).getOtp(request);

        // Protobuf messages compare by value, so the server must have received every field exactly
        // as sent.
        assertEquals(request, received.get());
        assertEquals("ref-9876543210", result.getReference());
        assertEquals("token-2", result.getAuthToken());
    }
}
