package app.rpc;

import fpauth.gettoken.GetTokenProto;
import f.a.ap;
import f.a.d_2;
import f.a.e_2;
import f.a.d.a_2;

/**
 * Same lazy-descriptor-and-stub pattern as CustomerServiceDescriptors, for the single "gettoken"
 * operation under "services.fpauth".
 */
public final class AuthServiceDescriptors {
    private static volatile ap<GetTokenProto.GetTokenRequest, GetTokenProto.GetTokenResponse> getTokenMethod;

    /**
     * Double-checked: lock-free once built, and re-read under the class lock so only one instance
     * is ever stored.
     */
    public static ap<GetTokenProto.GetTokenRequest, GetTokenProto.GetTokenResponse> getTokenDescriptor() {
        ap getTokenDescriptor = getTokenMethod;
        if (getTokenDescriptor == null) {
            synchronized (AuthServiceDescriptors.class) {
                getTokenDescriptor = getTokenMethod;
                if (getTokenDescriptor == null) {
                    getTokenDescriptor = ap.g()
                        .a(ap.c_2.UNARY)
                        .a(ap.a("services.fpauth", "gettoken"))
                        .c(true)
                        .a(f.a.c.a.b_2.a(GetTokenProto.GetTokenRequest.getDefaultInstance()))
                        .b(f.a.c.a.b_2.a(GetTokenProto.GetTokenResponse.getDefaultInstance()))
                        .a();
                    // The field is written only after the object is fully built.
                    getTokenMethod = getTokenDescriptor;
                }
            }
        }
        return getTokenDescriptor;
    }

    public static AuthStub newStub(e_2 channel) {
        return new AuthStub(channel);
    }

    public static final class AuthStub extends a_2 {
        private AuthStub(e_2 channel) {
            super(channel);
        }

        private AuthStub(e_2 channel, d_2 callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected a_2 a(e_2 channel, d_2 callOptions) {
            return build(channel, callOptions);
        }

        protected AuthStub build(e_2 channel, d_2 callOptions) {
            return new AuthStub(channel, callOptions);
        }

        /**
         * Fetches the descriptor through the getter, so the first call builds it.
         */
        public GetTokenProto.GetTokenResponse getToken(GetTokenProto.GetTokenRequest request) {
            return f.a.d.b_2.a(a(), AuthServiceDescriptors.getTokenDescriptor(), b(), request);
        }
    }

    private AuthServiceDescriptors() {
    }
}
