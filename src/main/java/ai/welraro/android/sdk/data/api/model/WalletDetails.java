/*
 * Wallet state and limits from the server, with limits and credited amounts filled by Gson and the
 * current balance supplied separately through setBalance.
 */
package ai.welraro.android.sdk.data.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WalletDetails {

  private final boolean created;

  @SerializedName("max_wallet_balance_limit")
  private final float maxWalletBalanceLimit;

  @SerializedName("credited_amount_month")
  private final float creditedAmountMonth;

  @SerializedName("max_credit_limit_month")
  private final float maxCreditLimitMonth;

  /**
   * Boxed and null until setBalance runs, so a null from getBalance means no balance is known, and
   * callers must check it before unboxing.
   */
  private Float balance = null;

  /**
   * Gives the final fields zero defaults so the class compiles. Gson then fills these fields from
   * the payload, and any key the payload omits stays 0 or false.
   */
  WalletDetails() {
    this.created = false;
    this.maxWalletBalanceLimit = 0.0f;
    this.creditedAmountMonth = 0.0f;
    this.maxCreditLimitMonth = 0.0f;
  }

  public Float getBalance() {
    return balance;
  }

  public float getBalanceLimit() {
    return maxWalletBalanceLimit;
  }

  public float getCreditedAmount() {
    return creditedAmountMonth;
  }

  public float getCreditedAmountLimit() {
    return maxCreditLimitMonth;
  }

  public boolean isCreated() {
    return created;
  }

  public void setBalance(float balance) {
    this.balance = balance;
  }
}
