package com.tencent.ai.account;

/**
 * The result of AccountManager.aisdkUnbindAccount.
 */
public interface IAccountUnbindCallback {
    void onAccountUnbind(boolean success, String msg);
}
