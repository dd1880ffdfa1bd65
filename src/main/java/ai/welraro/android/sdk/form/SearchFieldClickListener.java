/*
 * On a tap on a search row, logs the tap and launches a search through the messaging view for the
 * field's source. It passes the field's key, the chat's form id, the row position, the field's
 * placeholder and the editable flag, along with any results already cached for that source.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.data.local.models.FormField;

import android.util.LruCache;
import android.view.View;

import java.util.ArrayList;

/**
 * Searches the field's source for its value, starting from the results cached for the source.
 */
class SearchFieldClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    /**
     * A raw LruCache keyed by source, whose values are treated as ArrayList<QueryResults>, hence
     * the unchecked cast in onClick.
     */
    private final LruCache cache;
    private final String source;
    private final FormField field;
    private final int position;
    private final boolean editable;

    SearchFieldClickListener(FormLayout formLayout, LruCache cache, String source, FormField field, int position, boolean editable) {
        this.formLayout = formLayout;
        this.cache = cache;
        this.source = source;
        this.field = field;
        this.position = position;
        this.editable = editable;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        // LruCache.get returns null on a miss, and that null is passed on as the cached results.
        formLayout.messagingView.launchSearchForResult(source, field.getModel().getKey(), formLayout.chatModel.getFormId(),
                (ArrayList<QueryResults>) cache.get(source), position, null, null, field.getModel().getSearchPlaceholder(), editable);
    }
}
