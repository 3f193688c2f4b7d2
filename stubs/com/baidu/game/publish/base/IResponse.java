/*
 * Stand-in for the Baidu game SDK's result callback (the SDK is a sign-in and billing service that
 * is not rebuilt here; see BDGameSDK and the README).
 */
package com.baidu.game.publish.base;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
