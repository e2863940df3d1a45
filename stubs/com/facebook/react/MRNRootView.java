// Stand-in for the React Native container's root view: a ReactRootView that keeps the page scene set on it.
package com.facebook.react;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.android.mrn.container.b;

public class MRNRootView extends ReactRootView {
    private b mrnScene;

    public MRNRootView(Context context) {
        super(context);
    }

    public MRNRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRNRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMRNScene(b scene) {
        mrnScene = scene;
    }

    public b getMRNScene() {
        return mrnScene;
    }
}
