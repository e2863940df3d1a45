/*
 * Image record kept intact under code shrinking by @Keep; of its four private strings only
 * originalLink is readable through a method.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

@Keep
public class MapChannelVenusImgModel extends BaseModel {

  private String originalFileName;

  private String originalLink;

  private String fileKey;

  private String originalFileSize;

  public String getOriginalLink() {
    return originalLink;
  }
}
