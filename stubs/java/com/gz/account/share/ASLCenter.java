/*
 * Stand-in for the maker's saved-accounts library com.gz.account.share (not served by any registry):
 * a small replacement that really keeps the accounts, as JSON lists (Gson) in the app's
 * SharedPreferences. Each list is newest first and holds one entry per account name; the "last"
 * bean is the newest one, null when the list is empty. Passwords are kept as the H5 pages hand
 * them over (the callers read them back); they are never logged.
 */
package com.gz.account.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gz.account.share.bean.UserBean;
import com.gz.account.share.bean.UserNumberBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ASLCenter {
    private static final String TAG = "ASLCenter";
    private static final String PREFS_NAME = "gz_account_share";
    private static final String KEY_USERS = "user_beans";
    private static final String KEY_NUMBER_USERS = "user_number_beans";
    private static final Type USER_LIST = new TypeToken<List<UserBean>>() {}.getType();
    private static final Type NUMBER_USER_LIST = new TypeToken<List<UserNumberBean>>() {}.getType();

    private static ASLCenter instance;

    private final Gson gson = new Gson();
    private SharedPreferences prefs;
    private boolean debug;

    private ASLCenter() {
    }

    public static synchronized ASLCenter getInstance() {
        if (instance == null) {
            instance = new ASLCenter();
        }
        return instance;
    }

    public void initASSDK(Context context, boolean debug) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.debug = debug;
    }

    public synchronized void saveUserBean(UserBean user) {
        save(KEY_USERS, USER_LIST, user);
    }

    /** JSON array of the saved accounts, "[]" when there are none. */
    public synchronized String getUserBeanCache() {
        return gson.toJson(read(KEY_USERS, USER_LIST), USER_LIST);
    }

    public synchronized UserBean getLastUserBean() {
        return last(KEY_USERS, USER_LIST);
    }

    public synchronized void deleteUserBeanByAccount(String account) {
        delete(KEY_USERS, USER_LIST, account);
    }

    public synchronized void saveUserNumberBean(UserNumberBean user) {
        save(KEY_NUMBER_USERS, NUMBER_USER_LIST, user);
    }

    /** JSON array of the saved account numbers, "[]" when there are none. */
    public synchronized String getUserNumberBeanCache() {
        return gson.toJson(read(KEY_NUMBER_USERS, NUMBER_USER_LIST), NUMBER_USER_LIST);
    }

    public synchronized UserNumberBean getLastUserNumberBean() {
        return last(KEY_NUMBER_USERS, NUMBER_USER_LIST);
    }

    public synchronized void deleteUserNumberBeanByAccount(String account) {
        delete(KEY_NUMBER_USERS, NUMBER_USER_LIST, account);
    }

    private <T extends UserNumberBean> void save(String key, Type type, T user) {
        List<T> users = read(key, type);
        remove(users, user.getUsername());
        users.add(0, user);
        write(key, gson.toJson(users, type));
    }

    private <T> T last(String key, Type type) {
        List<T> users = read(key, type);
        return users.isEmpty() ? null : users.get(0);
    }

    private void delete(String key, Type type, String account) {
        List<UserNumberBean> users = read(key, type);
        if (remove(users, account)) {
            write(key, gson.toJson(users, type));
        }
    }

    private <T> List<T> read(String key, Type type) {
        List<T> users = gson.fromJson(prefs().getString(key, "[]"), type);
        return users != null ? users : new ArrayList<T>();
    }

    private static boolean remove(List<? extends UserNumberBean> users, String account) {
        boolean removed = false;
        for (Iterator<? extends UserNumberBean> it = users.iterator(); it.hasNext(); ) {
            if (equal(it.next().getUsername(), account)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private void write(String key, String json) {
        prefs().edit().putString(key, json).apply();
        if (debug) {
            Log.d(TAG, "saved " + key);
        }
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("ASLCenter.initASSDK must be called first");
        }
        return prefs;
    }
}
