package ai.welraro.android.sdk.form;

import android.widget.AbsListView;

/**
 * Keeps a picker dialog's list scrolling inside the dialog rather than the screen behind it.
 */
class PickerScrollListener implements AbsListView.OnScrollListener {

    PickerScrollListener(FormLayout formLayout) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        view.getParent().requestDisallowInterceptTouchEvent(scrollState != SCROLL_STATE_IDLE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
