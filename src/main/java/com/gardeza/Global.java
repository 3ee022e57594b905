/*
 * Reads the private "gardeza" preferences and the base_url string resource once, when it is
 * constructed, and keeps the context for later calls. isOnline and configSSL do their work only
 * when a screen calls them.
 */
package com.gardeza;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.MySSLSocketFactory;

/**
 * What every screen shares: the app's preferences, the network state, the HTTP client's set-up and the
 * server's address.
 */
public class Global {
    public SharedPreferences sharedPreferences;
    public String baseUrl;
    public boolean loadingMore;
    Context context;

    public Global(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("gardeza", Context.MODE_PRIVATE);
        baseUrl = context.getString(R.string.base_url);
    }

    /**
     * Asks the connectivity service on every call and caches nothing. The result is false both
     * when there is no active network at all and when the active one is not connected.
     */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void configSSL(AsyncHttpClient client) {
        client.setSSLSocketFactory(MySSLSocketFactory.getFixedSocketFactory());
    }
}
