/*
 * Reads an incoming SMS from the broadcast's PDUs, keeps it only when the sender address contains
 * one of a few fixed tags, and hands a six-character numeric code taken from the body to a
 * listener. Callers set the public listener field directly, because this class has no constructor
 * that takes one.
 */
package com.tornetro.futurepay.broadcasts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class SMSAutoReadBM extends WakefulBroadcastReceiver {
    public SmsCodeListener listener;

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
        // Example: in "Your code is 123456" the first digit is at index 13, so characters 13 to 18
        // give "123456". For "Pay 12.50 now" the slice is "12.50 ", parseInt fails and "" is
        // returned.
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
        Bundle bundle = intent.getExtras();
        // Starting with an empty array lets a null extras bundle fall through the length check
        // below without decoding anything.
        Object[] pdus = new Object[0];
        if (bundle != null) {
            pdus = (Object[]) bundle.get("pdus");
        }

        if (pdus != null && pdus.length > 0) {
            // Only the first PDU is decoded, so for a message spread over several PDUs only the
            // first part's body is searched.
            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);
            String msgFrom = currentMessage.getDisplayOriginatingAddress();
            String msgBody = currentMessage.getDisplayMessageBody();


            // Sender matching lowercases both sides. The listener is called even when extraction
            // gives "", so it has to treat an empty code as no code.
            if (msgFrom.toLowerCase().contains("EXSNDR".toLowerCase()) ||
                    msgFrom.toLowerCase().contains("EXSNDR".toLowerCase()) ||
                    msgFrom.toLowerCase().contains("EXSHOP".toLowerCase())
            ) {
                String smsCode = extractOtp(msgBody);
                if (listener != null) {
                    listener.onSmsCodeReceived(smsCode);
                }
            }
        }
    }

    public interface SmsCodeListener {
        void onSmsCodeReceived(String smsCode);
    }
}
