/*
 * Uploads a list of images on a background thread and hands the collected links to a listener on
 * the main thread. doInBackground walks mImgPathList in order, sending Bitmap entries through
 * VenusViewModel.uploadBitmap and String paths through uploadImageFile with the storage token, and
 * keeps each response's original link. The first entry that yields no link stops the loop and
 * turns the whole result into null; onPostExecute passes either the full link list or null to the
 * listener.
 */
package com.meituan.sankuai.map.unity.lib.models.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.VenusViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.ImgUploadResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImgUploadTask extends AsyncTask<String, String, List<String>> {
    private final ImgUploadStateListener mImgUploadStateListener;
    private final List<Object> mImgPathList;
    private final VenusViewModel mVenusViewModel;
    private boolean uploadSuccess;
    /**
     * Held weakly so a pending upload does not keep the context alive; once it is cleared,
     * remaining entries are not uploaded and the task ends in failure.
     */
    private final WeakReference<Context> mWeakContext;
    private String storageToken;
    /**
     * Collects links in input order and is returned directly as the result, so its order matches
     * mImgPathList.
     */
    private final List<String> uploadImgUri = new ArrayList<>();

    public interface ImgUploadStateListener {
        void onResult(List<String> list);
    }

    public ImgUploadTask(Context mContext, String storageToken, VenusViewModel venusViewModel, List<Object> imgPathList, ImgUploadStateListener imgUploadStateListener) {
        this.mVenusViewModel = venusViewModel;
        this.storageToken = storageToken;
        this.mImgPathList = imgPathList;
        this.mWeakContext = new WeakReference<>(mContext);
        this.uploadSuccess = true;
        this.uploadImgUri.clear();
        this.mImgUploadStateListener = imgUploadStateListener;
    }

    @Override // android.os.AsyncTask
    protected List<String> doInBackground(String... params) {
        // A null or empty list skips the loop with uploadSuccess still true, so the listener
        // receives an empty list rather than null.
        if (this.mImgPathList != null && this.mImgPathList.size() > 0) {
            for (Object imgPath : this.mImgPathList) {
                ImgUploadResponse data = new ImgUploadResponse();
                // Entries that are neither Bitmap nor String, or any entry after the context is
                // gone, are not uploaded and keep the default-constructed response.
                if ((imgPath instanceof Bitmap) && this.mWeakContext.get() != null) {
                    data = this.mVenusViewModel.uploadBitmap(this.mWeakContext.get(), (Bitmap) imgPath);
                } else if ((imgPath instanceof String) && this.mWeakContext.get() != null) {
                    data = this.mVenusViewModel.uploadImageFile(this.mWeakContext.get(), (String) imgPath, this.storageToken);
                }
                // Example: for [bitmap, "/a.jpg", bitmap], if the second upload returns no link,
                // the loop stops after one link and the caller gets null instead of a partial
                // list.
                if ((data == null || data.data == null || TextUtils.isEmpty(data.data.getOriginalLink())) ? false : true) {
                    this.uploadImgUri.add(data.data.getOriginalLink());
                } else {
                    this.uploadSuccess = false;
                    break;
                }
            }
        }
        if (!this.uploadSuccess) {
            return null;
        }
        return this.uploadImgUri;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(List<String> uris) {
        if (this.mImgUploadStateListener != null) {
            this.mImgUploadStateListener.onResult(uris);
        }
    }
}
