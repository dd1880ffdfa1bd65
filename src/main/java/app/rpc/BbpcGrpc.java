/*
 * Gives callers a blocking client for four unary RPCs of the services.bbpc service over a gRPC
 * Channel. newStub wraps a Channel in a BbpcStub. Each stub method fetches its MethodDescriptor
 * from the matching static accessor and passes it, with the stub's channel and CallOptions, to
 * ClientCalls.blockingUnaryCall. Descriptors are built at most once per class load and kept in
 * volatile static fields shared by every stub, so callers need nothing beyond obtaining a stub.
 */
package app.rpc;

import bbpc.confirmtogglelink.ConfirmToggleLinkProto;
import bbpc.getbalance.GetBalanceProto;
import bbpc.gettransactions.GetTransactionsProto;
import bbpc.togglelink.ToggleLinkProto;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;

public final class BbpcGrpc {
    /**
     * The private constructor keeps the class a holder of static members only.
     */
    private BbpcGrpc() {
    }

    // Blocking client: every call waits for the unary response.
    public static final class BbpcStub extends AbstractStub<BbpcStub> {
        /**
         * Both constructors are private, so newStub and build are the only ways to get a stub;
         * this one starts with default CallOptions.
         */
        private BbpcStub(Channel channel) {
            super(channel);
        }

        private BbpcStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * AbstractStub's with... methods, such as withDeadlineAfter, call build to return a new
         * stub carrying the changed CallOptions and leave this stub unchanged, so build must pass
         * callOptions through.
         */
        @Override
        protected BbpcStub build(Channel channel, CallOptions callOptions) {
            return new BbpcStub(channel, callOptions);
        }

        /**
         * Blocks the calling thread until the reply arrives; a non-OK status is thrown as a
         * StatusRuntimeException instead of being returned. The accessor runs on every call, so
         * the first call also builds the descriptor.
         */
        public ToggleLinkProto.ToggleLinkResponse toggleLink(ToggleLinkProto.ToggleLinkRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), BbpcGrpc.toggleLink(), this.getCallOptions(), request);
        }

        public ConfirmToggleLinkProto.ConfirmToggleLinkResponse confirmToggleLink(ConfirmToggleLinkProto.ConfirmToggleLinkRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), BbpcGrpc.confirmToggleLink(), this.getCallOptions(), request);
        }

        /**
         * The response type is BbpcResponse, the same type fixed in the getBalance descriptor's
         * response marshaller, so the two must change together.
         */
        public GetBalanceProto.BbpcResponse getBalance(GetBalanceProto.GetBalanceRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), BbpcGrpc.getBalance(), this.getCallOptions(), request);
        }

        public GetTransactionsProto.GetTransactionsResponse getTransactions(GetTransactionsProto.GetTransactionsRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), BbpcGrpc.getTransactions(), this.getCallOptions(), request);
        }
    }

    // Method descriptors are created lazily with double-checked locking.
    private static volatile MethodDescriptor<ToggleLinkProto.ToggleLinkRequest, ToggleLinkProto.ToggleLinkResponse> toggleLinkMethod;
    /**
     * Each field stays null until its accessor first runs and is never reset afterwards.
     */
    private static volatile MethodDescriptor<ConfirmToggleLinkProto.ConfirmToggleLinkRequest, ConfirmToggleLinkProto.ConfirmToggleLinkResponse> confirmToggleLinkMethod;
    private static volatile MethodDescriptor<GetBalanceProto.GetBalanceRequest, GetBalanceProto.BbpcResponse> getBalanceMethod;
    private static volatile MethodDescriptor<GetTransactionsProto.GetTransactionsRequest, GetTransactionsProto.GetTransactionsResponse> getTransactionsMethod;

    /**
     * Reads the volatile field once into a local, so the usual already-built path costs one
     * volatile read and takes no lock. Only on null does the thread lock the class monitor, which
     * all four accessors share, and check again. Two threads racing on first use therefore build
     * one descriptor and both return it.
     */
    public static MethodDescriptor<ToggleLinkProto.ToggleLinkRequest, ToggleLinkProto.ToggleLinkResponse> toggleLink() {
        MethodDescriptor<ToggleLinkProto.ToggleLinkRequest, ToggleLinkProto.ToggleLinkResponse> method;
        if ((method = toggleLinkMethod) == null) {
            synchronized (BbpcGrpc.class) {
                if ((method = toggleLinkMethod) == null) {
                    // generateFullMethodName joins service and method with a slash, giving
                    // services.bbpc/togglelink, which must match the name the server registers.
                    // The default instances supply the parsers the lite marshallers use to decode
                    // replies.
                    toggleLinkMethod = method = MethodDescriptor.<ToggleLinkProto.ToggleLinkRequest, ToggleLinkProto.ToggleLinkResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.bbpc", "togglelink")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(ToggleLinkProto.ToggleLinkRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(ToggleLinkProto.ToggleLinkResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    public static MethodDescriptor<ConfirmToggleLinkProto.ConfirmToggleLinkRequest, ConfirmToggleLinkProto.ConfirmToggleLinkResponse> confirmToggleLink() {
        MethodDescriptor<ConfirmToggleLinkProto.ConfirmToggleLinkRequest, ConfirmToggleLinkProto.ConfirmToggleLinkResponse> method;
        if ((method = confirmToggleLinkMethod) == null) {
            synchronized (BbpcGrpc.class) {
                if ((method = confirmToggleLinkMethod) == null) {
                    confirmToggleLinkMethod = method = MethodDescriptor.<ConfirmToggleLinkProto.ConfirmToggleLinkRequest, ConfirmToggleLinkProto.ConfirmToggleLinkResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.bbpc", "confirmtogglelink")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(ConfirmToggleLinkProto.ConfirmToggleLinkRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(ConfirmToggleLinkProto.ConfirmToggleLinkResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    public static MethodDescriptor<GetBalanceProto.GetBalanceRequest, GetBalanceProto.BbpcResponse> getBalance() {
        MethodDescriptor<GetBalanceProto.GetBalanceRequest, GetBalanceProto.BbpcResponse> method;
        if ((method = getBalanceMethod) == null) {
            synchronized (BbpcGrpc.class) {
                if ((method = getBalanceMethod) == null) {
                    getBalanceMethod = method = MethodDescriptor.<GetBalanceProto.GetBalanceRequest, GetBalanceProto.BbpcResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.bbpc", "getbalance")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(GetBalanceProto.GetBalanceRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(GetBalanceProto.BbpcResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    public static MethodDescriptor<GetTransactionsProto.GetTransactionsRequest, GetTransactionsProto.GetTransactionsResponse> getTransactions() {
        MethodDescriptor<GetTransactionsProto.GetTransactionsRequest, GetTransactionsProto.GetTransactionsResponse> method;
        if ((method = getTransactionsMethod) == null) {
            synchronized (BbpcGrpc.class) {
                if ((method = getTransactionsMethod) == null) {
                    getTransactionsMethod = method = MethodDescriptor.<GetTransactionsProto.GetTransactionsRequest, GetTransactionsProto.GetTransactionsResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.bbpc", "gettransactions")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(GetTransactionsProto.GetTransactionsRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(GetTransactionsProto.GetTransactionsResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    /**
     * Returns a new stub on each call; a stub holds only its channel and call options, so many may
     * share one channel.
     */
    public static BbpcStub newStub(Channel channel) {
        return new BbpcStub(channel);
    }
}
