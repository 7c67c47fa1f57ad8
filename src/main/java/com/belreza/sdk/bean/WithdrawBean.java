package com.belreza.sdk.bean;

/**
 * 提现参数
 */
public class WithdrawBean {
    private int money;//提现金额，单位：分
    private String extension;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "WithdrawBean{money=" + money + ", extension='" + extension + "'}";
    }
}
