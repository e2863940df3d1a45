/*
 * Carries a resource's image URL, id, name and target as strings. Each setter stores "" in place
 * of null and each getter returns "" for a field that was never set, so an absent value and an
 * empty one cannot be told apart through the accessors.
 */
package com.meituan.sankuai.map.unity.lib.models.resource;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class ResourceInfoBean extends BaseModel {
    private String imgURL;
    private String resourceId;
    private String resourceName;
    private String target;

    public String getImgURL() {
        return this.imgURL == null ? "" : this.imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL == null ? "" : imgURL;
    }

    public String getResourceId() {
        return this.resourceId == null ? "" : this.resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId == null ? "" : resourceId;
    }

    public String getResourceName() {
        return this.resourceName == null ? "" : this.resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName == null ? "" : resourceName;
    }

    public String getTarget() {
        return this.target == null ? "" : this.target;
    }

    public void setTarget(String target) {
        this.target = target == null ? "" : target;
    }
}
