// Stand-in for the touch-matrix SDK's module container of a dialog: refresh puts an item view for each
// module into the container (the module templates are not run: a plain host) and then tells the callback.
package com.sankuai.waimai.touchmatrix.dialog.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.waimai.touchmatrix.data.AlertInfo;
import com.sankuai.waimai.touchmatrix.dialog.DialogCallback;

import java.util.List;

public abstract class DialogModuleView extends FrameLayout {

    public DialogModuleView(@NonNull Context context) {
        super(context);
    }

    public DialogModuleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ViewGroup getModuleContainer();

    protected abstract ViewGroup createModuleItemView(@NonNull AlertInfo.Module module);

    public void refresh(List<AlertInfo.Module> modules, @NonNull DialogCallback callback) {
        ViewGroup container = getModuleContainer();
        if (container != null) {
            container.removeAllViews();
            if (modules != null) {
                for (AlertInfo.Module module : modules) {
                    if (module != null) {
                        container.addView(createModuleItemView(module));
                    }
                }
            }
        }
        callback.onComplete();
    }
}
