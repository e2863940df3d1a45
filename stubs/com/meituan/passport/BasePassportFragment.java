// Stand-in for the sign-in SDK's BasePassportFragment: the base of its sign-in pages.
package com.meituan.passport;

import android.support.v4.app.Fragment;

public abstract class BasePassportFragment extends Fragment {
}
