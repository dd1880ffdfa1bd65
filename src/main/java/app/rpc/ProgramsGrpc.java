/*
 * Client-side gRPC bindings for the services.programs service, with two lazily cached method
 * descriptors and a blocking stub. newStub wraps a Channel. Each stub call first fetches its
 * descriptor, which is built once under the ProgramsGrpc.class lock and kept in a volatile static
 * field, then passes it to blockingUnaryCall with the stub's channel and options. Both calls are
 * unary and hold the calling thread until a reply or error arrives.
 */
package app.rpc;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;

/**
 * Each remote method has a public descriptor getter backed by a private volatile cache.
 */
public final class ProgramsGrpc {

  /**
   * Private so the class cannot be instantiated.
   */
  private ProgramsGrpc() {}

  /**
   * Descriptor for services.programs/edscdetail. The first check skips the lock once the field is
   * set, and the second check inside the lock stops two racing threads from each building one.
   */
  public static io.grpc.MethodDescriptor<programs.edscdetail.EdscDetailProto.EdscDetailRequest,
      programs.edscdetail.EdscDetailProto.EdscDetailResponse> getEdscDetailMethod() {
    io.grpc.MethodDescriptor<programs.edscdetail.EdscDetailProto.EdscDetailRequest, programs.edscdetail.EdscDetailProto.EdscDetailResponse> getEdscDetailMethod;
    if ((getEdscDetailMethod = ProgramsGrpc.getEdscDetailMethod) == null) {
      synchronized (ProgramsGrpc.class) {
        if ((getEdscDetailMethod = ProgramsGrpc.getEdscDetailMethod) == null) {
          ProgramsGrpc.getEdscDetailMethod = getEdscDetailMethod = 
              io.grpc.MethodDescriptor.<programs.edscdetail.EdscDetailProto.EdscDetailRequest, programs.edscdetail.EdscDetailProto.EdscDetailResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.programs", "edscdetail"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      programs.edscdetail.EdscDetailProto.EdscDetailRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      programs.edscdetail.EdscDetailProto.EdscDetailResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the local so the field is read only once on the fast path.
    return getEdscDetailMethod;
  }
  /**
   * Volatile so a descriptor stored under the lock is seen fully built by unlocked readers.
   */
  private static volatile io.grpc.MethodDescriptor<programs.edscdetail.EdscDetailProto.EdscDetailRequest,
      programs.edscdetail.EdscDetailProto.EdscDetailResponse> getEdscDetailMethod;

  /**
   * Creates a stub with default CallOptions; the caller keeps responsibility for the channel's
   * lifetime.
   */
  public static ProgramsStub newStub(io.grpc.Channel channel) {
    return new ProgramsStub(channel);
  }

  /**
   * Descriptor for services.programs/edsctransactions, built the same way; both getters share one
   * lock.
   */
  public static io.grpc.MethodDescriptor<programs.edsctransactions.EdscTransactionsProto.EdscTransactionsRequest,
      programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse> getEdscTransactionsMethod() {
    io.grpc.MethodDescriptor<programs.edsctransactions.EdscTransactionsProto.EdscTransactionsRequest, programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse> getEdscTransactionsMethod;
    if ((getEdscTransactionsMethod = ProgramsGrpc.getEdscTransactionsMethod) == null) {
      synchronized (ProgramsGrpc.class) {
        if ((getEdscTransactionsMethod = ProgramsGrpc.getEdscTransactionsMethod) == null) {
          ProgramsGrpc.getEdscTransactionsMethod = getEdscTransactionsMethod = 
              io.grpc.MethodDescriptor.<programs.edsctransactions.EdscTransactionsProto.EdscTransactionsRequest, programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.programs", "edsctransactions"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      programs.edsctransactions.EdscTransactionsProto.EdscTransactionsRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getEdscTransactionsMethod;
  }
  /**
   * Cache for the edsctransactions descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<programs.edsctransactions.EdscTransactionsProto.EdscTransactionsRequest,
      programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse> getEdscTransactionsMethod;

  /**
   * Each with* call on this stub returns a new copy through build and leaves the original
   * unchanged.
   */
  public static final class ProgramsStub extends io.grpc.stub.AbstractStub<ProgramsStub> {
    private ProgramsStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build to pass updated CallOptions to the copy.
     */
    private ProgramsStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Must return this exact type so copies keep getEdscDetail and getEdscTransactions.
     */
    @java.lang.Override
    protected ProgramsStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ProgramsStub(channel, callOptions);
    }

    /**
     * Blocks until one EdscDetailResponse arrives or a StatusRuntimeException is thrown.
     */
    public programs.edscdetail.EdscDetailProto.EdscDetailResponse getEdscDetail(programs.edscdetail.EdscDetailProto.EdscDetailRequest request) {
      return blockingUnaryCall(
          getChannel(), getEdscDetailMethod(), getCallOptions(), request);
    }

    /**
     * Returns all transactions in one response message, since the call is unary rather than
     * streaming.
     */
    public programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse getEdscTransactions(programs.edsctransactions.EdscTransactionsProto.EdscTransactionsRequest request) {
      return blockingUnaryCall(
          getChannel(), getEdscTransactionsMethod(), getCallOptions(), request);
    }
  }

}
