/*
 * Turns a bitmap, or an image file read from a local path, into a compressed image request body
 * and uploads it as a multipart part named "file", returning the server's UploadResponse or null.
 * uploadBitmap and uploadFile each build the body and pass it to uploadBody under the name
 * "screenShoot", and uploadImageFile forwards to uploadFile. uploadBody chooses how to authorise
 * the upload. With a logged-in user token from UserCenter it uploads with that token. Otherwise it
 * first asks HttpManager for a VenusToken and uploads with that token's expiry time and
 * authorization. Results come back as return values, not through LiveData.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.modules.route.model.VenusToken;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager;
import com.meituan.sankuai.map.unity.lib.network.response.UploadResponse;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

public class VenusViewModel extends AndroidViewModel {

    public VenusViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 压缩bitmap后上传
     */
    public UploadResponse uploadBitmap(Context context, Bitmap originalBitmap) {
        UploadResponse response = null;
        try {
            // Any exception thrown while compressing, building the body or inside uploadBody is
            // caught below, and the method then returns null.
            RequestBody requestBody = RequestBodyBuilder.build(BitmapUtils.compressToBytes(originalBitmap), "image/*");
            response = uploadBody(context, "screenShoot", requestBody);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return response;
    }

    /**
     * 从本地路径读取bitmap，缩放后上传
     */
    public UploadResponse uploadFile(Context context, String tempPath) {
        UploadResponse response = null;
        try {
            // A null decode returns null at once, before any scaling or request is made.
            Bitmap originalBitmap = BitmapUtils.decodeFile(context, tempPath);
            if (originalBitmap == null) {
                return null;
            }
            Bitmap bitmap = BitmapUtils.scaleBitmap(originalBitmap, 640, 200L);
            // The scaled copy is what gets compressed and sent, not the decoded original.
            RequestBody requestBody = RequestBodyBuilder.build(BitmapUtils.compressToBytes(bitmap), "image/*");
            // The scaled bitmap is recycled as soon as its bytes are in the request body, so it
            // must not be touched after this line.
            bitmap.recycle();
            response = uploadBody(context, "screenShoot", requestBody);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return response;
    }

    /**
     * The photo picker's path form of uploadFile; the storage token is the one the picker read the
     * file with.
     */
    public UploadResponse uploadImageFile(Context context, String path, String storageToken) {
        // storageToken is not passed on; the upload uses only context and path.
        return uploadFile(context, path);
    }

    /**
     * 上传图片：已登录时使用用户token，否则先获取上传token
     */
    public UploadResponse uploadBody(Context context, String filename, RequestBody requestBody) {
        // A non-empty user token takes the direct route. A null or empty token falls back to
        // fetching a separate upload token first.
        String token = UserCenter.getInstance(context.getApplicationContext()).getToken();
        if (!TextUtils.isEmpty(token)) {
            try {
                // The part's file name is the decimal hash code of filename, so "screenShoot"
                // always yields the same name and the name string itself is not sent.
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", String.valueOf(filename.hashCode()), requestBody);
                return HttpManager.getInstance(context).uploadWithUserToken("travelfeedback", token, "YOUR_VENUS_CLIENT_ID", part);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            VenusToken tokenResult = HttpManager.getInstance(context).getVenusToken("https://upload.example/mos/venus/token", "travelfeedback", "YOUR_VENUS_CLIENT_ID", "YOUR_VENUS_SECRET");
            // A null token result ends the upload with null. Exceptions from getVenusToken itself
            // are outside the try blocks and reach the caller.
            if (tokenResult != null) {
                try {
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", String.valueOf(filename.hashCode()), requestBody);
                    // expireTime becomes a string by concatenation with an empty string.
                    return HttpManager.getInstance(context).uploadWithVenusToken("travelfeedback", tokenResult.expireTime + "", tokenResult.authorization, part);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
    }
}
