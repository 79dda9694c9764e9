/*
 * Passes the phone number and data array unchanged to SmsGateway.send and returns its result.
 */
package com.elneren.we.kewoword.util.RLYUtils;

import sms.SmsGateway;

public class SMSSendUtil {

    public static String sendSms(String phone, String[] datas) {
        return SmsGateway.send(phone, datas);
    }
}
