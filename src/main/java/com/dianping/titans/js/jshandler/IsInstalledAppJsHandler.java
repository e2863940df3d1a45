/*
 * Answers a JS call asking whether the app with the given "package" id is on the device, replying
 * with {"installed": 1 or 0}. The id is first checked against a dotted-identifier pattern; an id
 * that fails it is reported as 0 with no lookup. A valid id is searched for in the installed
 * package list. If it is not found there, the code looks for a folder named after the id beside
 * this app's own external storage folder. Any exception in either lookup leaves that lookup as not
 * found.
 */
package com.dianping.titans.js.jshandler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sankuai.meituan.android.knb.KNBEnvironment;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IsInstalledAppJsHandler extends BaseJsHandler {

    @Override
    public int jsHandlerType() {
        return 1;
    }

    @Override
    public void exec() {
        String packageName = jsBean().argsJson.optString("package");
        JSONObject object = new JSONObject();
        // Starts true, so if the pattern match throws, the id is still treated as valid and the
        // lookups run.
        boolean packageNameValid = true;
        try {
            // Every dot-separated segment must begin with a letter and then hold letters, digits
            // or underscores: "com.example_1.app" matches, while "1com.app", "com..app" and the
            // empty string that optString returns for a missing arg do not.
            packageNameValid = Pattern.compile("[a-zA-Z]+[0-9a-zA-Z_]*(\\.[a-zA-Z]+[0-9a-zA-Z_]*)*").matcher(packageName).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean installed = false;
        Context context = jsHost().getContext();
        if (packageNameValid) {
            try {
                PackageManager pm = context.getPackageManager();
                // This flag also lists packages that were removed but whose data was kept, so
                // those count as installed.
                int flag = PackageManager.GET_UNINSTALLED_PACKAGES;
                List<PackageInfo> packageInfoList = pm.getInstalledPackages(flag);
                if (packageInfoList != null) {
                    for (int i = 0; i < packageInfoList.size(); i++) {
                        if (packageName.equals(packageInfoList.get(i).packageName)) {
                            installed = true;
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                if (KNBEnvironment.isDebug()) {
                    e.printStackTrace();
                }
            }
            if (!installed) {
                // Fall back to looking for the app's folder next to our own external files directory
                try {
                    // Example: a path of "/storage/emulated/0/Android/data/com.host/files/files"
                    // is cut at this app's package name to give
                    // "/storage/emulated/0/Android/data/", and the folder checked is that prefix
                    // plus the requested id. A null directory or a path without the name throws,
                    // is caught, and leaves installed false.
                    File sdHome = context.getExternalFilesDir("files");
                    String sdPath = sdHome.getPath();
                    int end = sdPath.indexOf(context.getPackageName());
                    String appPath = sdPath.substring(0, end);

                    File file = new File(appPath, packageName);
                    installed = file.exists();
                } catch (Throwable e) {
                }
            }
        }
        try {
            // Sent as the integer 1 or 0, not as a JSON boolean.
            object.put("installed", installed ? 1 : 0);
        } catch (JSONException e) {
        }
        jsCallback(object);
    }
}
