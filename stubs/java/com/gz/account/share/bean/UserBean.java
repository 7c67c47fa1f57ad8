/*
 * Stand-in for the maker's saved-accounts library com.gz.account.share (not served by any registry):
 * a saved login account: an account number with its login type, session and id. Stored as JSON with
 * the keys the H5 bridge uses for an account (account, password, type, sessionId, id).
 */
package com.gz.account.share.bean;

public class UserBean extends UserNumberBean {
    private String type;
    private String sessionId;
    private int id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
