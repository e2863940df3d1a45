/*
 * Builds and shows a push-style DynamicDialog for one MatrixMessage on the given activity, and
 * then lets callers dismiss it, cancel it or query it. The constructor only stores the activity,
 * message and condition, and pulls the alert info from the message content's businessData. show
 * resolves the page cid, reads the jump action and display config, and wires a swipe gesture
 * logger, an action listener, a load-failure reporter, a show listener and a delegate into the
 * builder. dismiss, cancel, getDialog and isShowing all act on the dialog built by show. Before
 * show runs they do nothing or return null or false.
 */
package com.sankuai.waimai.touchmatrix.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.common.statistics.utils.AppUtil;
import com.sankuai.waimai.foundation.core.base.activity.PageParamsProvider;
import com.sankuai.waimai.log.judas.JudasManualManager;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.touchmatrix.R;
import com.sankuai.waimai.touchmatrix.TMatrixManager;
import com.sankuai.waimai.touchmatrix.data.AlertInfo;
import com.sankuai.waimai.touchmatrix.data.MatrixMessage;
import com.sankuai.waimai.touchmatrix.dialog.DialogHost;
import com.sankuai.waimai.touchmatrix.dialog.DynamicDialog;
import com.sankuai.waimai.touchmatrix.dialog.gesture.GestureFactory;
import com.sankuai.waimai.touchmatrix.dialog.gesture.GestureHandler;
import com.sankuai.waimai.touchmatrix.dialog.gesture.SwipeCallback;
import com.sankuai.waimai.touchmatrix.dialog.gesture.SwipeGesture;
import com.sankuai.waimai.touchmatrix.mach.MachListener;
import com.sankuai.waimai.touchmatrix.mach.MachView;
import com.sankuai.waimai.touchmatrix.monitor.MonitorManager;
import com.sankuai.waimai.touchmatrix.show.DisplayConfig;
import com.sankuai.waimai.touchmatrix.utils.MatrixUtils;
import com.sankuai.waimai.touchmatrix.utils.PageTracker;

import java.util.HashMap;
import java.util.Map;

@Keep
public class TMatrixPushView implements ITMatrixView{

    private AlertInfo mAlertInfo;
    private DynamicDialog mDynamicDialog;
    private Activity mActivity;
    private MatrixMessage mMatrixMessage;
    /**
     * Filled only by show and stays null when no cid mapping is found. The swipe callback reads
     * this field when the swipe happens, while setCid and the delegate get its value at build
     * time.
     */
    private String mCid;
    private DynamicDialog.Condition mCondition;

    public TMatrixPushView(Activity activity, MatrixMessage message, DynamicDialog.Condition condition){

        this.mActivity = activity;
        this.mMatrixMessage = message;
        // Dereferences message.content here, so both the message and its content must be non-null
        // at construction.
        this.mAlertInfo = mMatrixMessage.content.businessData;
        this.mCondition = condition;
    }

    @Override
    @MainThread
    public void show(){
        //query page cid
        if (mActivity instanceof PageParamsProvider) {
            // The page id comes from the provider's "page_id" param and is looked up in the
            // page-cid map, whose values are cast to String.
            Map<String, String> pageParams = ((PageParamsProvider) mActivity).getPageParams();
            if (pageParams != null && !pageParams.isEmpty() && MatrixUtils.getPageCidMap() != null && !MatrixUtils.getPageCidMap().isEmpty()) {
                mCid = (String) MatrixUtils.getPageCidMap().get(pageParams.get("page_id"));
            }
        } else {
            // Activities that are not page-param providers fall back to the page id held by
            // PageTracker.
            String pageId = PageTracker.getInstance().getPageId();
            if (!TextUtils.isEmpty(pageId) && MatrixUtils.getPageCidMap() != null) {
                mCid = (String) MatrixUtils.getPageCidMap().get(pageId);
            }
        }
        //配置
        TMatrixManager.MatrixConfig matrixConfig = MatrixUtils.getMatrixConfig(mMatrixMessage);
        // Both stay null when the message has no matrix config, and the builder receives those
        // nulls.
        TMatrixManager.JumpAction jumpAction = null;
        DisplayConfig displayConfig = null;
        if (matrixConfig != null) {
            jumpAction = matrixConfig.getJumpAction();
            displayConfig = matrixConfig.getDisplayConfig();
        }
        mDynamicDialog = new DynamicDialog.Builder(mActivity)
                .setAlertInfo(mAlertInfo)
                .setJumpAction(jumpAction)
                .setDisplayConfig(displayConfig)
                .setType(2)
                .setCancelable(true)
                .setLayoutType(2)
                .setGestureFactory(new GestureFactory() {
                    @Override
                    public GestureHandler createGesture(View titleView, DialogHost host) {
                        // Binds the swipe handling to the title view supplied by the dialog and
                        // routes the dismissal through the host.
                        SwipeGesture swipeGesture = new SwipeGesture(titleView, host, true);
                        swipeGesture.setCallback(new SwipeCallback() {
                            @Override
                            public void onSwipe() {
                                // Sends one click event on each swipe, carrying the cid, every
                                // message param and the template id.
                                JudasManualManager.click("b_waimai_fz6jyh81_mc").setCid(mCid).putAll(mMatrixMessage.getParams()).put("template_id", mMatrixMessage.getTemplateId()).send();
                            }
                        });
                        return swipeGesture;
                    }
                })
                .setOnActionListener(new DynamicDialog.ActionListener() {
                    @Override
                    public void onAction(String action, Map<String, Object> arguments) {
                        // A null argument map makes the listener ignore every action, including
                        // "jump_with_close".
                        if (arguments == null){
                            return;
                        }
                        // This is the only action handled, and it expects a "url" entry in the
                        // arguments.
                        if (TextUtils.equals(action, "jump_with_close")){
                            if (mMatrixMessage.content.bizId != null) {
                                //拿到点击监听
                                TMatrixManager.MatrixConfig config = TMatrixManager.getInstance().getMatrixConfig(mMatrixMessage.content.bizId);
                                if (config != null) {
                                    TMatrixManager.JumpAction jumpAction = config.getJumpAction();
                                    if (jumpAction != null) {
                                        jumpAction.open(arguments.get("url").toString());
                                        return;
                                    }
                                }
                            }
                            // Fallback when there is no bizId, no config or no jump action: the
                            // URL is routed with the activity as the context.
                            UriRequest uriRequest = new UriRequest(mActivity, arguments.get("url").toString());
                            Router.startUri(uriRequest);
                        }
                    }
                })
                .setMachListener(new MachListener() {
                    @Override
                    public void onLoadSuccess(MachView view) {

                    }

                    @Override
                    public void onLoadFailed(MachView view, int errorCode, Throwable error) {
                        // The page cid comes from MatrixUtils and not from mCid. putAll runs last,
                        // so a message param with the same key overwrites the fixed entries.
                        Map map = new HashMap<>();
                        map.put("message_id", mMatrixMessage.messageId);
                        map.put("failure_status", "模板加载失败");
                        map.put("page_cid", MatrixUtils.getPageCid(mMatrixMessage));
                        map.putAll(mMatrixMessage.getParams());
                        MonitorManager.getInstance().report(map);
                    }
                })
                .setBottomMargin(48)
                .setCid(mCid)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        MonitorManager.getInstance().onDialogShow();
                    }
                })
                .setAnimation(R.style.TMatrixWmDialog_UpTranslateAnimation)
                .setCondition(mCondition)
                .setDelegate(new AlertDialogDelegate(mCid, AppUtil.generatePageInfoKey(mActivity), mMatrixMessage.getParams(), mMatrixMessage.getTemplateId()))
                .build();
        // The dialog is built even for a finishing activity, but it is shown only while the
        // activity is alive.
        if (mActivity != null && !mActivity.isFinishing()){
            mDynamicDialog.show();
        }
    }

    @Override
    public void dismiss() {
        // Skips the call when show was never called or the dialog is already hidden.
        if (mDynamicDialog != null && mDynamicDialog.isShowing()){
            mDynamicDialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (mDynamicDialog != null && mDynamicDialog.isShowing()){
            // Cancels through the underlying Android Dialog, so that dialog's cancel listener runs
            // before it dismisses, unlike the plain dismiss above.
            mDynamicDialog.getDialog().cancel();
        }
    }

    @Override
    public Dialog getDialog() {
        // Returns null until show has built the dialog.
        return mDynamicDialog != null ? mDynamicDialog.getDialog() : null;
    }

    @Override
    public boolean isShowing() {
        return mDynamicDialog != null && mDynamicDialog.isShowing();
    }
}
