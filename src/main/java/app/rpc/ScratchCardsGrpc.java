/*
 * Client-side gRPC bindings for the services.scratchcards service, with two lazily cached method
 * descriptors and a blocking stub. The Java method names do not match the wire names: getRewards
 * goes to services.scratchcards/getscrewards and scratchRewards to
 * services.scratchcards/scratchrewards. Each descriptor is built once under the class lock,
 * published through a volatile field, and passed by the stub to blockingUnaryCall. Both calls are
 * unary.
 */
package app.rpc;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;

/**
 * Public getters expose the descriptors, and private volatile fields cache them after first
 * creation.
 */
public final class ScratchCardsGrpc {

  /**
   * Private so the class holds only static members.
   */
  private ScratchCardsGrpc() {}

  /**
   * Descriptor for services.scratchcards/getscrewards, pairing GetScratchRewardsRequest with
   * GetScratchRewardsResponse. The first unlocked check avoids the lock once the field is set, and
   * the second check inside the lock stops a duplicate build.
   */
  public static io.grpc.MethodDescriptor<scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsRequest,
      scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse> getGetRewardsMethod() {
    io.grpc.MethodDescriptor<scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsRequest, scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse> getGetRewardsMethod;
    if ((getGetRewardsMethod = ScratchCardsGrpc.getGetRewardsMethod) == null) {
      synchronized (ScratchCardsGrpc.class) {
        if ((getGetRewardsMethod = ScratchCardsGrpc.getGetRewardsMethod) == null) {
          ScratchCardsGrpc.getGetRewardsMethod = getGetRewardsMethod = 
              io.grpc.MethodDescriptor.<scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsRequest, scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.scratchcards", "getscrewards"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the local holding the instance this call found or published.
    return getGetRewardsMethod;
  }
  /**
   * Volatile so the unlocked read sees a completed descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsRequest,
      scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse> getGetRewardsMethod;

  /**
   * New stub with default CallOptions and no deadline.
   */
  public static ScratchCardsStub newStub(io.grpc.Channel channel) {
    return new ScratchCardsStub(channel);
  }

  /**
   * Descriptor for services.scratchcards/scratchrewards. Its ScratchCardRequest and
   * ScratchCardResponse come from the same ScratchRewardsProto as the other call, but they are
   * different messages.
   */
  public static io.grpc.MethodDescriptor<scratchcards.getscrewards.ScratchRewardsProto.ScratchCardRequest,
      scratchcards.getscrewards.ScratchRewardsProto.ScratchCardResponse> getScratchRewardsMethod() {
    io.grpc.MethodDescriptor<scratchcards.getscrewards.ScratchRewardsProto.ScratchCardRequest, scratchcards.getscrewards.ScratchRewardsProto.ScratchCardResponse> getScratchRewardsMethod;
    if ((getScratchRewardsMethod = ScratchCardsGrpc.getScratchRewardsMethod) == null) {
      synchronized (ScratchCardsGrpc.class) {
        if ((getScratchRewardsMethod = ScratchCardsGrpc.getScratchRewardsMethod) == null) {
          ScratchCardsGrpc.getScratchRewardsMethod = getScratchRewardsMethod = 
              io.grpc.MethodDescriptor.<scratchcards.getscrewards.ScratchRewardsProto.ScratchCardRequest, scratchcards.getscrewards.ScratchRewardsProto.ScratchCardResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.scratchcards", "scratchrewards"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      scratchcards.getscrewards.ScratchRewardsProto.ScratchCardRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      scratchcards.getscrewards.ScratchRewardsProto.ScratchCardResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getScratchRewardsMethod;
  }
  /**
   * Cache for the scratchrewards descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<scratchcards.getscrewards.ScratchRewardsProto.ScratchCardRequest,
      scratchcards.getscrewards.ScratchRewardsProto.ScratchCardResponse> getScratchRewardsMethod;

  /**
   * The with* methods from AbstractStub produce new copies through build and leave this stub
   * unchanged.
   */
  public static final class ScratchCardsStub extends io.grpc.stub.AbstractStub<ScratchCardsStub> {
    private ScratchCardsStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build to carry changed options.
     */
    private ScratchCardsStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Must return this concrete type so copies keep getRewards and scratchRewards.
     */
    @java.lang.Override
    protected ScratchCardsStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ScratchCardsStub(channel, callOptions);
    }

    /**
     * Sends to getscrewards, not to a method named getrewards, and blocks for the reply.
     */
    public scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse getRewards(scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetRewardsMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until one ScratchCardResponse arrives; a failed status is thrown as a
     * StatusRuntimeException.
     */
    public scratchcards.getscrewards.ScratchRewardsProto.ScratchCardResponse scratchRewards(scratchcards.getscrewards.ScratchRewardsProto.ScratchCardRequest request) {
      return blockingUnaryCall(
          getChannel(), getScratchRewardsMethod(), getCallOptions(), request);
    }
  }

}
