/*
 * Stand-in for the maker's saved-accounts library com.gz.account.share (not served by any registry):
 * a saved account-number login. Stored as JSON {account, password}, as the H5 bridge names them.
 */
package com.gz.account.share.bean;

import com.google.gson.annotations.SerializedName;

public class UserNumberBean {
    @SerializedName("account")
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
