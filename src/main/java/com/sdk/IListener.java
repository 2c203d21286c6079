package com.sdk;

/**
 * Result callback of the SDK calls (init, login, pay, share, exit, logout).
 */
public interface IListener {
    void onSuccess(String s);

    void onFail(String s);
}
