// Stands in for the MSI runtime's initializer: runs the registered MSI init modules (by class name) once.
package com.meituan.msi;

import android.content.Context;

import com.meituan.msi.init.MsiModuleInit;

public class MsiInitializer {
    private static final String[] MODULES = {"com.meituan.mmp.lib.msi.MSIAsyncInitModule"};
    private static volatile boolean inited;

    public static synchronized void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        for (String name : MODULES) {
            try {
                ((MsiModuleInit) Class.forName(name).newInstance()).init(context);
            } catch (ClassNotFoundException e) {
                // module not in this build
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
