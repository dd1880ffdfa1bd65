/*
 * Models a shortlink lookup reply: a status, a message and a Data block holding an event name and
 * a deep link payload typed as Object. WalletDetailData and TransactionDetailData describe two
 * payload shapes, but nothing in this class links them to Data, so converting the payload is left
 * to the caller.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class GetShortlinkDetailResponse {

    @SerializedName("status")
    private final String status;

    /**
     * The JSON key is spelled messsage with three s, so a key named message in the reply does not
     * fill this field.
     */
    @SerializedName("messsage")
    private final String message;

    @SerializedName("data")
    private final Data data;

    public GetShortlinkDetailResponse(String status, String message, Data data) {
        this.status = status;

        this.message = message;

        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public class Data {

        /**
         * Typed as Object, so Gson fills it with its generic maps, lists, strings, numbers or
         * booleans, not with a specific class.
         */
        @SerializedName("deeplinkdata")
        private final Object deepLinkData;

        @SerializedName("event")
        private final String event;

        public Data(Object deepLinkData, String event) {
            this.deepLinkData = deepLinkData;

            this.event = event;
        }

        public Object getDeepLinkData() {
            return deepLinkData;
        }

        public String getEvent() {
            return event;
        }

    }

    public class WalletDetailData {

        @SerializedName("walletname")
        private final String walletName;

        @SerializedName("walletid")
        private final String walletId;

        public WalletDetailData(String walletName, String walletId) {
            this.walletName = walletName;

            this.walletId = walletId;
        }

        public String getWalletName() {
            return walletName;
        }

        public String getWalletId() {
            return walletId;
        }
    }

    public class TransactionDetailData {

        @SerializedName("txnid")
        private final String txnId;

        @SerializedName("walletid")
        private final String walletId;

        public TransactionDetailData(String txnId, String walletId) {
            this.txnId = txnId;

            this.walletId = walletId;
        }


        public String getTxnId() {
            return txnId;
        }

        public String getWalletId() {
            return walletId;
        }
    }
}
