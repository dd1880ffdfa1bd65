// Stand-in for Play services Nearby's Message (play-services-nearby is not served by any registry
// here): a namespaced, typed payload.
package com.google.android.gms.nearby.messages;

public class Message {
    public static final String MESSAGE_NAMESPACE_RESERVED = "__reserved_namespace";
    public static final String MESSAGE_TYPE_I_BEACON_ID = "__i_beacon_id";

    final String namespace;
    final String type;
    final byte[] content;

    public Message(byte[] content, String namespace, String type) {
        this.content = content;
        this.namespace = namespace;
        this.type = type;
    }
}
