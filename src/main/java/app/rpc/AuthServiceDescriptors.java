package app.rpc;

import fpauth.gettoken.GetTokenProto;
import io.grpc.MethodDescriptor;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;

/**
 * Same lazy-descriptor-and-stub pattern as CustomerServiceDescriptors, for the single "gettoken"
 * operation under "services.fpauth".
 */
public final class AuthServiceDescriptors {
    private static volatile MethodDescriptor<GetTokenProto.GetTokenRequest, GetTokenProto.GetTokenResponse> getTokenMethod;

    /**
     * Double-checked: lock-free once built, and re-read under the class lock so only one instance
     * is ever stored.
     */
    public static MethodDescriptor<GetTokenProto.GetTokenRequest, GetTokenProto.GetTokenResponse> getTokenDescriptor() {
        MethodDescriptor getTokenDescriptor = getTokenMethod;
        if (getTokenDescriptor == null) {
            synchronized (AuthServiceDescriptors.class) {
                getTokenDescriptor = getTokenMethod;
                if (getTokenDescriptor == null) {
                    getTokenDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.fpauth", "gettoken"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetTokenProto.GetTokenRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetTokenProto.GetTokenResponse.getDefaultInstance()))
                        .a();
                    // The field is written only after the object is fully built.
                    getTokenMethod = getTokenDescriptor;
                }
            }
        }
        return getTokenDescriptor;
    }

    public static AuthStub newStub(Channel channel) {
        return new AuthStub(channel);
    }

    public static final class AuthStub extends AbstractStub {
        private AuthStub(Channel channel) {
            super(channel);
        }

        private AuthStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected AbstractStub a(Channel channel, CallOptions callOptions) {
            return build(channel, callOptions);
        }

        protected AuthStub build(Channel channel, CallOptions callOptions) {
            return new AuthStub(channel, callOptions);
        }

        /**
         * Fetches the descriptor through the getter, so the first call builds it.
         */
        public GetTokenProto.GetTokenResponse getToken(GetTokenProto.GetTokenRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), AuthServiceDescriptors.getTokenDescriptor(), b(), request);
        }
    }

    private AuthServiceDescriptors() {
    }
}
