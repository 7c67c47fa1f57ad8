/*
 * Callback base whose onResult does nothing until a subclass overrides it.
 */
package com.belreza.sdk.impl;

import org.json.JSONObject;

public abstract class RequestCallBack {

	public void onResult(int errorCode, JSONObject result){
	}

}
