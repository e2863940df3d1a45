package com.meituan.sankuai.map.unity.lib.asynctask;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.models.asynctask.ImgUploadTask;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.VenusViewModel;

import java.util.List;

/**
 * ImgUploadTask under the feedback screens' name: uploads the pictures (bitmaps or file paths) in
 * order with no storage token and hands the links, or null on any failure, to the callback.
 */
public class ImageUploadTask extends ImgUploadTask {

    /**
     * 上传结果回调，子类重写 onUploadComplete 或 onUploaded 之一；失败时为 null
     */
    public abstract static class UploadCallback implements ImgUploadStateListener {

        @Override
        public final void onResult(List<String> list) {
            onUploadComplete(list);
        }

        public void onUploadComplete(List<String> list) {
            onUploaded(list);
        }

        public void onUploaded(List<String> list) {
        }
    }

    public ImageUploadTask(Context context, VenusViewModel venusViewModel, List<Object> imgPathList, UploadCallback callback) {
        super(context, null, venusViewModel, imgPathList, callback);
    }
}
