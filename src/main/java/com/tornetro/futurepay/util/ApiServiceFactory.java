package com.tornetro.futurepay.util;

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

    public static CustomerServiceDescriptors.CustomerStub createCustomerStub() {
        // Each call builds its own channel on port 443, so stubs from separate calls never share a
        // connection. The builder is left at its defaults, which negotiate TLS.
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return CustomerServiceDescriptors.newStub(channel);
    }

    /**
     * newStub on a generated *Grpc class yields the asynchronous stub: calls take a StreamObserver
     * and return without waiting for the reply.
     */
    public static BbpcGrpc.BbpcStub createBbpcStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return BbpcGrpc.newStub(channel);
    }

    public static ProgramsGrpc.ProgramsStub createProgramsStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return ProgramsGrpc.newStub(channel);
    }

    public static PrepaidGrpc.PrepaidStub createPrepaidStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return PrepaidGrpc.newStub(channel);
    }

    public static PriceMatchGrpc.PriceMatchStub createPriceMatchStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return PriceMatchGrpc.newStub(channel);
    }

    public static RechargesGrpc.RechargesStub createRechargesStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return RechargesGrpc.newStub(channel);
    }

    public static CampaignGrpc.CampaignStub createCampaignStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return CampaignGrpc.newStub(channel);
    }

    public static CommsGrpc.CommsStub createCommsStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return CommsGrpc.newStub(channel);
    }

    public static AuthServiceDescriptors.AuthStub createAuthStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return AuthServiceDescriptors.newStub(channel);
    }

    public static ScratchCardsGrpc.ScratchCardsStub createScratchCardsStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return ScratchCardsGrpc.newStub(channel);
    }

    public static QuikWalletGrpc.QuikWalletStub createQuikWalletStub() {
        ManagedChannel channel = ManagedChannelBuilder.forAddress("api.mobile-wallet.example", 443).build();
        return QuikWalletGrpc.newStub(channel);
    }
}
