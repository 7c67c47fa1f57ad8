/*
 * Declares a converter from one value type to another, plus a factory whose lookup methods return
 * null by default to mean the type is not handled; subclasses override only the conversions they
 * support.
 */
package com.talletra.sdk.pay.http;

import android.support.annotation.Nullable;

import com.talletra.sdk.pay.utils.HttpUtils;
import com.gz.utils.http.OkHttpUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface Converter<F, T> {
    @Nullable
    T convert(F value) throws IOException;

    abstract class Factory {
        public Factory() {
        }

        @Nullable
        public Converter<ResponseBody, ?> responseBodyConverter(Type type) {
            return null;
        }

        @Nullable
        public Converter<?, RequestBody> requestBodyConverter(Type type) {
            return null;
        }

        @Nullable
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, OkHttpUtils okHttpUtils) {
            return null;
        }

        protected static Class<?> getRawType(Type type) {
            return null;
        }

        /**
         * Delegates to HttpUtils for the upper bound of the type argument at the given index.
         */
        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return HttpUtils.getParameterUpperBound(index, type);
        }
    }
}
