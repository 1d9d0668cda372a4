// Stand-in for the Hyphenate chat SDK: an in-memory chat on this machine.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
