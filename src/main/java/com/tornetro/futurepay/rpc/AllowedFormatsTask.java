/*
 * Fetches a layout report over gRPC on a background thread and delivers it to listeners on the
 * main thread. doInBackground runs callService, which builds an Info request from count and
 * accountId, calls getBalances on a new Prepaid stub, and returns a Pair whose first flag marks
 * success and whose second value is either the report or the status description. onPostExecute
 * passes that Pair to handleResult. handleResult lets the base class act first and notifies the
 * optional error listener on failure. On success it stores the report's labels in customer
 * preferences, then passes a trimmed rebuild of the report to the response listener.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.callback.ErrorCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.CustomerPrefs;

import app.rpc.PrepaidGrpc.PrepaidStub;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AllowedFormatsTask extends ErrorHandlingTask {

    private final String accountId;
    private final int count;
    private final ResponseListener<app.messages.Layout.Report> responseCallback;
    private final String token;
    /**
     * Only the second constructor sets this field. With the first constructor it stays null, and a
     * failure then reaches only the base-class handling.
     */
    private ErrorCallback errorListener;

    public AllowedFormatsTask(ResponseListener<app.messages.Layout.Report> layoutReport, MessageCallback messageCallback, String accountId, int count, String token) {
        super(messageCallback);
        this.responseCallback = layoutReport;
        this.accountId = accountId;
        this.count = count;
        this.token = token;
    }

    public AllowedFormatsTask(ResponseListener<app.messages.Layout.Report> layoutReport, ErrorCallback errorListener, MessageCallback messageCallback, String accountId, int count, String token) {
        this(layoutReport, messageCallback, accountId, count, token);
        this.errorListener = errorListener;
    }

    // Drops the section with heading "05" from the report, if present.
    private app.messages.Layout.Report removeOptionalFormat(app.messages.Layout.Report layoutReport) {
        // The loop works on a mutable copy of the report's item list, so the incoming report
        // object is not modified.
        ArrayList newArrayList = new ArrayList(((app.messages.Layout.Report.Builder) layoutReport.toBuilder()).getItemsList());
        int i = -1;
        for (int i2 = 0; i2 < newArrayList.size(); i2++) {
            if (((app.messages.Layout.Report.Section) newArrayList.get(i2)).getHeading().equalsIgnoreCase("05")) {
                // Only the first matching index is kept, because the break ends the search there.
                // Any later element with the same heading stays in the list.
                i = i2;
                break;
            }
        }
        // -1 means no element matched, so the original report is returned as is, without a
        // rebuild.
        if (i == -1) {
            return layoutReport;
        }
        newArrayList.remove(i);
        return app.messages.Layout.Report.newBuilder().addAllSections(newArrayList).addAllTags(layoutReport.getTagsList()).setScale(layoutReport.getScale()).setLink(layoutReport.getLink()).addAllLabels(layoutReport.getLabelsList()).addAllItems(layoutReport.getItemsList()).setMode(layoutReport.getMode()).build();
    }

    private void saveAllowedFormats(List<String> list) {
        // Wrapping the list in a HashSet stores each distinct label once and drops the list order.
        // For example, labels [A, B, A] are saved as the set {A, B}.
        CustomerPrefs.putStringSet(FPApplication.getInstance(), "customer_details", "pm_allowed_formats", new HashSet(list));
    }

    protected Pair<Boolean, Object> callService(Void... voidArr) {
        PrepaidStub prepaidStub = null;
        try {
            prepaidStub = ApiServiceFactory.createPrepaidStub();
            // The request carries count as its version and accountId as its name.
            app.messages.Layout.Info allowedFormatRequest = app.messages.Layout.Info.newBuilder().setVersion(this.count).setName(this.accountId).build();
            AppLogger.logDebug("gRPC Call:", allowedFormatRequest.toString());
            app.messages.Layout.Report response = prepaidStub.getBalances(allowedFormatRequest);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // The finally block shuts the channel down on success and on a gRPC error alike. The
            // null check covers the case where creating the stub itself failed.
            if (prepaidStub != null) {
                ((ManagedChannel) prepaidStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> pair) {
        super.handleResult(pair);
        // The error listener receives null, not the description held in pair.second.
        if (errorListener != null && !pair.first) {
            errorListener.onError(null);
        }

        if (pair.first && pair.second instanceof app.messages.Layout.Report) {
            // The labels are saved from the report as received, before removeOptionalFormat builds
            // the trimmed copy.
            saveAllowedFormats(((app.messages.Layout.Report) pair.second).getLabelsList());
            app.messages.Layout.Report report = removeOptionalFormat((app.messages.Layout.Report) pair.second);
            responseCallback.onResponse(report);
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
}
