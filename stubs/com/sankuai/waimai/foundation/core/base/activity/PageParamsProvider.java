// Stand-in for the waimai foundation's page-parameter provider (a page's ids such as page_id).
package com.sankuai.waimai.foundation.core.base.activity;

import java.util.Map;

public interface PageParamsProvider {
    Map<String, String> getPageParams();
}
