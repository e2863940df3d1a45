// Stands in for the MSI runtime's module init contract.
package com.meituan.msi.init;

import android.content.Context;

public interface MsiModuleInit {
    void init(Context context);
}
