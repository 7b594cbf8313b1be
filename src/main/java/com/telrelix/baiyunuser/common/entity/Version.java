/*
 * Serializable holder of seven public, nullable fields; toString lists every field, quoting the
 * String ones but not appType and platformType.
 */
package com.telrelix.baiyunuser.common.entity;

import java.io.Serializable;

public class Version implements Serializable {

    /**
     * The pinned serialVersionUID keeps serialized forms compatible across compatible class
     * changes.
     */
    private static final long serialVersionUID = -8764631766731025760L;
    @Override
    public String toString() {
        return "Version{" +
                "appPkg='" + appPkg + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", appType=" + appType +
                ", platformType=" + platformType +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", force='" + force + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    public String appPkg;
    public String versionNo;
    public Integer appType;
    public Integer platformType;
    public String downloadUrl;
    public String force;
    public String description;

}
