/*
 * Startup screen that loads the app configuration and then opens MainActivity. Online, it requests
 * the configuration from the backend and stores its settings in shared preferences and static
 * AppConstants flags. It moves on only when package status is set and the app is not disabled; a
 * disabled app instead gets a dialog that points to another Play Store package. Offline, it
 * proceeds after a two-second delay if appData JSON is cached, and otherwise shows a no-internet
 * panel whose try-again button repeats the same check.
 */
package com.evvavo.kishorekumaroldsongs.Views.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.kishorekumaroldsongs.Models.BaseResponse;
import com.evvavo.kishorekumaroldsongs.Models.PromotionsResponse;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.AppConstants;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.Utils;
import com.evvavo.kishorekumaroldsongs.Presenters.Retrofit.APICalls;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.RetrofitResponseCallback;
import com.evvavo.kishorekumaroldsongs.R;

import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar loading;
    private LinearLayout noInternet;
    private Button tryAgainBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_splash);
        initViews();
        getAppData();
        // Try again reruns the full check, so a restored connection takes the online path.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             getAppData();
            }
        });
    }

    private void initViews() {
        loading = findViewById(R.id.loading);
        noInternet = findViewById(R.id.noInternet);
        tryAgainBtn = findViewById(R.id.tryAgainBtn);
    }

    private void getAppData() {
        if(Utils.isNetworkConnected(this)) {
        loading.setVisibility(View.VISIBLE);
        noInternet.setVisibility(View.GONE);
        APICalls.getAppData(this, new RetrofitResponseCallback() {
                @Override
                public void onCompleteRetrofitResponse(Response<BaseResponse> response) {
                    // A null response leaves the loader visible, and no navigation happens.
                    if(response!=null) {
                        setAppData(response.body());
                    }
                }

                @Override
                public void onCompletePromotionRetrofitResponse(Response<PromotionsResponse> response) {

                }
            });
        } else {
            if (SharedPrefUtils.getSharedPrefValue(this, "appData") != null) {
                loading.setVisibility(View.VISIBLE);
                noInternet.setVisibility(View.GONE);
                // Runs for 2000 ms with 1000 ms ticks, and only onFinish acts: it hides the loader
                // and opens MainActivity, which reads the cached appData itself.
                new CountDownTimer(2000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // not used

                    }

                    public void onFinish() {
                        loading.setVisibility(View.GONE);
                        Log.e("APP DATA",SharedPrefUtils.getSharedPrefValue(SplashActivity.this,"appData"));
                        Utils.startPreviousActivity(SplashActivity.this,MainActivity.class,null,true);
                    }
                }.start();

            } else {
                // With neither a network nor a cache there is nothing to show, so only the
                // no-internet panel and its retry button are visible.
                loading.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saves the id, the description and the native-ad settings to preferences and sets the static
     * ad flags, including IS_AD_MOB, which MainActivity reads when it builds its views. appData
     * itself is not written here.
     */
    private void setAppData(BaseResponse response) {
        loading.setVisibility(View.GONE);
        SharedPrefUtils.saveSharedPrefValue(this, "id", String.valueOf(response.getData().getId()));
        SharedPrefUtils.saveSharedPrefValue(this, "appDescription", response.getData().getDescription());
        SharedPrefUtils.saveActivityPrefValue(this, AppConstants.NATIVE_AD, response.getData().isNative_ad());
        SharedPrefUtils.saveSharedPrefValue(this, AppConstants.NATIVE_AD_LIMIT, String.valueOf(response.getData().getNative_ad_limit()));
        SharedPrefUtils.saveActivityPrefValue(this, AppConstants.FULL_ROW, response.getData().isFull_row());
        // Unlike the limit, the AdMob flag is not saved to preferences here, and the offline path
        // never sets it.
        AppConstants.IS_AD_MOB = response.getData().isAd_mob_status();
        Log.d("ADMOB STATUS",String.valueOf(AppConstants.IS_AD_MOB));
        SharedPrefUtils.saveSharedPrefValue(this, "adMobLimit", String.valueOf(response.getData().getAd_mob_limit()));
        AppConstants.ADS_LIMIT = response.getData().getAd_mob_limit();
        if(response.getData().isAd_sense()) {
            AppConstants.IS_AD_SENSE = true;
        } else {
            AppConstants.IS_AD_SENSE = false;
        }

        // In either branch IS_INFINITE_AD is true exactly when the limit is 0: a limit of 0 gives
        // true, and a limit of 5 gives false.
        if(AppConstants.IS_AD_MOB) {
            if(AppConstants.ADS_LIMIT==0)  AppConstants.IS_INFINITE_AD = true;
            else AppConstants.IS_INFINITE_AD = false;
            Log.d("ADS_LIMIT",String.valueOf(AppConstants.ADS_LIMIT));
        } else {
            if(AppConstants.ADS_LIMIT==0) AppConstants.IS_INFINITE_AD = true;
            else AppConstants.IS_INFINITE_AD = false;
            Log.d("ADS_LIMIT",String.valueOf(AppConstants.ADS_LIMIT));
        }
        // When package status is false nothing follows: the loader is hidden, but there is no
        // dialog and no navigation, so the splash stays on screen.
        if(response.getData().isPackage_status()) {
            if(response.getData().isDisable_app()) {
                // The dialog has only an upgrade button, which opens the Play Store for the
                // package named by disable_app_redirect_package; the user is not taken to
                // MainActivity.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.upgrade_text).setPositiveButton(R.string.action_upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.redirectToPlaystore(SplashActivity.this, response.getData().getDisable_app_redirect_package());
                    }
                });
                builder.create().show();
            } else {
                Log.e("APP DATA",SharedPrefUtils.getSharedPrefValue(this,"appData"));
                Utils.startPreviousActivity(SplashActivity.this,MainActivity.class,null,true);
            }
        }
    }
}
