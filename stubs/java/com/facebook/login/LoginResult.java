/* Stand-in for the Facebook SDK's LoginResult: what a login callback's onSuccess receives. */
package com.facebook.login;

public class LoginResult {

    public LoginResult() {
    }
}
