/*
 * Builds gRPC client stubs for the back-end services. backend() parses the target address from a
 * system property, and channel() turns it into a ManagedChannel. Each create method wraps a
 * freshly built channel in the matching async stub from newStub. The aliases at the end delegate
 * to those create methods, so every call opens its own channel; no channel is cached or shared
 * between stubs.
 */
package com.tornetro.futurepay.util;

import java.net.InetSocketAddress;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import app.rpc.AuthServiceDescriptors;
import app.rpc.BbpcGrpc;
import app.rpc.CampaignGrpc;
import app.rpc.CommsGrpc;
import app.rpc.CustomerServiceDescriptors;
import app.rpc.PrepaidGrpc;
import app.rpc.PriceMatchGrpc;
import app.rpc.ProgramsGrpc;
import app.rpc.QuikWalletGrpc;
import app.rpc.RechargesGrpc;
import app.rpc.ScratchCardsGrpc;

/**
 * Each method opens a new channel to the API host and wraps it in a stub.
 */
public final class ApiServiceFactory {
    /**
     * The back end's host and port, as host:port: the system property futurepay.backend, else the
     * API host on 443. A loopback host is reached in plaintext.
     */
    public static InetSocketAddress backend() {
        String backend = System.getProperty("futurepay.backend", "api.mobile-wallet.example:443");
        // Splitting at the last colon lets the host part contain colons: "localhost:8080" splits
        // at index 9 into "localhost" and 8080. With no colon at all, colon is -1 and substring(0,
        // -1) throws StringIndexOutOfBoundsException.
        int colon = backend.lastIndexOf(':');
        // createUnresolved does no DNS lookup here, so the host name is passed to the channel
        // builder as written. A port that is not a number makes parseInt throw
        // NumberFormatException.
        return InetSocketAddress.createUnresolved(backend.substring(0, colon), Integer.parseInt(backend.substring(colon + 1)));
    }

    private static ManagedChannel channel() {
        InetSocketAddress backend = backend();
        // getHostString gives back the name as configured, with no reverse lookup, because the
        // address was never resolved.
        String host = backend.getHostString();
        ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forAddress(host, backend.getPort());
        // The loopback test is purely textual: exactly "localhost" or any "127." prefix. Every
        // other host keeps the builder's default transport security, which is TLS.
        if (host.equals("localhost") || host.startsWith("127.")) {
            builder.usePlaintext();
        }
        return builder.build();
    }

    /**
     * A new channel per call means two stubs from this factory never share a connection.
     */
    public static CustomerServiceDescriptors.CustomerStub createCustomerStub() {
        ManagedChannel channel = channel();
        return CustomerServiceDescriptors.newStub(channel);
    }

    public static BbpcGrpc.BbpcStub createBbpcStub() {
        ManagedChannel channel = channel();
        return BbpcGrpc.newStub(channel);
    }

    public static ProgramsGrpc.ProgramsStub createProgramsStub() {
        ManagedChannel channel = channel();
        return ProgramsGrpc.newStub(channel);
    }

    public static PrepaidGrpc.PrepaidStub createPrepaidStub() {
        ManagedChannel channel = channel();
        return PrepaidGrpc.newStub(channel);
    }

    public static PriceMatchGrpc.PriceMatchStub createPriceMatchStub() {
        ManagedChannel channel = channel();
        return PriceMatchGrpc.newStub(channel);
    }

    public static RechargesGrpc.RechargesStub createRechargesStub() {
        ManagedChannel channel = channel();
        return RechargesGrpc.newStub(channel);
    }

    public static CampaignGrpc.CampaignStub createCampaignStub() {
        ManagedChannel channel = channel();
        return CampaignGrpc.newStub(channel);
    }

    public static CommsGrpc.CommsStub createCommsStub() {
        ManagedChannel channel = channel();
        return CommsGrpc.newStub(channel);
    }

    public static AuthServiceDescriptors.AuthStub createAuthStub() {
        ManagedChannel channel = channel();
        return AuthServiceDescriptors.newStub(channel);
    }

    public static ScratchCardsGrpc.ScratchCardsStub createScratchCardsStub() {
        ManagedChannel channel = channel();
        return ScratchCardsGrpc.newStub(channel);
    }

    public static QuikWalletGrpc.QuikWalletStub createQuikWalletStub() {
        ManagedChannel channel = channel();
        return QuikWalletGrpc.newStub(channel);
    }

    /**
     * Gives the same customer stub type as createCustomerStub, on a channel of its own.
     */
    public static CustomerServiceDescriptors.CustomerStub createCheckUpdateStub() {
        return createCustomerStub();
    }

    /**
     * Delegates to createQuikWalletStub, so it returns the same async stub type on a new channel.
     */
    public static QuikWalletGrpc.QuikWalletStub createQWalletStub() {
        return createQuikWalletStub();
    }

    /** The wallet link toggle goes to the BBPC card service. */
    public static BbpcGrpc.BbpcStub createWalletStub() {
        return createBbpcStub();
    }

    /**
     * Despite the name, this is the async PrepaidStub from createPrepaidStub, built with newStub.
     */
    public static PrepaidGrpc.PrepaidStub getPrepaidBlockingStub() {
        return createPrepaidStub();
    }

    /**
     * Delegates to createScratchCardsStub, with a new channel per call.
     */
    public static ScratchCardsGrpc.ScratchCardsStub getScratchCardsService() {
        return createScratchCardsStub();
    }
}
