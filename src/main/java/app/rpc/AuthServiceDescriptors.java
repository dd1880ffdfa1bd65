/*
 * Lazily builds and caches the gRPC descriptor for the unary "services.fpauth/gettoken" call, and
 * provides AuthStub, whose getToken fetches that descriptor on each call and runs it as a blocking
 * unary call over the stub's channel with the stub's call options.
 */
package app.rpc;

import fpauth.gettoken.GetTokenProto;
import io.grpc.MethodDescriptor;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;

public final class AuthServiceDescriptors {
    /**
     * Volatile, so a thread that reads it as non-null also sees a fully built descriptor; it is
     * written once, under the class lock.
     */
    private static volatile MethodDescriptor<GetTokenProto.GetTokenRequest, GetTokenProto.GetTokenResponse> getTokenMethod;

    public static MethodDescriptor<GetTokenProto.GetTokenRequest, GetTokenProto.GetTokenResponse> getTokenDescriptor() {
        MethodDescriptor getTokenDescriptor = getTokenMethod;
        if (getTokenDescriptor == null) {
            synchronized (AuthServiceDescriptors.class) {
                // This second check under the lock stops two racing first callers from each
                // building and storing their own descriptor.
                getTokenDescriptor = getTokenMethod;
                if (getTokenDescriptor == null) {
                    getTokenDescriptor = MethodDescriptor.<GetTokenProto.GetTokenRequest, GetTokenProto.GetTokenResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.fpauth", "gettoken"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetTokenProto.GetTokenRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetTokenProto.GetTokenResponse.getDefaultInstance()))
                        .build();
                    getTokenMethod = getTokenDescriptor;
                }
            }
        }
        return getTokenDescriptor;
    }

    public static AuthStub newStub(Channel channel) {
        return new AuthStub(channel);
    }

    /**
     * Immutable; option changes such as a deadline go through build and yield a new stub on the
     * same channel.
     */
    public static final class AuthStub extends AbstractStub<AuthStub> {
        private AuthStub(Channel channel) {
            super(channel);
        }

        private AuthStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }


        @Override
        protected AuthStub build(Channel channel, CallOptions callOptions) {
            return new AuthStub(channel, callOptions);
        }

        public GetTokenProto.GetTokenResponse getToken(GetTokenProto.GetTokenRequest request) {
            // Blocks the calling thread; a non-OK status is thrown as StatusRuntimeException.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), AuthServiceDescriptors.getTokenDescriptor(), getCallOptions(), request);
        }
    }

    private AuthServiceDescriptors() {
    }
}
