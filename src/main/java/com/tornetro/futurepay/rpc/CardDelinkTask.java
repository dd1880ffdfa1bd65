/*
 * Sends a link or delink toggle for a card to a gRPC service and reports the outcome to the UI.
 * doInBackground runs callService, which builds a ToggleLinkRequest from the constructor values,
 * calls toggleLink, and returns a success Pair with a message text or a failure Pair with a status
 * description. onPostExecute hands the Pair to handleResult. After the base class has acted,
 * handleResult shows any non-empty success text through the message callback and tells the
 * optional BbpcLinkListener which delink flag was sent.
 */
package com.tornetro.futurepay.rpc;

import android.text.TextUtils;
import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import app.rpc.BbpcGrpc.BbpcStub;
import bbpc.togglelink.ToggleLinkProto.ToggleLinkRequest;
import bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class CardDelinkTask extends ErrorHandlingTask {

    private final int count;
    private final String msisdn;
    private final String token;
    private final boolean delink;
    private final MessageCallback responseCallback;
    private final BbpcLinkListener listener;
    /**
     * When true, this flag is also written into the request. When false, the request leaves that
     * field unset.
     */
    private boolean delinkPending = false;

    public CardDelinkTask(MessageCallback messageCallback, BbpcLinkListener bbpcLinkListener,
                          int count, String msisdn, String token, boolean delink, boolean delinkPending) {
        super(messageCallback);
        this.responseCallback = messageCallback;
        this.listener = bbpcLinkListener;
        this.count = count;
        this.msisdn = msisdn;
        this.token = token;
        this.delink = delink;
        this.delinkPending = delinkPending;
    }

    protected Pair<Boolean, Object> callService(Void... voidArr) {
        BbpcStub bbpcStub = null;
        try {
            bbpcStub = ApiServiceFactory.createBbpcStub();
            // The two builds differ only in setDelinkPending, so a false flag leaves the field at
            // its protobuf default.
            ToggleLinkRequest toggleLinkRequest = delinkPending ?
                    ToggleLinkRequest.newBuilder().setCount(count)
                            .setMsisdn(msisdn).setDelink(delink).setToken(token).setDelinkPending(delinkPending).build()
                    : ToggleLinkRequest.newBuilder().setCount(count)
                    .setMsisdn(msisdn).setDelink(delink).setToken(token).build();
            AppLogger.logDebug("gRPC Call:", toggleLinkRequest.toString());
            ToggleLinkResponse confirmToggleLinkResponse
                    = bbpcStub.toggleLink(toggleLinkRequest);
            AppLogger.logDebug("gRPC Call:", confirmToggleLinkResponse.toString());
            // The success text depends only on the delink flag, not on the response. With delink
            // true the text is empty, so handleResult shows no message.
            if (this.delink) {
                return new Pair<>(true, "");
            }
            return new Pair<>(true, "Successfully delinked the card");
        } catch (StatusRuntimeException e) {
            String str = e.getStatus().getDescription();
            // The description may be null, so it is checked before lowercasing. The lowercased
            // text is then searched for ErrorHandlingTask.UPSTREAM_MARKER, and a hit replaces the
            // whole description with a fixed service-unavailable text.
            if (str != null && str.toLowerCase().contains(ErrorHandlingTask.UPSTREAM_MARKER)) {
                str = "BBPC service unavailable";
            }
            return new Pair<>(false, str);
        } finally {
            if (bbpcStub != null) {
                ((ManagedChannel) bbpcStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> pair) {
        super.handleResult(pair);
        // For example, delink false yields "Successfully delinked the card", which is shown.
        // Delink true yields "", which TextUtils.isEmpty filters out.
        if (pair.first && pair.second != null && !TextUtils.isEmpty(pair.second.toString())) {
            this.responseCallback.showMessage(pair.second.toString());
        }

        // The listener is optional and is called only on success. It receives the same delink
        // value that was passed to the constructor.
        if (pair.first && this.listener != null) {
            this.listener.onBBPCLinkedDelinked(this.delink);
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return callService();
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Pair<Boolean, Object>) obj);
    }

    public interface BbpcLinkListener {
        void onBBPCLinkedDelinked(boolean delink);
    }
}
