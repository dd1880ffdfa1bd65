package ai.welraro.android.sdk.data.api.model.receipt;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;

import androidx.annotation.Keep;

/**
 * A smart action of type RECEIPT: an order receipt.
 */
@Keep
public class ReceiptModel extends BaseSmartActionModel<ReceiptData> {
}
