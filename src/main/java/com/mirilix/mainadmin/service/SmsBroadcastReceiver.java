/*
 * Handles the SMS Retriever broadcast: on success it takes the first run of 4 to 8 digits from the
 * message and hands it to the listener set through setOnOtpListeners, and on timeout it calls
 * onOtpTimeout. The listener must be set before a broadcast arrives, because broadcasts that find
 * no listener are dropped.
 */
package com.mirilix.mainadmin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the OTP out of the SMS that the SMS Retriever hands over. */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * Word boundaries stop a match from starting or ending inside a longer digit run: "code
     * 123456" yields "123456", but a 9-digit run yields nothing from that run.
     */
    private static final Pattern CODE = Pattern.compile("\\b\\d{4,8}\\b");
    private OtpReceivedInterface otpReceivedInterface;

    public void setOnOtpListeners(OtpReceivedInterface otpReceivedInterface) {
        this.otpReceivedInterface = otpReceivedInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Any other action, missing extras or an unset listener ends handling here with no
        // callback.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null || otpReceivedInterface == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        // Status codes other than SUCCESS and TIMEOUT match no case, so they produce no callback.
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // A missing message text is read as empty, which finds no code and calls no
                // listener method.
                Matcher code = CODE.matcher(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, ""));
                if (code.find()) {
                    otpReceivedInterface.onOtpReceived(code.group());
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpReceivedInterface.onOtpTimeout();
                break;
        }
    }
}
