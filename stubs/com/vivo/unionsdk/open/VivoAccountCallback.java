// Stand-in for the vivo game SDK's sign-in callback.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String username, String token);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
