package com.application.cricket.util;

import com.application.cricket.object.VersionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    /**
     * Stores the "android" part of a getVersion reply, with the domains as the list that
     * changeApiServer walks through.
     */
    public static void setVersionData(JSONObject android, JSONArray domains) throws JSONException {
        List<String> domainsList = new ArrayList<>();
        for (int i = 0; i < domains.length(); i++) {
            domainsList.add(domains.getString(i));
        }
        Utility.setVersionInfo(new VersionInfo(android.getString("force"), android.getString("version"), android.getString("downloadAppUrl"), domainsList));
    }
}
