/*
 * Lets script code check and request Android runtime permissions through EasyPermissions and get
 * results back as a JSON event. requestPermission tags its request with RC_REQUEST_PERM. The
 * activity must forward the platform result to onRequestPermissionsResult, which ignores other
 * codes and maps each permission to a byte status before dispatching the map.
 * showPermissionSetting opens the app settings dialog instead of asking again.
 */
package com.mg.cc2d;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginWrapper;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MGPermission
{
    static final String MG_PERMISSION_EVENT = "mg_permission_event";
    /**
     * These byte values are the statuses the script receives, one per permission name.
     */
    static final byte PERMISSION_GRANTED = 0;
    static final byte PERMISSION_DENIED = 1;
    static final byte PERMISSION_PERMANENTLY_DENIED = 2;
    /**
     * Shared by requestPermission and onRequestPermissionsResult, which drops results that carry
     * any other code.
     */
    static final int RC_REQUEST_PERM = 123;

    static final Gson GSON = new Gson();

    private MGPermission()
    {

    }

    /**
     * Request JSON shape; showPermissionSetting reads only the three text fields.
     */
    private static class RequestInfo
    {
        String rationale;
        String positiveButtonText;
        String negativeButtonText;
        String[] permissions;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult)
    {
        if (requestCode != RC_REQUEST_PERM || permission == null) return;

        Activity activity = Cocos2dxHelper.getActivity();
        // Keyed by permission name, so if a name repeats in the array only its last result is
        // kept.
        Map<String, Byte> grantedMap = new HashMap<>(permission.length);
        for(int i = 0; i < permission.length; i++)
        {
            String key = permission[i];

            // A denial counts as permanent when EasyPermissions reports that the system will no
            // longer show the request dialog for it.
            if (grantResult[i] == PackageManager.PERMISSION_GRANTED)
                grantedMap.put(key, PERMISSION_GRANTED);
            else
            if (EasyPermissions.permissionPermanentlyDenied(activity, key))
                grantedMap.put(key, PERMISSION_PERMANENTLY_DENIED);
            else
                grantedMap.put(key, PERMISSION_DENIED);
        }
        // The event payload looks like {"android.permission.CAMERA":0}, with byte values written
        // as JSON numbers.
        MGUtil.dispatchJSEvent(MG_PERMISSION_EVENT, GSON.toJson(grantedMap));
    }

    public static final boolean checkPermission(String json)
    {
        // The input is a JSON array of permission names, and the result is true only when all of
        // them are held.
        String[] permissions = GSON.fromJson(json, String[].class);
        return EasyPermissions.hasPermissions(Cocos2dxHelper.getActivity(), permissions);
    }

    public static final void requestPermission(String json)
    {
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // EasyPermissions shows the rationale with these button labels before asking, when
                // it decides one is needed.
                RequestInfo requestInfo = GSON.fromJson(json, RequestInfo.class);
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(Cocos2dxHelper.getActivity(), RC_REQUEST_PERM, requestInfo.permissions)
                        .setRationale(requestInfo.rationale)
                        .setPositiveButtonText(requestInfo.positiveButtonText)
                        .setNegativeButtonText(requestInfo.negativeButtonText)
                        .build());
            }
        });
    }

    public static final void showPermissionSetting(String json)
    {
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The permissions field is not used here; only the dialog texts are applied.
                RequestInfo requestInfo = GSON.fromJson(json, RequestInfo.class);
                new AppSettingsDialog.Builder(Cocos2dxHelper.getActivity())
                        .setRationale(requestInfo.rationale)
                        .setPositiveButton(requestInfo.positiveButtonText)
                        .setNegativeButton(requestInfo.negativeButtonText)
                        .build().show();
            }
        });
    }
}
