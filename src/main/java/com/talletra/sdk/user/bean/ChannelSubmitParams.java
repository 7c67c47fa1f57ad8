/*
 * Wraps a HashMap from string keys to arbitrary values, plus a separate function name. Callers
 * build it with chained put calls and read values back through get with a default. The map is
 * public, so anyone holding the object can change it directly. The class is Serializable, so
 * stored values must themselves be serializable for the object to be written out.
 */
package com.talletra.sdk.user.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelSubmitParams implements Serializable {
    private String function;
    public String getSdkFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public Map<String, Object> mContainer = new HashMap<String, Object>();

    public ChannelSubmitParams() {
        this.function = "";
    }

    public ChannelSubmitParams(String function) {
        this.function = function;
    }

    /**
     * Only seeds the map and leaves function null, whereas the no-argument constructor sets it to
     * an empty string.
     */
    public ChannelSubmitParams(String paramKey, Object value) {
        mContainer.put(paramKey, value);
    }

    public boolean isEmpty() {
        return mContainer.isEmpty();
    }

    /**
     * Copies entries only, not the function name, and a null or empty source leaves the new map
     * empty.
     */
    public ChannelSubmitParams(ChannelSubmitParams other) {
        if (other != null && !other.isEmpty()) {
            mContainer.putAll(other.mContainer);
        }
    }

    public boolean contains(String key) {
        return mContainer.containsKey(key);
    }

    public ChannelSubmitParams put(String key, Object value) {
        mContainer.put(key, value);
        return this;
    }

    public ChannelSubmitParams putAll(Map<String, Object> map) {
        mContainer.putAll(map);
        return this;
    }

    public Iterator<Map.Entry<String, Object>> iterator() {
        return mContainer != null ? mContainer.entrySet().iterator() : null;
    }

    /**
     * The cast is unchecked, so a value of a type other than T passes here and fails with
     * ClassCastException where the caller uses it. A missing key and a stored null both yield def.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object ret = mContainer.get(key);
        return ret != null ? (T) ret : def;
    }

    @Override
    public String toString() {
        return mContainer.toString();
    }

    public static <T> T get(ChannelSubmitParams object, String key, T def) {
        return object != null ? object.get(key, def) : def;
    }

	public void remove(String key) {
		mContainer.remove(key);
	}

}
