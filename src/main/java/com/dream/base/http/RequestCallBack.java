/*
 * Result callback for a request, with separate success overloads for no data, a single object and
 * a list.
 */
package com.dream.base.http;

import java.util.List;

public interface RequestCallBack<T> {
    /**
     * 成功，但没有返回 data
     */
    void onSuccess();

    void onSuccess(T data);

    void onSuccess(List<T> dataList);

    void onError(int code, String errorMessage);
}
