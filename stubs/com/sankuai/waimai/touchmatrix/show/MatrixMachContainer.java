// Stand-in for the touch-matrix SDK's Mach container: a Mach module container that also keeps the jump action,
// show callback and statistics event of its message, and tells the show callback when the module has rendered.
package com.sankuai.waimai.touchmatrix.show;

import android.app.Activity;
import android.view.ViewGroup;

import com.sankuai.waimai.mach.container.BaseMachContainer;
import com.sankuai.waimai.touchmatrix.TMatrixManager;

public class MatrixMachContainer extends BaseMachContainer {
    private TMatrixManager.JumpAction jumpAction;
    private ShowCallback showCallback;
    private Object statisticsEvent;

    public MatrixMachContainer(Activity activity, String pageGroup) {
        super(activity, pageGroup);
    }

    public void bindView(ViewGroup container, String moduleId, String biz) {
        bind(container, moduleId, biz);
    }

    public void setJumpAction(TMatrixManager.JumpAction jumpAction) {
        this.jumpAction = jumpAction;
    }

    public TMatrixManager.JumpAction getJumpAction() {
        return jumpAction;
    }

    public void setShowCallback(ShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    public void setStatisticsEvent(Object event) {
        this.statisticsEvent = event;
    }

    public Object getStatisticsEvent() {
        return statisticsEvent;
    }

    @Override
    protected void onRenderSucceeded() {
        if (showCallback != null) {
            showCallback.onShow();
        }
    }
}
