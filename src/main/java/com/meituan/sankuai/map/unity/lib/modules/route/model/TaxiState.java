/*
 * Holds a taxi availability flag and a cost already turned into a whole-number string, both fixed
 * at construction.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

import java.text.DecimalFormat;

@Keep
public class TaxiState extends BaseModel {
  private static DecimalFormat distanceMDecimalFormat = new DecimalFormat("#");
  private String cost;
  private boolean isValid;

  public TaxiState(boolean isValid, float cost) {
    this.isValid = isValid;
    // Divides by 100 and formats with no decimals, using DecimalFormat's default half-even
    // rounding: 1234 gives "12", 1250 gives "12" and 1350 gives "14".
    this.cost = distanceMDecimalFormat.format(cost / 100);
  }

  public String getCost() {
    return cost;
  }
  
  public boolean isValid() {
    return isValid;
  }
}
