// Stand-in for the app-start framework's module init contract: init at start, asyncInit later off the first frame.
package com.sankuai.meituan.initinterface;

import android.app.Application;

public interface ModuleInitInterface {
    void init(Application application);

    void asyncInit(Application application);

    String tag();
}
