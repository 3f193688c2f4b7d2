package com.belvenor.app;

import android.app.Application;

/**
 * 渠道 SDK 的 Application 基类
 */
public class BaseApplication extends Application {
}
