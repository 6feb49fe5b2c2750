/*
 * Static helpers shared across the app: in-memory holders for version info and a domain, accessors
 * over the private SharedPreferences file named after the package, chunked logging and package
 * checks. changeApiServer ties them together by moving mApiIndex through the stored VersionInfo's
 * domain list, saving the chosen domain as the API server and calling ApiManager.keepSession.
 * isNeedUpdate compares the online version in VersionInfo with the built-in 1.07.
 */
package com.application.cricket.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.application.cricket.R;
import com.application.cricket.object.VersionInfo;

import java.util.List;

public class Utility
{
	/**
	 * Position in the VersionInfo domain list, shared by the whole process and changed only
	 * through changeApiServer here.
	 */
	public static int mApiIndex = 0;
	/**
	 * Null until setVersionInfo is called; isNeedUpdate treats null as no update needed, while
	 * changeApiServer requires it to be set.
	 */
	private static VersionInfo mVersionInfo;
	private static String mAwcDomain;
	
	public static VersionInfo getVersionInfo()
	{
		return mVersionInfo;
	}
	
	public static void setVersionInfo(VersionInfo versionInfo)
	{
		mVersionInfo = versionInfo;
	}
	
	public static String getAwcDomain()
	{
		return mAwcDomain;
	}
	
	public static void setAwcDomain(String domain)
	{
		mAwcDomain = domain;
	}
	
	public static String getSessionId(Context context)
	{
		// An absent key yields the empty default, which NetworkAsyncTask treats as having no
		// session cookie.
		String sessionId = context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.getString(ConstantValue.PREFERENCE_SESSION_ID, "");
		
		if(sessionId.isEmpty())
			return "";
		
		return sessionId;
	}
	
	public static void setSessionId(Context context, String sessionId)
	{
		context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.edit().putString(ConstantValue.PREFERENCE_SESSION_ID, sessionId).commit();
	}
	
	public static String getAwcSessionId(Context context)
	{
		String awcSessionId = context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.getString(ConstantValue.PREFERENCE_AWC_SESSION_ID, "");
		
		if(awcSessionId.isEmpty())
			return "";
		
		return awcSessionId;
	}
	
	public static void setAwcSessionId(Context context, String awcSessionId)
	{
		context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.edit().putString(ConstantValue.PREFERENCE_AWC_SESSION_ID, awcSessionId).commit();
	}
	
	public static String getApiServer(Context context)
	{
		return context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.getString(ConstantValue.PREFERENCE_API_SERVER, "");
	}
	
	public static void setApiServer(Context context, String apiServer)
	{
		context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.edit().putString(ConstantValue.PREFERENCE_API_SERVER, apiServer).commit();
	}
	
	public static String getDomainArray(Context context)
	{
		return context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.getString(ConstantValue.PREFERENCE_DOMAIN_ARRAY, "");
	}
	
	public static void setDomainArray(Context context, String domainArray)
	{
		context
				.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.edit().putString(ConstantValue.PREFERENCE_DOMAIN_ARRAY, domainArray).commit();
	}
	
	public static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static void longInfo(String tag, String str)
	{
		// Logs in chunks of at most 4000 characters through recursion; a 9000-character string
		// gives entries of 4000, 4000 and 1000.
		if(str.length() > 4000)
		{
			Log.d(tag, str.substring(0, 4000));
			longInfo(tag, str.substring(4000));
		}
		else
		{
			Log.d(tag, str);
		}
	}
	
	public static void changeApiServer(Context context, ApiManager apiManager, boolean reset)
	{
		// reset returns to the first domain and otherwise moves to the next one. get throws
		// IndexOutOfBoundsException once the index passes the last domain, so callers must stop
		// advancing or reset.
		if(reset)
		{
			mApiIndex = 0;
		}
		else
		{
			mApiIndex++;
		}
		
		VersionInfo versionInfo = Utility.getVersionInfo();
		List<String> domains = versionInfo.getDomainsList();
		setApiServer(context, domains.get(mApiIndex));
		
		// The session is renewed against the newly saved server after each switch.
		apiManager.keepSession();
	}
	
	public static boolean isNeedUpdate(Context context)
	{
		if(mVersionInfo == null)
		{
			return false;
		}
		else
		{
			VersionInfo versionInfo = Utility.getVersionInfo();
			// Removes the R.string.version_suffix text and parses the rest as a float. For
			// example, 1.08 > 1.07 means an update is needed. A non-numeric remainder throws
			// NumberFormatException.
			float onlineVersion = Float.valueOf(versionInfo.getVersion().replace(context.getResources().getString(R.string.version_suffix), ""));
			// Matches the "1.07" NetworkManager sends in the Version header; for example, an
			// online "1.08" gives 1.08 > 1.07, so an update is needed.
			float currentVersion = Float.valueOf("1.07");
			
			return onlineVersion > currentVersion;
		}
	}
	
	public static boolean isAppInstalled(Context context, String targetPackage)
	{
		PackageManager packageManager = context.getPackageManager();
		try
		{
			// A successful lookup means installed; NameNotFoundException means it is not installed
			// and is reported as false.
			packageManager.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
			
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			
			return false;
		}
	}
	
	public static boolean isAppEnabled(Context context, String targetPackage)
	{
		try
		{
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(targetPackage, 0);
			// An app that is installed but disabled also returns false, the same as one that is
			// not installed.
			if(applicationInfo != null)
				return applicationInfo.enabled;
			
			return false;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			
			return false;
		}
	}
}
