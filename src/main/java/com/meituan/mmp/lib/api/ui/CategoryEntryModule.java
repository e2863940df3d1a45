/*
 * Shows the homepage category entry layer in response to a mini-program API call. It looks up
 * CategoryEntryLayer implementations through the service loader and passes the window token and
 * the call's JSON parameters to the first one found.
 */
package com.meituan.mmp.lib.api.ui;

import com.meituan.android.base.homepage.CategoryEntryLayer;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.annotation.NeedDependency;

import java.util.List;

import org.json.JSONObject;

@NeedDependency(value = {CategoryEntryLayer.class})
public class CategoryEntryModule {

    public static class ShowCategoryEntry extends AbsCategoryEntryModule.AbsShowCategoryEntry {

        @Override
        protected void onInvoke(String apiName, JSONObject param, IApiCallback callback) {
            try {
                List<CategoryEntryLayer> patchs = com.sankuai.meituan.serviceloader.ServiceLoader.load(CategoryEntryLayer.class, "homepage_category_entry_layer");
                if (patchs != null && patchs.size() > 0) {
                    patchs.get(0).show(getWindowToken(), param);
                }
                // Success is reported even when no implementation was found and nothing was shown.
                callback.onSuccess(null);
            } catch (Throwable throwable) {
                callback.onFail(null);
            }
        }

    }

}
