/*
 * Carries a login auth outcome whose suc flag is fixed by the constructor used. The no-argument
 * form marks failure and leaves uid at 0 and both strings null; the three-argument form marks
 * success.
 */
package com.belreza.sdk.bean;

/**
 * 登录鉴权结果；无参构造表示鉴权失败
 */
public class UToken {
    private boolean suc;
    private int uid;
    private String uToken;
    private String extension;

    public UToken() {
        this.suc = false;
    }

    public UToken(int uid, String uToken, String extension) {
        this.suc = true;
        this.uid = uid;
        this.uToken = uToken;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getuToken() {
        return uToken;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // The token string is left out of the printed form; only suc, uid and extension appear.
        return "UToken{suc=" + suc + ", uid=" + uid + ", extension='" + extension + "'}";
    }
}
