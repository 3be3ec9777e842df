/*
 * Parses the permission asset once, on first use, into a map from each permission to its info and
 * a list of extra permissions. Both getters trigger the load and then read the same fields.
 */
package com.common.common.permission;

import com.common.common.UserAppHelper;
import com.common.common.utils.AssetsUtil;
import com.common.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Names, descriptions and identifiers of the permissions, from the shipped permission_info.json:
 * "permissions" maps a permission to {identifier, name, desc} (permissions of one group share an
 * identifier); "extra" lists permissions shown besides the ones the app requests.
 */
public class PermissionInfoManager {
    private static final String TAG = "COM-PermissionInfoManager";
    private static final String ASSET_NAME = "permission_info.json";

    private static final PermissionInfoManager instance = new PermissionInfoManager();

    /**
     * Null until load runs; load sets it before parsing, so a later call never parses the file
     * again.
     */
    private HashMap<String, HashMap<String, String>> infos;
    private List<String> extraPermissions;

    public static PermissionInfoManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls parse the file only once.
     */
    private synchronized void load() {
        if (infos != null) {
            return;
        }
        // The maps are created before the file is read, so a failure leaves them empty or partly
        // filled and the getters never see null.
        infos = new HashMap<>();
        extraPermissions = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(AssetsUtil.readText(UserAppHelper.curApp(), ASSET_NAME));
            JSONObject permissions = root.optJSONObject("permissions");
            if (permissions != null) {
                for (Iterator<String> keys = permissions.keys(); keys.hasNext(); ) {
                    String permission = keys.next();
                    JSONObject item = permissions.getJSONObject(permission);
                    HashMap<String, String> info = new HashMap<>();
                    // A missing identifier falls back to the permission itself, so that permission
                    // forms its own group; a missing name or desc becomes "".
                    info.put("identifier", item.optString("identifier", permission));
                    info.put("name", item.optString("name"));
                    info.put("desc", item.optString("desc"));
                    infos.put(permission, info);
                }
            }
            JSONArray extra = root.optJSONArray("extra");
            // A missing "extra" array leaves the list empty.
            for (int i = 0; extra != null && i < extra.length(); i++) {
                extraPermissions.add(extra.getString(i));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "load " + ASSET_NAME + " error " + e.getMessage());
        }
    }

    public List<String> getExtraPermissions() {
        load();
        // Returns the stored list itself, not a copy.
        return extraPermissions;
    }

    /** The permission's identifier, name and desc, or null when the file does not describe it. */
    public HashMap<String, String> getPermissionInfo(String permission) {
        load();
        return infos.get(permission);
    }
}
