/*
 * Gives every RequestCallBack method an empty body, so an anonymous subclass overrides only the
 * outcomes it handles, as MyExchangeDetailActivity does for onSuccess and onError.
 */
package com.dream.base.http;

import java.util.List;

public abstract class RequestCallBackAdapter<T> implements RequestCallBack<T> {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onSuccess(List<T> dataList) {
    }

    @Override
    public void onError(int code, String errorMessage) {
    }
}
