/*
 * Describes one scratch card delivered with notification app data. The superclass keeps the app
 * key and value, while this class adds the reward amount, id, state, messages, availability,
 * expiry and wallet. Gson maps these fields from lowercase JSON keys, and because the constructor
 * sets every field once, an instance never changes after creation.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

public final class ScratchCardData extends NotificationAppData {

    @SerializedName("amount")
    private final float amount;
    @SerializedName("scratchcardid")
    private final int scratchCardId;
    @SerializedName("state")
    private final String state;
    @SerializedName("rewardmessage")
    private final String rewardMessage;
    @SerializedName("creditmessage")
    private final String creditMessage;
    @SerializedName("isavailable")
    private final boolean available;
    @SerializedName("expirydate")
    private final String expiryDate;
    @SerializedName("walletid")
    private final String walletId;

    /**
     * appKey and appValue sit in the middle of the argument list but go straight to the
     * superclass. Callers must keep argument positions aligned, because several neighbouring
     * parameters are Strings and a swapped pair would still compile.
     */
    public ScratchCardData(float amount, int scratchCardId, String state, String rewardMessage, String creditMessage, boolean available, String appKey, String appValue, String expiryDate, String walletId) {
        super(appKey, appValue);
        this.amount = amount;
        this.scratchCardId = scratchCardId;
        this.state = state;
        this.rewardMessage = rewardMessage;
        this.creditMessage = creditMessage;
        this.available = available;
        this.expiryDate = expiryDate;
        this.walletId = walletId;
    }

    public float getAmount() {
        return amount;
    }

    public int getScratchCardId() {
        return scratchCardId;
    }

    public String getState() {
        return state;
    }

    public String getRewardMessage() {
        return rewardMessage;
    }

    public String getCreditMessage() {
        return creditMessage;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getWalletId() {
        return walletId;
    }
}
