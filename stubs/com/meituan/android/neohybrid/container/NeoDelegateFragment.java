// Stands in for the neo hybrid container's delegate fragment (the native part of a neo page).
package com.meituan.android.neohybrid.container;

import android.support.v4.app.Fragment;

public class NeoDelegateFragment extends Fragment {
}
