package com.sankuai.waimai.niffler.provider;

import android.support.v4.content.FileProvider;

/**
 * Niffler 视频广告SDK 提供文件 URI 支持
 */
public class NifflerProvider extends FileProvider {
}
