/*
 * Lets a mini program choose an invoice title by opening a web page inside the host app and
 * translating the page's result back. invoke needs a logged-in user. It builds the page URL with
 * channel, title-type and optional environment parameters, wraps that URL as the url query of an
 * in-app web deep link, and starts it for result. onActivityResult then maps the page's JSON
 * result codes back to the mini program's own codes.
 */
package com.meituan.mmp.lib.api.invoice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.base.AppInfo;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.passport.UserCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MTInvoiceApi extends AbsInvoiceApi {
    public static class ChooseInvoiceTitle extends AbsChooseInvoiceTitle {
        @Override
        protected void invoke(String apiName, InvoiceParams params, IApiCallback apiCallback) {
            UserCenter userCenter = UserCenter.getInstance(getContext());
            // Without a logged-in user the page is never opened and the call fails at once.
            if (userCenter == null || !userCenter.isLogin()) {
                returnFail(apiCallback);
            } else {
                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder
                        .scheme("https")
                        .authority("invoice.meituan.com")
                        .path("index.html");
                // Only one specific build channel may let params.env change the host. A null env
                // becomes "production", which keeps the default host, and any value other than
                // "staging" or "test" also keeps it.
                if ("meituaninternaltest".equals(AppInfo.channel)) {
                    if (params.env == null) {
                        params.env = "production";
                    }
                    if (params.env.equals("staging")) {
                        uriBuilder
                                .scheme("https")
                                .authority("invoicefe.fsp.st.meituan.com")
                                .path("index.html");
                    } else if (params.env.equals("test")) {
                        uriBuilder
                                .scheme("https")
                                .authority("invoicefe.fsp.test.meituan.com")
                                .path("index.html");
                    }
                }
                // appChannel links the page to this mini program's app ID; for example, app ID
                // "abc" gives "mmp_abc".
                uriBuilder.appendQueryParameter("appChannel", "mmp_" + getAppConfig().getAppId());
                uriBuilder.appendQueryParameter("useInvoice", "1");
                // The mini program's type "0" maps to titleType 1 and "1" maps to titleType 2. Any
                // other value, null included, sends no titleType.
                if ("0".equals(params.type)) {
                    uriBuilder.appendQueryParameter("titleType", "1");
                } else if ("1".equals(params.type)) {
                    uriBuilder.appendQueryParameter("titleType", "2");
                }
                // The complete page URL is encoded as a single query value inside the web deep
                // link.
                Uri.Builder webUri = new Uri.Builder();
                webUri
                        .scheme("imeituan")
                        .authority("web")
                        .appendQueryParameter("url", uriBuilder.build().toString());
                Intent intent = new Intent();
                intent.setData(webUri.build());
                // Limiting the intent to this app's package keeps the deep link from resolving to
                // another app.
                intent.setPackage(getContext().getPackageName());
                startActivityForResult(intent, apiCallback);
            }
        }

        @Override
        public void onActivityResult(int resultCode, Intent data, IApiCallback apiCallback) {
            // Result codes other than OK and CANCELED fall to the default branch, so the callback
            // is not invoked for them.
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    apiCallback.onCancel();
                    break;
                case Activity.RESULT_OK:
                    String resultData = data.getStringExtra("resultData");
                    // An OK result whose resultData extra is missing or empty is treated as a
                    // failure.
                    if (TextUtils.isEmpty(resultData)) {
                        apiCallback.onFail();
                        return;
                    }
                    InvoiceResult invoiceResult = new InvoiceResult();
                    try {
                        JSONObject jsonObject = new JSONObject(resultData);
                        String type = jsonObject.optString("type");
                        // Reverses the mapping used when the page was opened: page type "1"
                        // becomes "0", "2" becomes "1", and any other value passes through
                        // unchanged. That includes the empty string optString returns for a
                        // missing key.
                        if ("1".equals(type)) {
                            invoiceResult.type = "0";
                        } else if ("2".equals(type)) {
                            invoiceResult.type = "1";
                        } else {
                            invoiceResult.type = type;
                        }
                        invoiceResult.title = jsonObject.optString("title");
                        invoiceResult.taxNumber = jsonObject.optString("companyTaxId");
                        // Optional company fields default to empty strings. title and taxNumber
                        // also come back empty from optString when absent.
                        invoiceResult.companyAddress = jsonObject.optString("companyAddress", "");
                        invoiceResult.telephone = jsonObject.optString("phone", "");
                        invoiceResult.bankName = jsonObject.optString("bankName", "");
                        invoiceResult.bankAccount = jsonObject.optString("bankAccount", "");
                    } catch (JSONException e) {
                        // Malformed JSON fails the call and skips the success report.
                        returnFail(apiCallback);
                        return;
                    }
                    returnSuccess(invoiceResult, apiCallback);
                    break;
                default:
                    break;
            }
        }
    }
}
