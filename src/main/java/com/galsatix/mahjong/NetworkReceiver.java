/*
 * On a connectivity broadcast, checks the active network and, when one is connected and the
 * activity exists, starts ads on a new background thread.
 */
package com.galsatix.mahjong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent){
		if (App.activity==null) return;
		Log.i("Mahjong", "NetworkReceiver:onReceive");
	    ConnectivityManager conn = 
	    		(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when there is no active network, hence the null check.
	    NetworkInfo netInfo = conn.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	    	Log.i("Mahjong", "netInfo.isConnected");
	    	new Thread(new Runnable(){public void run(){
	    		Log.i("Mahjong", "Network Connected");
	    		// Read once into a local so the null check and the call see the same activity.
	    		App activity = App.activity;
	    		if (activity!=null)
	    			activity.startAds();
	    		
	    	}}).start();
	    }
	}
}
