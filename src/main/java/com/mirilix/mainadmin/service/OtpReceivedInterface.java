package com.mirilix.mainadmin.service;

/** Told what SmsBroadcastReceiver read from an SMS. */
public interface OtpReceivedInterface {
    void onOtpReceived(String otp);

    void onOtpTimeout();
}
