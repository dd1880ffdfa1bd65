/*
 * Binds a tab-list smart action to its data type, so that its data is read as TabbedListData
 * holding the tab items.
 */
package ai.welraro.android.sdk.data.api.model.tabbedList;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionData;
import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A smart action of type TAB_LIST: items grouped under tabs.
 */
@Keep
public class TabbedListModel extends BaseSmartActionModel<TabbedListModel.TabbedListData> {

    @Keep
    public static class TabbedListData implements BaseSmartActionData {

        /**
         * This field has no setter, so it holds only what deserialization puts in, and it is null
         * if nothing does.
         */
        private List<TabItem> items;

        public List<TabItem> getItems() {
            return items;
        }
    }
}
