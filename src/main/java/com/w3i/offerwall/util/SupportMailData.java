/*
 * Builds and sends a support email for the offerwall. sendEmail first fills the seven text fields
 * from the publisher data and the device, then tries to write them as a text file on external
 * storage and attach it. If that fails, the same text goes into the message body instead. The
 * fields are shared instance state, so setLogDetails must run before getLogDetails or
 * getFileStream, otherwise the text holds the word "null" for each unset field. The mail is
 * offered through a chooser, and if no app can take it the failure is only logged.
 */
package com.w3i.offerwall.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.common.Log;
import com.w3i.offerwall.manager.PublisherSharedDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

public class SupportMailData {

    //App Date time
    private Object datetime ;
    //Application ID
    private String appId;
    //W3i DeviceId
    private String w3ideviceId;
    //Android DeviceId
    private String deviceId;
    //AndroidId
    private String androidId;
    //SerialNumber
    private String serialnumber;
    //Mac Address
    private String maclan;

    //The name of the log file
    private static final String filename = "w3i_log.txt";

    private String getDate() {
        DateFormat df = DateFormat.getDateInstance();
        return df.format(new Date());
    }

    private String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date());
    }

    /**
     * Each call rebuilds every field, so a reused instance sends the current time and ids rather
     * than those from an earlier call.
     */
    public void sendEmail(Context context) {
        setLogDetails(context);
        
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@vendor.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support Request (Offerwall SDK)");

        // A null Uri means the write permission is missing, storage is not mounted, or writing the
        // file threw.
        Uri attachment = getFileStream(context);
        if (attachment != null) {
            //Set the log file as a stream
            emailIntent.putExtra(Intent.EXTRA_STREAM, attachment);
        } else {
            Log.e("SupportMailData: Creating file stream to set as attachment failed. Sending log as text.");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getLogDetails());
        }

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Email:"));
        } catch (ActivityNotFoundException ex) {
            Log.d("OfferwallBottomBar: SendMail positive click. " + ex.toString());
        }
    }

    /**
     * Seven lines, one per field, followed by a blank line; string concatenation turns any field
     * still null into the text "null".
     */
    private String getLogDetails() {
        return datetime + "\n" +
        appId + "\n" +
        w3ideviceId + "\n" +
        deviceId + "\n" +
        androidId + "\n" +
        serialnumber + "\n" +
        maclan + "\n\n";
    }
    
    private void setLogDetails(Context context){

        String appName = PublisherSharedDataManager.getApplicationName();

        Device info = DeviceManager.getDeviceInstance(context);
        try{


            // Gives for example "[<locale date> 14:05][appName]"; getDate follows the default
            // locale, while getTime is always 24-hour hours and minutes.
            datetime = "[" + getDate() + " "+ getTime() + "]" + "[" +appName + "]";
            // If a Device getter throws here, datetime is already set but this field and all later
            // ones keep their previous values, which are null on a fresh instance.
            appId = "AppId: ["+ PublisherSharedDataManager.getAppId() +"]" + " " + "Version:" + " " + "[" + info.getOsVersion() + "]";
            w3ideviceId = "W3iDeviceId: [" + info.getW3iDeviceId() +"]";
            deviceId = "DeviceId: [" + info.getAndroidDeviceID() +"]";
            androidId = "AndroidId: [" + info.getAndroidID() +"]";
            serialnumber = "SerialNumber: [" + info.getAndroidSerialNumber() +"]";
            maclan = "WLANMAC: [" + info.getWlanMacAddress() +"]";

        } catch (Exception ex) {
            Log.d("OfferwallBottomBar: Unexpected exception caught in setLogDetails()");
            ex.printStackTrace();
        }


    }
    
    private Uri getFileStream(Context context) {
        try {

            // Check for external storage state
            if(isExternalStorageAvailable(context)) {
                final File path = Environment.getExternalStorageDirectory();

                // Create the file
                File file = new File(path + "/" + filename);
                // An existing file is kept, but the FileOutputStream below truncates it, so the
                // file holds only this call's details.
                if (!file.exists()) {
                    file.createNewFile();;
                }
                // Write to the file
                FileOutputStream fOut = new FileOutputStream(file);
                fOut.write(getLogDetails().getBytes());
                fOut.flush();
                fOut.close();
                
                // Use the file
                Uri filestream = Uri.fromFile(file);
                
                // Rereads the file just written and copies each line to the debug log.
                Scanner scanner = new Scanner(new File(path + "/" + filename));
                while (scanner.hasNext()) {
                      Log.d("Filea output: " + scanner.nextLine());
                }
                scanner.close();
                
                return filestream;
            } else {
                return null;
            }
        } catch (Exception ex) {
            // Any exception, whether from creating, writing or reading back the file, yields null,
            // so sendEmail puts the text in the body instead.
            Log.e("SupportMailData: cannot write to file", ex);
            return null;
        }
    }

    private boolean isExternalStorageAvailable(Context context) {
        // Any permission result other than PERMISSION_DENIED counts as granted.
        boolean permission = (PackageManager.PERMISSION_DENIED != context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE"));
        if (!permission) {
            Log.e("SupportMailData: No permission to write to external storage");
            return false;
        }

        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as writable; a read-only mount or a missing card falls through
        // to false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        Log.e("SupportMailData: The SDCard is not available for writing");
        return false;
    }
}
