package com.FenteTec.Westlife.Application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import app.db.AppDataProvider;
import app.http.task.IpAddressFetcher;

import com.FenteTec.Westlife.UtilityClass.AppConstants;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;
import com.FenteTec.Westlife.UtilityClass.Logger;

public class MyApplication extends Application {

    AppDataProvider dataManager;
    BroadcastReceiver networkReceiver;
    ConnectionHelper connectionHelper;
    private boolean isFetchingIp = false;
    String ipAddress = "0";

    static {
        System.loadLibrary("glob-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppConstants.SetContext(getApplicationContext());
        // The receiver is registered first because it also creates connectionHelper, which getIpAddress
        // needs.
        registerNetworkReceiver();
        getIpAddress();
    }

    /**
     * This function register broadcast receiver for network connectivity.
     * Every time Internet connectivity is changed, this broadcast receiver will notify.
     * Here we update ip address accordingly.
     */
    private void registerNetworkReceiver() {
        if (dataManager == null)
            dataManager = new AppDataProvider(getApplicationContext());

        if (connectionHelper == null)
            connectionHelper = new ConnectionHelper(getApplicationContext());

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Assumes the broadcast always carries extras; a bare intent would throw here.
                Object extra = intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo newtwrk = (NetworkInfo) extra;
                String logMessage = "There's no network connectivity";
                if (extra != null && newtwrk.getState() == NetworkInfo.State.CONNECTED) {
                    // A new connection may bring a new address, so the cached one is dropped; the
                    // state sent once at registration is no change.
                    if (!isInitialStickyBroadcast()) {
                        ipAddress = "0";
                    }
                    getIpAddress();
                    logMessage = "Network " + newtwrk.getTypeName() + " connected";
                } else if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    return;
                }

                Logger.log("MyApplication", logMessage);
            }
        };

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public String getIpAddress() {
        // "0", "" and "0.0.0.0" (the Wi-Fi fallback off Wi-Fi) count as no address yet, so each
        // triggers a fetch.
        if (ipAddress != null && !ipAddress.equals("0") && !ipAddress.equals("") && !ipAddress.equals("0.0.0.0")) {
            Logger.log("MyApplication", "IP present: " + ipAddress);
            return ipAddress;
        } else if (connectionHelper.isNetworkAvailable() && !isFetchingIp) {
            // The flag keeps a connectivity broadcast from starting a second fetch while one is in
            // progress.
            isFetchingIp = true;
            try {
                Logger.log("MyApplication", "else " + ipAddress);
                // get() blocks the calling thread, here the main thread, until the fetch task
                // finishes.
                ipAddress = new IpAddressFetcher().execute().get();
                isFetchingIp = false;
            } catch (Exception e) {
                e.printStackTrace();
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                // On failure, falls back to the Wi-Fi interface's local address, formatted in
                // dotted form.
                ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                isFetchingIp = false;
            }

            Logger.log("MyApplication", "IP get: " + ipAddress);
        }

        return ipAddress;
    }

}
