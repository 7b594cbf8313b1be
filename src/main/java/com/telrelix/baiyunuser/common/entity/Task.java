/*
 * Serializable holder of eight String fields, each public and also reachable through getters and
 * setters, which TaskDao persists with id as the key.
 */
package com.telrelix.baiyunuser.common.entity;

import java.io.Serializable;

public class Task implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized Tasks readable after compatible edits; change it
     * only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 3682973541070091185L;
    public String id;
    public String guardId;
    public String guardCode;
    public String sn;
    public String cardId;
    public String status;
    public String rule;
    public String type;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getGuardCode() {
        return guardCode;
    }

    public void setGuardCode(String guardCode) {
        this.guardCode = guardCode;
    }

    public String getGuardId() {
        return guardId;
    }

    public void setGuardId(String guardId) {
        this.guardId = guardId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * TaskDao.readEntity passes cursor columns in exactly this parameter order, so reordering the
     * parameters silently swaps fields on load.
     */
    public Task(String id, String guardId, String guardCode, String sn, String cardId, String status, String rule, String type) {
        this.id = id;
        this.guardId = guardId;
        this.guardCode = guardCode;
        this.sn = sn;
        this.cardId = cardId;
        this.status = status;
        this.rule = rule;
        this.type = type;
    }

    /**
     * Lets a Task be created empty and filled later through its setters or public fields.
     */
    public Task() {
    }
}
