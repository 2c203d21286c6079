/*
 * Keeps the activity passed at construction and exposes success, cancel and failure callbacks for
 * a wallet flow.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

public class MyWalletListener {

    public MyWalletListener(Activity context) {
        m_activity = context;
    }
    private Activity m_activity;

    public void onWalletSuccess(){
    }

    public void onWalletCancelled(){
    }
    
    public void onWalletFailure(){
    }
}
