// Stand-in for the waimai router's obfuscated completion listener `e`: success, or failure with a code.
package com.sankuai.waimai.router.core;

import android.support.annotation.NonNull;

public interface e {
    void a(@NonNull j request);

    void a(@NonNull j request, int resultCode);
}
