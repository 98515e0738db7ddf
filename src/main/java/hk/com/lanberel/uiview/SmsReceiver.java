package hk.com.lanberel.uiview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Static, so one callback serves every receiver instance; it stays null until setListener is
     * called, and a message arriving before then throws inside the try and is dropped.
     */
    private static SmsCodeCallback listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Get the SMS message.
        try {
            Bundle bundle = intent.getExtras();        //---get the SMS message passed in---
            SmsMessage[] msgs = null;
            String str = "";
            //---retrieve the SMS message received---
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            // Multipart messages arrive as several PDUs; bodies are appended in PDU order so the
            // listener gets one joined text.
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                msgs[i].getDisplayOriginatingAddress();
                str += msgs[i].getMessageBody();
            }
            // pass the concatenated message body on to the listener
            if(!str.equals("")) {
                listener.onSmsReceived(str);
            }
        } catch (Exception e) {
            e.toString();
        }
    }
    public static void setListener(SmsCodeCallback cb){
        listener = cb;
    }
}
