/* Stand-in for the Facebook SDK's FacebookCallback: the result interface of login and share calls. */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
