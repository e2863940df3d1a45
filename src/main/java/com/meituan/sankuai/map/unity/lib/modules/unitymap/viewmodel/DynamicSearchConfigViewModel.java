/*
 * Keeps the dynamic search configuration in memory, backed by a JSON copy in ConfigStorage.
 * refreshConfig uses that copy when it is valid and otherwise asks the server. The network path
 * fills config asynchronously, so reads made before the reply see no valid config. The getters
 * check hasValidConfig before touching config, and two of them fall back to re-reading the stored
 * copy.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicConfigBean;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.utils.ConfigStorage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observer;

public class DynamicSearchConfigViewModel extends AndroidViewModel {
    /**
     * Null until refreshConfig, a fetch or a cache re-read sets it. It may also hold an invalid
     * bean, which is why every read goes through hasValidConfig.
     */
    private DynamicConfigBean config = null;

    public DynamicSearchConfigViewModel(@NonNull @NotNull Application application) {
        super(application);
    }

    /**
     * 判断是否有有效配置
     */
    public boolean hasValidConfig() {
        return config != null && config.checkValid();
    }

    public DynamicConfigBean getConfig() {
        return hasValidConfig() ? config : null;
    }

    /**
     * 读取本地配置，无效时拉取后台配置
     */
    public void refreshConfig() {
        DynamicConfigBean localConfig = readCachedConfig();
        // A null parse result and a bean that fails checkValid are treated alike. The in-memory
        // value is cleared before the request, so nothing stale is served while the request is
        // pending.
        if (localConfig == null || !localConfig.checkValid()) {
            config = null;
            fetchConfig();
        } else {
            config = localConfig;
        }
    }

    /**
     * 读取本地配置
     */
    private DynamicConfigBean readCachedConfig() {
        String configInStorageStr = ConfigStorage.getDynamicSearchConfig();
        // Parsed with a new Gson each time; callers test the result for null and validity before
        // relying on it.
        return new Gson().fromJson(configInStorageStr, DynamicConfigBean.class);
    }

    /**
     * 拉取后台配置信息，本地同步存储
     */
    private void fetchConfig() {
        requestConfig(new Observer<APIResponse<DynamicConfigBean>>() {
            @Override
            public void onNext(APIResponse<DynamicConfigBean> dynamicConfigBeanAPIResponse) {
                if (isResponseValid(dynamicConfigBeanAPIResponse)) {
                    DynamicConfigBean configInRemote = dynamicConfigBeanAPIResponse.result;
                    // The stamp is refreshed before the bean is kept and serialized, so the stored
                    // JSON carries it too. Errors and rejected responses leave config null.
                    configInRemote.updateRecordStamp();
                    config = configInRemote;
                    cacheConfig(configInRemote);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * 远程请求配置
     */
    private void requestConfig(Observer<APIResponse<DynamicConfigBean>> callback) {
        HttpManager2.getInstance().getDynamicSearchConfig("", "", "", "", "", callback);
    }

    /**
     * 检验请求的结果是否可用
     */
    private boolean isResponseValid(APIResponse<DynamicConfigBean> response) {
        return (response != null && response.status == APIResponse.RESULT_OK && response.result != null);
    }

    /**
     * 缓存配置到本地
     */
    private void cacheConfig(DynamicConfigBean config) {
        ConfigStorage.saveDynamicSearchConfig(new Gson().toJson(config));
    }

    /**
     * 获取顺序正确的搜索区域配置列表
     */
    private List<String> buildAreaList(DynamicConfigBean config, String northwest, String middle, String southeast) {
        List<String> areaList = new ArrayList<>(3);

        String northwestAreaContent = config.getSearchAreaContent(northwest);
        // Unlike the outer two arguments, the middle one is used as given rather than looked up in
        // the config.
        String middleAreaContent = middle;
        String southeastAreaContent = config.getSearchAreaContent(southeast);

        // All three values must be non-empty or the list stays empty. For example, if keys A and C
        // map to contents a and c and the middle argument is x, the result is [a, x, c]; if A has
        // no content, the result is [].
        if (!TextUtils.isEmpty(northwestAreaContent) && !TextUtils.isEmpty(middleAreaContent) && !TextUtils.isEmpty(southeastAreaContent)) {
            areaList.add(northwestAreaContent);
            areaList.add(middleAreaContent);
            areaList.add(southeastAreaContent);
        }
        return areaList;
    }

    /**
     * 获取搜索区域列表
     */
    public List<String> getSearchAreaList(String northwestAreaKey, String middleAreaKey, String southeastAreaKey) {
        List<String> emptyAreaList = new LinkedList<>();
        return hasValidConfig() ? buildAreaList(config, northwestAreaKey, middleAreaKey, southeastAreaKey) : emptyAreaList;
    }

    /**
     * 获取快速选择area
     */
    public List<DynamicConfigBean.ShortcutAreaItem> getShortcutAreas() {
        if (hasValidConfig()) {
            return config.getShortcutArea();
        }
        // 没有有效的config时重新读取一次本地存储的配置
        config = readCachedConfig();
        if (hasValidConfig()) {
            return config.getShortcutArea();
        }
        return new LinkedList<>();
    }

    /**
     * 获取欲查询的地图描述
     */
    public String getSearchAreaContent(String key) {
        if (hasValidConfig()) {
            return config.getSearchAreaContent(key);
        }
        // 没有有效的config时重新读取一次本地存储的配置
        config = readCachedConfig();
        if (hasValidConfig()) {
            return config.getSearchAreaContent(key);
        }
        return "";
    }
}
