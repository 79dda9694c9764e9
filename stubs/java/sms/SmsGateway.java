// Stand-in for the outside template-SMS gateway: logs the phone number and the template data.
package sms;

import android.util.Log;

import java.util.Arrays;

public class SmsGateway {
	public static String send(String phone, String[] datas) {
		String line = "SMS to " + phone + " data " + Arrays.toString(datas);
		Log.i("SmsGateway", line);
		return line;
	}
}
