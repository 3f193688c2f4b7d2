/*
 * Shows a splash layout and records the build flavor and any deep-link query in the "wx"
 * preferences. After 2000 ms it calls Channel.onLauchOnCreate. On success it starts
 * BrowserActivity and finishes. On failure nothing happens and the splash stays, with back presses
 * ignored.
 */
package com.pridarel.wszw;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belvenor.sdk.Channel;
import com.belvenor.utils.ChannelCallback;
import com.belvenor.utils.SPUtils;

public class SplashActivity extends AppCompatActivity {
    SplashActivity app;
    String url = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        setContentView(R.layout.activity_splash);
        getAppInfo();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        // Only a deep link whose query starts with "type" is stored, under the key "uriqurety" in
        // the "wx" preferences.
        Uri uri = getIntent().getData();
        if (uri != null) {
            parseDeepLink(uri);
        }
        // The Handler is bound to the main looper here, so the delayed call runs on the UI thread
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Channel.onLauchOnCreate(app, new ChannelCallback() {
                    @Override
                    public void sucess(String msg) {
                        Intent intent = new Intent(app, BrowserActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // finish() removes the splash, so pressing back in BrowserActivity does
                        // not return here.
                        finish();
                    }

                    @Override
                    public void fail(int failCode, String failMessage) {

                    }
                });
            }
        }, 2000);
    }

    private void parseDeepLink(Uri uri) {
        Log.i("deeplink", uri.getPath() + "," + uri.getPathSegments());
        final String query = uri.getQuery();
        if (query != null && query.startsWith("type")) {
            Log.i("query", query);
            SPUtils.getInstance("wx").put("uriqurety", query);
        }
    }

    public static final String PRODUCTS_PRE = "type";

    private void getAppInfo() {
        try {
            // Stores BuildConfig.FLAVOR_NAME under "duochannel"; any exception is only printed.
            SPUtils.getInstance("wx").put("duochannel",BuildConfig.FLAVOR_NAME);
            Log.e("TAG", "metaData value is :" + BuildConfig.FLAVOR_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Channel.onNewIntent(this,intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Channel.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Channel.onPause(this);
    }


    /**
     * Empty override: back presses do nothing while the splash shows.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Channel.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

}
