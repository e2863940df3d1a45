// Stand-in for the web container's UriUtil: host matching against domain lists.
package com.sankuai.meituan.android.knb.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class UriUtil {
    private UriUtil() {
    }

    /** Whether the url's host is one of the domains or lies under one (".a.b" and "a.b" both match a.b and x.a.b). */
    public static boolean hostEndWith(String url, List<String> domains) {
        if (TextUtils.isEmpty(url) || domains == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : domains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String d = domain.toLowerCase();
            String bare = d.startsWith(".") ? d.substring(1) : d;
            if (host.equals(bare) || host.endsWith("." + bare)) {
                return true;
            }
        }
        return false;
    }
}
