// Stand-in for the Facebook SDK, which is not rebuilt here (nor its server): how a login ends.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
