/*
 * Client-side gRPC bindings for the services.pricematch service: three lazily cached method
 * descriptors and a blocking stub that calls them. A caller builds a stub from a Channel with
 * newStub. Each stub method then fetches its descriptor, which the first call creates under a
 * class-level lock and stores in a volatile static field, and passes it with the channel and
 * CallOptions to blockingUnaryCall. The descriptors are shared process-wide, and all three calls
 * are unary and block until the reply or an error.
 */
package app.rpc;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;

/**
 * Pairs each remote method with a public descriptor getter and a private volatile cache field.
 */
public final class PriceMatchGrpc {

  /**
   * Private so the class serves only as a holder of static members.
   */
  private PriceMatchGrpc() {}

  /**
   * Returns the descriptor for services.pricematch/request. generateFullMethodName joins the two
   * strings with a slash, and the marshallers come from the default PriceMatchRequest and
   * PriceMatchResponse instances. Later calls return the cached instance without locking; only a
   * first call that finds the field null takes the PriceMatchGrpc.class lock and re-checks before
   * building.
   */
  public static io.grpc.MethodDescriptor<pricematch.request.PriceMatchProto.PriceMatchRequest,
      pricematch.request.PriceMatchProto.PriceMatchResponse> getRequestMethod() {
    io.grpc.MethodDescriptor<pricematch.request.PriceMatchProto.PriceMatchRequest, pricematch.request.PriceMatchProto.PriceMatchResponse> getRequestMethod;
    if ((getRequestMethod = PriceMatchGrpc.getRequestMethod) == null) {
      synchronized (PriceMatchGrpc.class) {
        if ((getRequestMethod = PriceMatchGrpc.getRequestMethod) == null) {
          PriceMatchGrpc.getRequestMethod = getRequestMethod = 
              io.grpc.MethodDescriptor.<pricematch.request.PriceMatchProto.PriceMatchRequest, pricematch.request.PriceMatchProto.PriceMatchResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.pricematch", "request"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      pricematch.request.PriceMatchProto.PriceMatchRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      pricematch.request.PriceMatchProto.PriceMatchResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the local, which holds the instance this call found or just published.
    return getRequestMethod;
  }
  /**
   * Volatile so the getter's unlocked read sees a fully built descriptor once one is stored.
   */
  private static volatile io.grpc.MethodDescriptor<pricematch.request.PriceMatchProto.PriceMatchRequest,
      pricematch.request.PriceMatchProto.PriceMatchResponse> getRequestMethod;

  /**
   * Wraps the channel with default CallOptions, so calls have no deadline until a with* copy adds
   * one.
   */
  public static PriceMatchStub newStub(io.grpc.Channel channel) {
    return new PriceMatchStub(channel);
  }

  /**
   * Descriptor for services.pricematch/history, built the same double-checked way under the same
   * class lock.
   */
  public static io.grpc.MethodDescriptor<pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryRequest,
      pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse> getHistoryMethod() {
    io.grpc.MethodDescriptor<pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryRequest, pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse> getHistoryMethod;
    if ((getHistoryMethod = PriceMatchGrpc.getHistoryMethod) == null) {
      synchronized (PriceMatchGrpc.class) {
        if ((getHistoryMethod = PriceMatchGrpc.getHistoryMethod) == null) {
          PriceMatchGrpc.getHistoryMethod = getHistoryMethod = 
              io.grpc.MethodDescriptor.<pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryRequest, pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.pricematch", "history"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getHistoryMethod;
  }
  /**
   * Cache for the history descriptor; null until first use.
   */
  private static volatile io.grpc.MethodDescriptor<pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryRequest,
      pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse> getHistoryMethod;

  /**
   * Descriptor for services.pricematch/claimdetails with ClaimDetailsRequest in and
   * ClaimDetailsResponse out.
   */
  public static io.grpc.MethodDescriptor<pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsRequest,
      pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse> getClaimDetailsMethod() {
    io.grpc.MethodDescriptor<pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsRequest, pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse> getClaimDetailsMethod;
    if ((getClaimDetailsMethod = PriceMatchGrpc.getClaimDetailsMethod) == null) {
      synchronized (PriceMatchGrpc.class) {
        if ((getClaimDetailsMethod = PriceMatchGrpc.getClaimDetailsMethod) == null) {
          PriceMatchGrpc.getClaimDetailsMethod = getClaimDetailsMethod = 
              io.grpc.MethodDescriptor.<pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsRequest, pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.pricematch", "claimdetails"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getClaimDetailsMethod;
  }
  /**
   * Cache for the claimdetails descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsRequest,
      pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse> getClaimDetailsMethod;

  /**
   * Immutable client for the three calls; each with* method from AbstractStub yields a fresh copy
   * through build.
   */
  public static final class PriceMatchStub extends io.grpc.stub.AbstractStub<PriceMatchStub> {
    private PriceMatchStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build to carry changed options into the copy.
     */
    private PriceMatchStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returning this concrete type lets a reconfigured copy keep the call methods below.
     */
    @java.lang.Override
    protected PriceMatchStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new PriceMatchStub(channel, callOptions);
    }

    /**
     * Sends one request and blocks for one response; a failed status is thrown as a
     * StatusRuntimeException.
     */
    public pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse getClaimDetails(pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsRequest request) {
      return blockingUnaryCall(
          getChannel(), getClaimDetailsMethod(), getCallOptions(), request);
    }

    /**
     * Same blocking pattern, routed through the history descriptor.
     */
    public pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse getHistory(pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryRequest request) {
      return blockingUnaryCall(
          getChannel(), getHistoryMethod(), getCallOptions(), request);
    }

    /**
     * Named getRequest, but it sends to services.pricematch/request; the descriptor is built on
     * first use if no earlier call has built it.
     */
    public pricematch.request.PriceMatchProto.PriceMatchResponse getRequest(pricematch.request.PriceMatchProto.PriceMatchRequest request) {
      return blockingUnaryCall(
          getChannel(), getRequestMethod(), getCallOptions(), request);
    }
  }

}
