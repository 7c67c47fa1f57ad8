/*
 * Plain serializable holder for one payment request: buyer identity, amount, product details, the
 * game's order number, and role and server. Every field has a getter and a setter with no checks.
 * Being Serializable, an instance can travel as an Intent or Bundle extra.
 */
package com.talletra.sdk.pay.bean;

import java.io.Serializable;

/**
 * 渠道支付参数，金额单位与游戏下单一致
 */
public class ChannelPayParam implements Serializable {

    /**
     * Java serialization compares this id when reading an object back.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String account;
    private String sessionId;
    /**
     * Plain int with no range check; zero and negative values are stored as given.
     */
    private int amount;
    private String productId;
    private String productName;
    private String productDesc;
    private String cpOrderNo;
    private String roleId;
    private String roleName;
    private String serverId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        // Produces a dump such as ChannelPayParam{uid=..., amount=600, ...}; fields that were
        // never set print as null.
        return getClass().getSimpleName() + "{uid=" + uid + ", account=" + account + ", sessionId=" + sessionId
                + ", amount=" + amount + ", productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", cpOrderNo=" + cpOrderNo + ", roleId=" + roleId
                + ", roleName=" + roleName + ", serverId=" + serverId + "}";
    }
}
