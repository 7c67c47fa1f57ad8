/*
 * A mutable payment request that the game fills with product and role fields and hands to
 * TempGameCenter.orderAndPay, which adds the order fields. Unset int fields stay 0 and unset
 * strings stay null, and toString prints them that way.
 */
package com.belreza.sdk.bean;

/**
 * 支付参数：游戏填商品和角色信息，下单后SDK填订单号、支付方式、扩展数据和通知地址
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    private int price;//单价，单位：分
    /**
     * The quantity; GameActivity always sends 1, and nothing here multiplies it by price.
     */
    private int buyNum;
    /**
     * Not set by the demo game, so it stays 0 there.
     */
    private int ratio;//兑换比例
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * A String here, so callers pass "1", while role data takes the server id as an int.
     */
    private String serverId;
    private String serverName;
    private String vip;
    private String union;
    private String extension;
    /**
     * Left null until ordering fills it.
     */
    private String orderID;
    /**
     * An int code, 0 while unset.
     */
    private int payWay;
    /**
     * Has only a setter; the value can be read back only through toString.
     */
    private String payNotifyUrl;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        // Prints all 17 fields for logging, null and 0 included, so an unfilled order shows
        // orderID='null' and payWay=0.
        return "PayParams{productId='" + productId + "', productName='" + productName + "', productDesc='" + productDesc
                + "', price=" + price + ", buyNum=" + buyNum + ", ratio=" + ratio + ", roleId='" + roleId
                + "', roleName='" + roleName + "', roleLevel='" + roleLevel + "', serverId='" + serverId
                + "', serverName='" + serverName + "', vip='" + vip + "', union='" + union + "', extension='" + extension
                + "', orderID='" + orderID + "', payWay=" + payWay + ", payNotifyUrl='" + payNotifyUrl + "'}";
    }
}
