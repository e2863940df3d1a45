/*
 * Inherits every behavior of the support-library FileProvider unchanged and adds no members.
 */
package com.sankuai.meituan.mtmall.launcher.dd;

import android.support.v4.content.FileProvider;

public class MTMFileProvider extends FileProvider {

}
