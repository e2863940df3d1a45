/*
 * Collects eight string fields of a risk form, such as user id, device uuid, ip and app version.
 * Only setters are declared, and each one stores the empty string in place of null. A field never
 * passed to its setter stays null, unlike those set with a null argument.
 */
package com.meituan.sankuai.map.unity.lib.models.resource;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class ResourceRiskFormBean extends BaseModel {
    private String app;
    private String fingerprint;
    private String ip;
    private String partner;
    private String platform;
    private String userid;
    private String uuid;
    private String version;

    public void setUserid(String userid) {
        this.userid = userid == null ? "" : userid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid == null ? "" : uuid;
    }

    public void setIp(String ip) {
        this.ip = ip == null ? "" : ip;
    }

    public void setPartner(String partner) {
        this.partner = partner == null ? "" : partner;
    }

    public void setPlatform(String platform) {
        this.platform = platform == null ? "" : platform;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint == null ? "" : fingerprint;
    }

    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

    public void setApp(String app) {
        this.app = app == null ? "" : app;
    }
}
