/*
 * Handles a link given as the intent's data string by rewriting its custom scheme prefix to http
 * and then either opening it in an external viewer or, when the address contains ".pdf",
 * downloading it with DownloadManager into the public Downloads folder. The activity finishes
 * right after either action, so it shows no screen of its own. A completion receiver is registered
 * for downloads. The receiverRegistered flag lets either the receiver itself or onDestroy
 * unregister it, but not both.
 */
package com.norlevik.pecaja;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.daldadex.util.Log;
import com.norlevik.utils.AdobeMobileUtils;

public class WebviewPecaJaActivity extends Activity {

    private DownloadManager mgr;
    private String url;
    private String fileName = "";
    /**
     * Set when the download receiver is registered and cleared by whichever path unregisters it
     * first, so unregisterReceiver is never called twice.
     */
    private boolean receiverRegistered = false;
    private static final String WEBVIEWHTTP = "webviewhttp://";
    private static final String HTTP = "http://";
    private static final String PDF = ".pdf";

    @Override
    protected void onResume() {
        super.onResume();
        AdobeMobileUtils.collectLifecycleData(this);
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first creation acts; a recreated instance does nothing.
        if (savedInstanceState == null) {
            url = getIntent().getDataString().replace(WEBVIEWHTTP, HTTP);
            // The search runs on the lowercased URL, so ".PDF" also matches, and ".pdf" anywhere
            // in the address counts, not only at its end.
            int temp = url.toLowerCase().indexOf(PDF);

            Log.i("PECAJA", "temp = " + temp);

            if (temp == -1) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                Log.i("PECAJA", "PASSOU NO LINK" + url);
                finish();
            } else {
                fileName = url.toLowerCase().substring(url.lastIndexOf("/") + 1, url.length());
                mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // The download is allowed over Wi-Fi or mobile data but not while roaming. The
                // long id from enqueue is cast to int and only logged.
                int idDownLoad = (int) mgr.enqueue(request
                        .setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS, fileName)
                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Downlaod do pdf")
                        .setDescription("Download em progresso"));
                Log.i("PECAJA", "" + idDownLoad);

                registerReceiver(receiver, new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                receiverRegistered = true;

                // finish() follows at once, and onDestroy unregisters the receiver if it is still
                // registered; the download itself is run by DownloadManager.
                finish();
            }
        }
    }

    /**
     * On the completion broadcast the receiver unregisters itself and clears the flag so that
     * onDestroy skips a second unregister. finishActivity(99) closes an activity that this one
     * started for a result with request code 99.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                unregisterReceiver(receiver);
                receiverRegistered = false;
                finishActivity(99);
            }
        }

    };
}
