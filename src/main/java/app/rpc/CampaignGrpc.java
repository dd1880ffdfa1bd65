/*
 * Gives callers a blocking client for six unary RPCs of the services.campaign service. Static
 * accessors each build one MethodDescriptor on first use, with protobuf-lite marshallers, and
 * cache it in a volatile field. CampaignStub methods pass that descriptor, the stub's Channel and
 * its CallOptions to ClientCalls.blockingUnaryCall. Although the stub class is declared after the
 * accessors, nothing depends on that order: descriptors are built lazily by whichever thread first
 * needs them.
 */
package app.rpc;

import campaign.couponissuance.CouponIssuanceProto;
import campaign.getcoupon.GetCouponProto;
import campaign.getcoupondetails.GetCouponDetailsProto;
import campaign.getcouponhashkey.GetCouponHashKeyProto;
import campaign.getcouponlist.GetCouponListProto;
import campaign.validatepromo.ValidatePromoProto;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;

public final class CampaignGrpc {
    /**
     * Private so the class is used only through its static accessors and newStub.
     */
    private CampaignGrpc() {
    }

    // Method descriptors are created lazily with double-checked locking.
    private static volatile MethodDescriptor<ValidatePromoProto.ValidatePromoRequest, ValidatePromoProto.PromoResponse> validatePromoMethod;
    private static volatile MethodDescriptor<CouponIssuanceProto.CouponIssuanceRequest, CouponIssuanceProto.CouponIssuanceResponse> couponIssuanceMethod;
    private static volatile MethodDescriptor<GetCouponProto.GetCouponRequest, GetCouponProto.GetCouponResponse> getCouponMethod;
    private static volatile MethodDescriptor<GetCouponHashKeyProto.GetCouponHashKeyRequest, GetCouponHashKeyProto.ApiResponse> getCouponHashKeyMethod;
    private static volatile MethodDescriptor<GetCouponListProto.GetCouponListRequest, GetCouponListProto.CouponsResponse> getCouponListMethod;
    /**
     * Like the other five fields, this is written only inside the synchronized block and then read
     * without locking, which volatile makes visible to all threads.
     */
    private static volatile MethodDescriptor<GetCouponDetailsProto.GetCouponDetailsRequest, GetCouponDetailsProto.CouponDetails> getCouponDetailsMethod;

    /**
     * The local copy avoids a second volatile read on the fast path. All six accessors lock
     * CampaignGrpc.class, so while one thread builds a descriptor, threads building any other
     * descriptor of this class wait; after first use no lock is taken. The inner null check stops
     * a second thread that was waiting on the lock from building a duplicate.
     */
    public static MethodDescriptor<ValidatePromoProto.ValidatePromoRequest, ValidatePromoProto.PromoResponse> validatePromo() {
        MethodDescriptor<ValidatePromoProto.ValidatePromoRequest, ValidatePromoProto.PromoResponse> method;
        if ((method = validatePromoMethod) == null) {
            synchronized (CampaignGrpc.class) {
                if ((method = validatePromoMethod) == null) {
                    // Yields the path services.campaign/validatepromo; service and method names
                    // must match the server exactly, including case, or the call fails with
                    // UNIMPLEMENTED.
                    validatePromoMethod = method = MethodDescriptor.<ValidatePromoProto.ValidatePromoRequest, ValidatePromoProto.PromoResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.campaign", "validatepromo")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(ValidatePromoProto.ValidatePromoRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(ValidatePromoProto.PromoResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    public static MethodDescriptor<CouponIssuanceProto.CouponIssuanceRequest, CouponIssuanceProto.CouponIssuanceResponse> couponIssuance() {
        MethodDescriptor<CouponIssuanceProto.CouponIssuanceRequest, CouponIssuanceProto.CouponIssuanceResponse> method;
        if ((method = couponIssuanceMethod) == null) {
            synchronized (CampaignGrpc.class) {
                if ((method = couponIssuanceMethod) == null) {
                    // Marked UNARY, so blockingUnaryCall sends exactly one request and expects
                    // exactly one reply; a streaming server method under this name would not
                    // match.
                    couponIssuanceMethod = method = MethodDescriptor.<CouponIssuanceProto.CouponIssuanceRequest, CouponIssuanceProto.CouponIssuanceResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.campaign", "couponissuance")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(CouponIssuanceProto.CouponIssuanceRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(CouponIssuanceProto.CouponIssuanceResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    public static MethodDescriptor<GetCouponProto.GetCouponRequest, GetCouponProto.GetCouponResponse> getCoupon() {
        MethodDescriptor<GetCouponProto.GetCouponRequest, GetCouponProto.GetCouponResponse> method;
        if ((method = getCouponMethod) == null) {
            synchronized (CampaignGrpc.class) {
                if ((method = getCouponMethod) == null) {
                    getCouponMethod = method = MethodDescriptor.<GetCouponProto.GetCouponRequest, GetCouponProto.GetCouponResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.campaign", "getcoupon")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(GetCouponProto.GetCouponRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(GetCouponProto.GetCouponResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    public static MethodDescriptor<GetCouponHashKeyProto.GetCouponHashKeyRequest, GetCouponHashKeyProto.ApiResponse> getCouponHashKey() {
        MethodDescriptor<GetCouponHashKeyProto.GetCouponHashKeyRequest, GetCouponHashKeyProto.ApiResponse> method;
        if ((method = getCouponHashKeyMethod) == null) {
            synchronized (CampaignGrpc.class) {
                if ((method = getCouponHashKeyMethod) == null) {
                    // The reply type is ApiResponse from the GetCouponHashKeyProto message set;
                    // its default instance supplies the parser, so a reply is decoded as that
                    // message.
                    getCouponHashKeyMethod = method = MethodDescriptor.<GetCouponHashKeyProto.GetCouponHashKeyRequest, GetCouponHashKeyProto.ApiResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.campaign", "getcouponhashkey")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(GetCouponHashKeyProto.GetCouponHashKeyRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(GetCouponHashKeyProto.ApiResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    public static MethodDescriptor<GetCouponListProto.GetCouponListRequest, GetCouponListProto.CouponsResponse> getCouponList() {
        MethodDescriptor<GetCouponListProto.GetCouponListRequest, GetCouponListProto.CouponsResponse> method;
        if ((method = getCouponListMethod) == null) {
            synchronized (CampaignGrpc.class) {
                if ((method = getCouponListMethod) == null) {
                    // The reply is decoded as CouponsResponse; the stub's getCouponList must
                    // return the same type.
                    getCouponListMethod = method = MethodDescriptor.<GetCouponListProto.GetCouponListRequest, GetCouponListProto.CouponsResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.campaign", "getcouponlist")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(GetCouponListProto.GetCouponListRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(GetCouponListProto.CouponsResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    public static MethodDescriptor<GetCouponDetailsProto.GetCouponDetailsRequest, GetCouponDetailsProto.CouponDetails> getCouponDetails() {
        MethodDescriptor<GetCouponDetailsProto.GetCouponDetailsRequest, GetCouponDetailsProto.CouponDetails> method;
        if ((method = getCouponDetailsMethod) == null) {
            synchronized (CampaignGrpc.class) {
                if ((method = getCouponDetailsMethod) == null) {
                    // The response marshaller decodes straight into CouponDetails, so the reply
                    // message itself is the result, with no response wrapper.
                    getCouponDetailsMethod = method = MethodDescriptor.<GetCouponDetailsProto.GetCouponDetailsRequest, GetCouponDetailsProto.CouponDetails>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.campaign", "getcoupondetails")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(GetCouponDetailsProto.GetCouponDetailsRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(GetCouponDetailsProto.CouponDetails.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    /**
     * Only the public factory creates stubs, since both constructors are private.
     */
    public static CampaignStub newStub(Channel channel) {
        return new CampaignStub(channel);
    }

    // Blocking client: every call waits for the unary response.
    public static final class CampaignStub extends AbstractStub<CampaignStub> {
        /**
         * Starts with default CallOptions; deadlines or other options are added later through
         * AbstractStub's with... methods, which call build.
         */
        private CampaignStub(Channel channel) {
            super(channel);
        }

        private CampaignStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Called by AbstractStub to make a copy with new options; it must keep the channel and
         * pass callOptions on, or settings such as a deadline would be lost.
         */
        @Override
        protected CampaignStub build(Channel channel, CallOptions callOptions) {
            return new CampaignStub(channel, callOptions);
        }

        /**
         * Blocks until the reply arrives; failures surface as a thrown StatusRuntimeException. The
         * descriptor accessor builds the descriptor on the first call only.
         */
        public ValidatePromoProto.PromoResponse validatePromo(ValidatePromoProto.ValidatePromoRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), CampaignGrpc.validatePromo(), this.getCallOptions(), request);
        }

        public CouponIssuanceProto.CouponIssuanceResponse couponIssuance(CouponIssuanceProto.CouponIssuanceRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), CampaignGrpc.couponIssuance(), this.getCallOptions(), request);
        }

        public GetCouponProto.GetCouponResponse getCoupon(GetCouponProto.GetCouponRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), CampaignGrpc.getCoupon(), this.getCallOptions(), request);
        }

        /**
         * Returns ApiResponse, matching the response marshaller of getCouponHashKey; changing one
         * without the other breaks the generic types.
         */
        public GetCouponHashKeyProto.ApiResponse getCouponHashKey(GetCouponHashKeyProto.GetCouponHashKeyRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), CampaignGrpc.getCouponHashKey(), this.getCallOptions(), request);
        }

        public GetCouponListProto.CouponsResponse getCouponList(GetCouponListProto.GetCouponListRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), CampaignGrpc.getCouponList(), this.getCallOptions(), request);
        }

        public GetCouponDetailsProto.CouponDetails getCouponDetails(GetCouponDetailsProto.GetCouponDetailsRequest request) {
            // Like the other five methods, this one uses this stub's CallOptions, so a deadline
            // set through a with... copy applies to that copy's calls only.
            return ClientCalls.blockingUnaryCall(this.getChannel(), CampaignGrpc.getCouponDetails(), this.getCallOptions(), request);
        }
    }
}
