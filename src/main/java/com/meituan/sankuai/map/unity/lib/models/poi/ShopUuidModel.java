/*
 * Carries a single shop UUID string, with a plain getter and setter, on top of whatever BaseModel
 * provides.
 */
package com.meituan.sankuai.map.unity.lib.models.poi;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class ShopUuidModel extends BaseModel{

    private String shopUuid;

    public String getShopUuid() {
        return shopUuid;
    }

    public void setShopUuid(String shopUuid) {
        this.shopUuid = shopUuid;
    }
}
