/*
 * Opens a payment-deduction signing page in the host app's web container, for inner apps only. The
 * mini program's JSON params become the page's query string once the reserved keys are removed,
 * and this code appends the version and app tag itself. Success is reported as soon as the web
 * page is started.
 */
package com.meituan.mmp.lib.api.pay;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meituan.android.base.AppInfo;
import com.meituan.mmp.main.IApiCallback;

import java.util.Iterator;

import org.json.JSONObject;

public class MTPaymentCommissionContractApi extends AbsPaymentCommissionContractApi {

    public static class OpenPaymentCommissionContract extends AbsOpenPaymentCommissionContract {

        @Override
        protected void invoke(String apiName, JSONObject params, IApiCallback apiCallback) {
            if (!isInnerApp()) {
                apiCallback.onFail();
                return;
            }

            // These keys are removed so caller values cannot duplicate the ones appended after the
            // loop.
            params.remove("version_name");
            params.remove("nb_app");

            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder
                    .scheme("https")
                    .authority("npay.meituan.com");

            // Only one specific build channel may switch to the staging or test host, both over
            // http. env is then removed, so it never reaches the query.
            if ("meituaninternaltest".equals(AppInfo.channel)) {
                String env = params.optString("env", "production");
                if (env.equals("staging")) {
                    uriBuilder.scheme("http").authority("stable.pay.st.sankuai.com");
                } else if (env.equals("test")) {
                    uriBuilder.scheme("http").authority("stable.pay.test.sankuai.com");
                }
            }
            params.remove("env");

            uriBuilder.path("resource")
                    .appendPath("deduction")
                    .appendPath("index.html");

            // Only scalar values become query parameters; nested objects, arrays and JSON null are
            // skipped. For example, {"a":1,"b":{"c":2}} adds only a=1.
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = params.opt(key);
                if (value instanceof String || value instanceof Integer ||
                        value instanceof Long || value instanceof Double || value instanceof Boolean) {
                    uriBuilder.appendQueryParameter(key, String.valueOf(value));
                }
            }
            uriBuilder.appendQueryParameter("nb_app", "group");
            try {
                // Sends the installed app's versionName. If the package lookup fails, the
                // parameter is left out and the page still opens.
                uriBuilder.appendQueryParameter("version_name", getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Uri.Builder webUri = new Uri.Builder();
            webUri
                    .scheme("imeituan")
                    .authority("web")
                    .appendQueryParameter("url", uriBuilder.build().toString());
            Intent intent = new Intent();
            intent.setData(webUri.build());
            intent.setPackage(getContext().getPackageName());
            startActivity(intent, apiCallback);
            returnSuccess(null, apiCallback);
        }
    }
}
