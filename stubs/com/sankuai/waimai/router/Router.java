// Stand-in for the waimai router: opens a uri by starting the app's own activity whose intent filter
// matches it (ACTION_VIEW, this package). Reports 200 when started and 404 when nothing matches.
package com.sankuai.waimai.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.j;

import java.util.List;

public class Router {
    public static final int CODE_SUCCEED = 200;
    public static final int CODE_NOT_FOUND = 404;

    public static void startUri(Context context, String uri) {
        startUri(new UriRequest(context, uri));
    }

    public static int startUri(UriRequest request) {
        int code = open(request);
        if (request instanceof j && request.getListener() != null) {
            if (code == CODE_SUCCEED) {
                request.getListener().a((j) request);
            } else {
                request.getListener().a((j) request, code);
            }
        }
        return code;
    }

    private static int open(UriRequest request) {
        Context context = request.getContext();
        if (context == null || request.getUri() == null) {
            return 400;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUri());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(intent, 0);
        if (targets == null || targets.isEmpty()) {
            return CODE_NOT_FOUND;
        }
        try {
            if (context instanceof Activity && request.getRequestCode() >= 0) {
                ((Activity) context).startActivityForResult(intent, request.getRequestCode());
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            return CODE_NOT_FOUND;
        }
        return CODE_SUCCEED;
    }
}
