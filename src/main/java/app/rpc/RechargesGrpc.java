/*
 * Client-side gRPC bindings for the services.recharges service, with two lazily built method
 * descriptors and a blocking stub that invokes them. newStub wraps a Channel. Each stub method
 * fetches its descriptor, which the first caller builds under the RechargesGrpc.class lock and
 * stores in a volatile static field, and passes it to blockingUnaryCall with the stub's channel
 * and options. Both calls are unary and hold the calling thread until the server replies or the
 * call fails.
 */
package app.rpc;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;

/**
 * Each remote method pairs a public descriptor getter with a private volatile cache field.
 */
public final class RechargesGrpc {

  /**
   * Private so the class is never instantiated.
   */
  private RechargesGrpc() {}

  /**
   * Descriptor for services.recharges/attempt. The reply type is AddMoneyResponse, not a type
   * named after the attempt request.
   */
  public static io.grpc.MethodDescriptor<recharges.attempt.RechargeAttemptProto.RechargeAttemptRequest,
      recharges.attempt.RechargeAttemptProto.AddMoneyResponse> getAttemptMethod() {
    io.grpc.MethodDescriptor<recharges.attempt.RechargeAttemptProto.RechargeAttemptRequest, recharges.attempt.RechargeAttemptProto.AddMoneyResponse> getAttemptMethod;
    if ((getAttemptMethod = RechargesGrpc.getAttemptMethod) == null) {
      synchronized (RechargesGrpc.class) {
        if ((getAttemptMethod = RechargesGrpc.getAttemptMethod) == null) {
          RechargesGrpc.getAttemptMethod = getAttemptMethod = 
              io.grpc.MethodDescriptor.<recharges.attempt.RechargeAttemptProto.RechargeAttemptRequest, recharges.attempt.RechargeAttemptProto.AddMoneyResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.recharges", "attempt"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      recharges.attempt.RechargeAttemptProto.RechargeAttemptRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      recharges.attempt.RechargeAttemptProto.AddMoneyResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the local, so the volatile field is read once on the fast path.
    return getAttemptMethod;
  }
  /**
   * Volatile so that unlocked readers see a fully built descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<recharges.attempt.RechargeAttemptProto.RechargeAttemptRequest,
      recharges.attempt.RechargeAttemptProto.AddMoneyResponse> getAttemptMethod;

  /**
   * Wraps the channel with default CallOptions, which set no deadline.
   */
  public static RechargesStub newStub(io.grpc.Channel channel) {
    return new RechargesStub(channel);
  }

  /**
   * Descriptor for services.recharges/cancel, built with the same double-checked locking under the
   * same class monitor.
   */
  public static io.grpc.MethodDescriptor<recharges.cancel.RechargeCancelProto.RechargeCancelRequest,
      recharges.cancel.RechargeCancelProto.RechargeCancelResponse> getCancelMethod() {
    io.grpc.MethodDescriptor<recharges.cancel.RechargeCancelProto.RechargeCancelRequest, recharges.cancel.RechargeCancelProto.RechargeCancelResponse> getCancelMethod;
    if ((getCancelMethod = RechargesGrpc.getCancelMethod) == null) {
      synchronized (RechargesGrpc.class) {
        if ((getCancelMethod = RechargesGrpc.getCancelMethod) == null) {
          RechargesGrpc.getCancelMethod = getCancelMethod = 
              io.grpc.MethodDescriptor.<recharges.cancel.RechargeCancelProto.RechargeCancelRequest, recharges.cancel.RechargeCancelProto.RechargeCancelResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.recharges", "cancel"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      recharges.cancel.RechargeCancelProto.RechargeCancelRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      recharges.cancel.RechargeCancelProto.RechargeCancelResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getCancelMethod;
  }
  /**
   * Cache for the cancel descriptor; null until first use.
   */
  private static volatile io.grpc.MethodDescriptor<recharges.cancel.RechargeCancelProto.RechargeCancelRequest,
      recharges.cancel.RechargeCancelProto.RechargeCancelResponse> getCancelMethod;

  /**
   * Copies made through the with* methods come from build and carry their own options.
   */
  public static final class RechargesStub extends io.grpc.stub.AbstractStub<RechargesStub> {
    private RechargesStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build to carry updated options into the copy.
     */
    private RechargesStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returning this concrete type keeps attempt and cancel available on reconfigured copies.
     */
    @java.lang.Override
    protected RechargesStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new RechargesStub(channel, callOptions);
    }

    /**
     * Blocks for one AddMoneyResponse. A client-side failure such as an expired deadline does not
     * show whether the server acted on the request.
     */
    public recharges.attempt.RechargeAttemptProto.AddMoneyResponse attempt(recharges.attempt.RechargeAttemptProto.RechargeAttemptRequest request) {
      return blockingUnaryCall(
          getChannel(), getAttemptMethod(), getCallOptions(), request);
    }

    /**
     * Sends the cancel request and blocks for its reply; a failed status is thrown as a
     * StatusRuntimeException.
     */
    public recharges.cancel.RechargeCancelProto.RechargeCancelResponse cancel(recharges.cancel.RechargeCancelProto.RechargeCancelRequest request) {
      return blockingUnaryCall(
          getChannel(), getCancelMethod(), getCallOptions(), request);
    }
  }

}
