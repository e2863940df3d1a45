/*
 * Plain @Keep model pairing a city id with a fee, both ints, each read and written through its own
 * getter and setter.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

@Keep
public class TaxiOnlineCostModel extends BaseModel {

  private int cityId;
  private int fee;

  public int getCityId() {
    return cityId;
  }

  public void setCityId(int cityId) {
    this.cityId = cityId;
  }

  public int getFee() {
    return fee;
  }

  public void setFee(int fee) {
    this.fee = fee;
  }
}
