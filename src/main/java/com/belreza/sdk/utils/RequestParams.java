/*
 * Pairs a request URL with string parameters; RequestTask posts the map to that address.
 */
package com.belreza.sdk.utils;

import java.util.Map;

/**
 * 访问服务器的参数
 */
public class RequestParams {
	//请求地址
	public String reqAddress;
	//请求参数
	public Map<String,String> params; 
	
	public RequestParams(Map<String,String> requestParams,String reqAdd){
		this.params =  requestParams;
		this.reqAddress =  reqAdd;
	}
}
