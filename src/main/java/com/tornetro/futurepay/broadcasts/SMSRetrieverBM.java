/*
 * Handles the SMS Retriever API's SMS_RETRIEVED broadcast from Google Play services. When the
 * status extra reports SUCCESS, it reads the message text, extracts a six-character numeric code
 * and passes that code to the listener. The listener can come from the constructor or be assigned
 * to the public field later.
 */
package com.tornetro.futurepay.broadcasts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SMSRetrieverBM extends WakefulBroadcastReceiver {
    public SmsRetrieverListener listener;

    public SMSRetrieverBM(){}

    public SMSRetrieverBM(SmsRetrieverListener listener){
        this.listener = listener;
    }

    // Takes the 6 characters starting at the first digit; returns "" if they are not a number
    private String extractOtp(String smsMessage) {
        String otp = "";
        int si = -1;
        for (int i = 0; i < smsMessage.length(); i++) {
            if (Character.isDigit(smsMessage.charAt(i))) {
                si = i;
                break;
            }
        }
        // Six characters are needed from the first digit onward. In "Code 12345" the first digit
        // is at index 5 and the length is 10, so 5 + 6 exceeds it and "" is returned without
        // parsing.
        if (si != -1 && smsMessage.length() >= si + 6) {
            otp = smsMessage.substring(si, si + 6);

            try {
                Integer.parseInt(otp);
            } catch (NumberFormatException e) {
                otp = "";
            }
        }

        return otp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")) {
                Bundle extras = intent.getExtras();

                // The instanceof test also rejects a missing status, because null is never an
                // instance of Status.
                if (extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") instanceof Status) {
                    Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                    // Any other status code, such as a timeout, ends handling without calling the
                    // listener.
                    if (status.getStatusCode() == CommonStatusCodes.SUCCESS){
                        //Get otp code from sms
                        String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                        String smsCode = extractOtp(message);
                        // The listener may receive "" when the message has no six-digit run
                        // starting at its first digit.
                        if (listener != null){
                            listener.onSmsRetrieved(smsCode);
                        }
                    }
                }
            }

        }
    }

    public interface SmsRetrieverListener {
        void onSmsRetrieved(String smsCode);
    }
}
