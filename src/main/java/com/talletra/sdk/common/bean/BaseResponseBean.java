package com.talletra.sdk.common.bean;

import com.belreza.sdk.bean.TempResponse;

/**
 * 服务端通用返回结构 {"code":0,"data":{...}}，code 为 0 表示成功
 */
public class BaseResponseBean<T> extends TempResponse<T> {
}
