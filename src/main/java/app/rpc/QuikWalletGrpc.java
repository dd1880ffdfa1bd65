/*
 * Client-side gRPC bindings for a two-method service, with a lazily cached descriptor per method
 * and a blocking stub. A caller creates a stub from a Channel with newStub, and each stub method
 * fetches its descriptor and hands it to blockingUnaryCall with the channel and the stub's
 * CallOptions. Descriptors are built once under the class lock and published through volatile
 * static fields, so every stub in the process shares them. Both calls are unary and block the
 * caller.
 */
package app.rpc;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;

/**
 * Public getters expose the descriptors; private volatile fields cache them after first creation.
 */
public final class QuikWalletGrpc {

  /**
   * Private so only the static members are used.
   */
  private QuikWalletGrpc() {}

  /**
   * Descriptor for the togglelink method, with ToggleLinkRequest in and ToggleLinkResponse out. A
   * thread that finds the field null locks the class, checks again, and only then builds, so one
   * instance is ever published.
   */
  public static io.grpc.MethodDescriptor<bbpc.togglelink.ToggleLinkProto.ToggleLinkRequest,
      bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse> getToggleLinkMethod() {
    io.grpc.MethodDescriptor<bbpc.togglelink.ToggleLinkProto.ToggleLinkRequest, bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse> getToggleLinkMethod;
    if ((getToggleLinkMethod = QuikWalletGrpc.getToggleLinkMethod) == null) {
      synchronized (QuikWalletGrpc.class) {
        if ((getToggleLinkMethod = QuikWalletGrpc.getToggleLinkMethod) == null) {
          QuikWalletGrpc.getToggleLinkMethod = getToggleLinkMethod = 
              io.grpc.MethodDescriptor.<bbpc.togglelink.ToggleLinkProto.ToggleLinkRequest, bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.quikwallet", "togglelink"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      bbpc.togglelink.ToggleLinkProto.ToggleLinkRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the local holding the instance this call saw or created.
    return getToggleLinkMethod;
  }
  /**
   * Volatile so the unlocked first read sees a completed descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<bbpc.togglelink.ToggleLinkProto.ToggleLinkRequest,
      bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse> getToggleLinkMethod;

  /**
   * New stub with default CallOptions and no deadline.
   */
  public static QuikWalletStub newStub(io.grpc.Channel channel) {
    return new QuikWalletStub(channel);
  }

  /**
   * Descriptor for the confirmtogglelink method, built under the same class lock as togglelink.
   */
  public static io.grpc.MethodDescriptor<bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkRequest,
      bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse> getConfirmToggleLinkMethod() {
    io.grpc.MethodDescriptor<bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkRequest, bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse> getConfirmToggleLinkMethod;
    if ((getConfirmToggleLinkMethod = QuikWalletGrpc.getConfirmToggleLinkMethod) == null) {
      synchronized (QuikWalletGrpc.class) {
        if ((getConfirmToggleLinkMethod = QuikWalletGrpc.getConfirmToggleLinkMethod) == null) {
          QuikWalletGrpc.getConfirmToggleLinkMethod = getConfirmToggleLinkMethod = 
              io.grpc.MethodDescriptor.<bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkRequest, bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.quikwallet", "confirmtogglelink"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getConfirmToggleLinkMethod;
  }
  /**
   * Cache for the confirmtogglelink descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkRequest,
      bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse> getConfirmToggleLinkMethod;

  /**
   * The with* methods inherited from AbstractStub return new copies through build instead of
   * changing this stub.
   */
  public static final class QuikWalletStub extends io.grpc.stub.AbstractStub<QuikWalletStub> {
    private QuikWalletStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build to carry changed options.
     */
    private QuikWalletStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns this concrete type so a reconfigured copy keeps both call methods.
     */
    @java.lang.Override
    protected QuikWalletStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new QuikWalletStub(channel, callOptions);
    }

    /**
     * Sends the confirmation request and blocks for its reply. Nothing here links it to an earlier
     * toggleLink call, so any pairing must travel in the request fields.
     */
    public bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse confirmToggleLink(bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkRequest request) {
      return blockingUnaryCall(
          getChannel(), getConfirmToggleLinkMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until a ToggleLinkResponse arrives; a failed status is thrown as a
     * StatusRuntimeException.
     */
    public bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse toggleLink(bbpc.togglelink.ToggleLinkProto.ToggleLinkRequest request) {
      return blockingUnaryCall(
          getChannel(), getToggleLinkMethod(), getCallOptions(), request);
    }
  }

}
