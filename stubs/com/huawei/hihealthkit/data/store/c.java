// Stands in for the health kit SDK's real-time sport data callback (which can't be had): the register
// result, then each sport update.
package com.huawei.hihealthkit.data.store;

import android.os.Bundle;

public interface c {
    void a(int resultCode);

    void a(int sportState, Bundle bundle);
}
