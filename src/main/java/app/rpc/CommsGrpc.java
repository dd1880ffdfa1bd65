/*
 * Gives callers a blocking client for two unary RPCs of the services.comms service. Each static
 * accessor builds its MethodDescriptor once, under a lock on the class, and caches it in a
 * volatile field. CommsStub methods send one request through ClientCalls.blockingUnaryCall with
 * that descriptor and return the decoded reply.
 */
package app.rpc;

import comms.deletenotification.DeleteNotificationProto;
import comms.getnotifications.GetNotificationsProto;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;

public final class CommsGrpc {
    /**
     * Private so no instance exists; callers use the static members only.
     */
    private CommsGrpc() {
    }

    // Method descriptors are created lazily with double-checked locking.
    private static volatile MethodDescriptor<GetNotificationsProto.GetNotificationsRequest, GetNotificationsProto.GetNotificationsResponse> getNotificationsMethod;
    private static volatile MethodDescriptor<DeleteNotificationProto.DeleteNotificationRequest, DeleteNotificationProto.DeleteNotificationResponse> deleteNotificationMethod;

    /**
     * Returns the cached descriptor without locking once it is set. On first use it locks
     * CommsGrpc.class, which deleteNotification also locks, and checks again, so concurrent first
     * calls build only one descriptor.
     */
    public static MethodDescriptor<GetNotificationsProto.GetNotificationsRequest, GetNotificationsProto.GetNotificationsResponse> getNotifications() {
        MethodDescriptor<GetNotificationsProto.GetNotificationsRequest, GetNotificationsProto.GetNotificationsResponse> method;
        if ((method = getNotificationsMethod) == null) {
            synchronized (CommsGrpc.class) {
                if ((method = getNotificationsMethod) == null) {
                    // The full name becomes services.comms/getnotifications; the default instances
                    // give the lite marshallers the parsers used to decode each message.
                    getNotificationsMethod = method = MethodDescriptor.<GetNotificationsProto.GetNotificationsRequest, GetNotificationsProto.GetNotificationsResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.comms", "getnotifications")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(GetNotificationsProto.GetNotificationsRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(GetNotificationsProto.GetNotificationsResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    public static MethodDescriptor<DeleteNotificationProto.DeleteNotificationRequest, DeleteNotificationProto.DeleteNotificationResponse> deleteNotification() {
        MethodDescriptor<DeleteNotificationProto.DeleteNotificationRequest, DeleteNotificationProto.DeleteNotificationResponse> method;
        if ((method = deleteNotificationMethod) == null) {
            synchronized (CommsGrpc.class) {
                if ((method = deleteNotificationMethod) == null) {
                    // Same pattern as getNotifications, with the path
                    // services.comms/deletenotification.
                    deleteNotificationMethod = method = MethodDescriptor.<DeleteNotificationProto.DeleteNotificationRequest, DeleteNotificationProto.DeleteNotificationResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("services.comms", "deletenotification")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(DeleteNotificationProto.DeleteNotificationRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(DeleteNotificationProto.DeleteNotificationResponse.getDefaultInstance())).build();
                }
            }
        }

        return method;
    }

    /**
     * Each call returns a new stub bound to the given channel with default CallOptions.
     */
    public static CommsStub newStub(Channel channel) {
        return new CommsStub(channel);
    }

    // Blocking client: every call waits for the unary response.
    public static final class CommsStub extends AbstractStub<CommsStub> {
        private CommsStub(Channel channel) {
            super(channel);
        }

        private CommsStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * AbstractStub's with... methods call this to copy the stub with new CallOptions; the
         * original stub keeps its own.
         */
        @Override
        protected CommsStub build(Channel channel, CallOptions callOptions) {
            return new CommsStub(channel, callOptions);
        }

        /**
         * Blocks the caller until the server replies; a non-OK status is thrown as a
         * StatusRuntimeException.
         */
        public GetNotificationsProto.GetNotificationsResponse getNotifications(GetNotificationsProto.GetNotificationsRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), CommsGrpc.getNotifications(), this.getCallOptions(), request);
        }

        /**
         * Builds the deleteNotification descriptor on its first call, then reuses it on every
         * later call.
         */
        public DeleteNotificationProto.DeleteNotificationResponse deleteNotification(DeleteNotificationProto.DeleteNotificationRequest request) {
            return ClientCalls.blockingUnaryCall(this.getChannel(), CommsGrpc.deleteNotification(), this.getCallOptions(), request);
        }
    }
}
