/*
 * Shows toasts when connectivity changes. onReceive acts only on live CONNECTIVITY_ACTION
 * broadcasts, checks the mobile and wifi networks, and shows either a disconnected message or one
 * message for each connected type.
 */
package com.application.cricket.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.application.cricket.MainActivity;
import com.application.cricket.R;

public class NetworkReceiver extends BroadcastReceiver
{
	private MainActivity mMainActivity;
	
	/**
	 * Any Activity other than MainActivity fails this cast with a ClassCastException.
	 */
	public NetworkReceiver(Activity activity)
	{
		mMainActivity = (MainActivity) activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// isInitialStickyBroadcast filters out the last connectivity state that is replayed on
		// registration, so registering alone shows no toast.
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && !isInitialStickyBroadcast())
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// a device without that radio reports no network info
			boolean mobileConnected = mobileNetwork != null && mobileNetwork.isConnected();
			boolean wifiConnected = wifiNetwork != null && wifiNetwork.isConnected();
			
			if(!mobileConnected && !wifiConnected)
			{
				this.showToast(context, context.getResources().getString(R.string.network_disconnected));
			}
			else
			{
				// Mobile and wifi are checked separately, so when both report connected two toasts
				// are shown in turn.
				if(mobileConnected)
					this.showToast(context, context.getResources().getString(R.string.mobile_connected));
				
				if(wifiConnected)
					this.showToast(context, context.getResources().getString(R.string.wifi_connected));
			}
		}
	}
	
	private void showToast(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
