/*
 * Home screen that lists the app's video categories and, on back press, offers promotions or a
 * rating prompt whose buttons can close the app. The app configuration is read from the appData
 * JSON in shared preferences and must be present, because the category list, the FCM token upload
 * and the promotions request all use its data id. For that reason onCreate builds the views and
 * the list first, and only then fetches promotions. Promotions come from the backend when the
 * device is online, or from cached promotionsData JSON otherwise. A static counter in
 * AppConstants, which the promotions loader also changes, decides how many back presses show
 * promotions before the rating dialog appears.
 */
package com.evvavo.kishorekumaroldsongs.Views.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.evvavo.kishorekumaroldsongs.Models.AppVideoInfo;
import com.evvavo.kishorekumaroldsongs.Models.BaseResponse;
import com.evvavo.kishorekumaroldsongs.Models.PromotionsInfo;
import com.evvavo.kishorekumaroldsongs.Models.PromotionsResponse;
import com.evvavo.kishorekumaroldsongs.Presenters.Adapters.CategoriesAdapter;
import com.evvavo.kishorekumaroldsongs.Presenters.Adapters.PromotionsAdapter;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.AppConstants;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.BaseActivity;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.Utils;
import com.evvavo.kishorekumaroldsongs.Presenters.Retrofit.APICalls;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.RetrofitResponseCallback;
import com.evvavo.kishorekumaroldsongs.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MainActivity extends BaseActivity{

    /**
     * Holds AppVideoInfo items typed as Object, which is the form CategoriesAdapter takes.
     */
    private List<Object> appVideoInfoList;
    private RecyclerView categoriesRecyclerView;
    private CategoriesAdapter categoriesAdapter;
    /**
     * Parsed appData configuration. It stays null until setUpRecyclerViewItems finds cached JSON,
     * and sendFCMToken and getPromotions read it for the app id.
     */
    private BaseResponse baseResponse;
    private ProgressBar loading;
    private PromotionsInfo promotionsInfo;
    /**
     * An empty list until promotions load; onBackPressed reads it to decide whether the promotions
     * dialog can show.
     */
    private List<PromotionsInfo> promotionsInfoList;
    private AppVideoInfo appVideoInfo;
    private AdView adView;
    private AdRequest adRequest;
    /**
     * Created only when AdMob is enabled; otherwise it stays null and the adapter receives null.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_main);
        initViews();
        getPromotions();
    }

    /**
     * Order matters here: setUpRecyclerViewItems loads baseResponse before sendFCMToken reads its
     * id.
     */
    private void initViews() {
        adView = findViewById(R.id.adView);
        Log.e("ADMOB STATUS",String.valueOf(AppConstants.IS_AD_MOB));
        // IS_AD_MOB is a static flag that SplashActivity sets from the backend response. When it
        // is false, the banner is left as the layout defines it and no interstitial is created.
        if(AppConstants.IS_AD_MOB) {
            adView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }
        loading = findViewById(R.id.loading);
        categoriesRecyclerView = findViewById(R.id.categoriesRecyclerView);
        setUpRecyclerViewItems();
        sendFCMToken(FirebaseInstanceId.getInstance().getToken());
    }

    /**
     * Uploads the current FCM token with the app id only when a network is available. Both
     * callback methods ignore the result, and when offline the token is not sent at all.
     */
    private void sendFCMToken(String refreshedToken) {
        Utils.printLog("","sendRegistrationToServer: " + refreshedToken);
        if(Utils.isNetworkConnected(this)) {
           APICalls.sendFCMToken(this, refreshedToken, String.valueOf(baseResponse.getData().getId()), new RetrofitResponseCallback() {
               @Override
               public void onCompleteRetrofitResponse(Response<BaseResponse> response) {

               }

               @Override
               public void onCompletePromotionRetrofitResponse(Response<PromotionsResponse> response) {

               }
           });
        }
    }

    private void setUpRecyclerViewItems() {
        // When no appData JSON is cached, setMainData never runs, so the loading view is not
        // hidden and baseResponse stays null.
        if(SharedPrefUtils.getSharedPrefValue(this,"appData")!=null) {
            baseResponse = new Gson().fromJson(SharedPrefUtils.getSharedPrefValue(this, "appData"), BaseResponse.class);
            setMainData(baseResponse);
        }
    }

    /**
     * Copies each video app into the Object list, hides the loader, and installs a vertical list
     * whose adapter also receives the app description and the interstitial.
     */
    private void setMainData(BaseResponse response) {
        appVideoInfoList = new ArrayList<Object>();
        for (AppVideoInfo appVideoInfo : response.getData().getVideo_apps()) {
                appVideoInfoList.add(appVideoInfo);
        }
        loading.setVisibility(View.GONE);
        categoriesAdapter = new CategoriesAdapter(this, response.getData().getDescription(), appVideoInfoList, mInterstitialAd);
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        categoriesRecyclerView.setAdapter(categoriesAdapter);
    }

    /**
     * PROMOTIONS_LIMIT drops by one on each back press while it is at least 1, and only then can
     * the promotions dialog show; at 0 it is reset to 3 and the rating dialog shows instead. With
     * a limit of 2, the first press gives 1 and promotions, the second gives 0 and promotions, and
     * the third resets the limit to 3 and shows the rating dialog. The back press itself never
     * finishes the activity here.
     */
    @Override
    public void onBackPressed() {
        if(AppConstants.PROMOTIONS_LIMIT>=1) {
            --AppConstants.PROMOTIONS_LIMIT;
            AppConstants.IS_PROMOTIONS_LIMIT_FULL=false;
        } else {
            AppConstants.PROMOTIONS_LIMIT=3;
            AppConstants.IS_PROMOTIONS_LIMIT_FULL=true;
        }
        // An empty promotions list falls through to the rating dialog even while the limit still
        // allows promotions.
        if(!AppConstants.IS_PROMOTIONS_LIMIT_FULL && !promotionsInfoList.isEmpty()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.promotions_layout, null);
            RecyclerView promotionsRecyclerView = view.findViewById(R.id.promotionsRecyclerview);
            Button exitButton = view.findViewById(R.id.exit);
            final Button closeButton = view.findViewById(R.id.close);
            ImageView cancelView = view.findViewById(R.id.cancel);
            PromotionsAdapter promotionsAdapter = new PromotionsAdapter(this, promotionsInfoList,builder);
            promotionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
            promotionsRecyclerView.setAdapter(promotionsAdapter);
            // The exit button and the cancel icon both finish this activity and those below it
            // with the same affinity; only the close button merely dismisses the dialog.
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishAffinity();
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishAffinity();
                }
            });
            builder.setView(view).setCancelable(true);

            // The close listener is attached after show() because it needs the AlertDialog that
            // show() returns.
            final AlertDialog dialog = builder.show();
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }  else {
            showRateDailogue();
        }
    }

    /**
     * Yes opens the store page for this app's own package, while Given and No both finish the
     * affinity, so the app closes without a rating.
     */
    private void showRateDailogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.action_rate).setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.redirectToPlaystore(MainActivity.this, getPackageName());
            }
        }).setNeutralButton("Given", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        }).setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * The list is reset before loading so onBackPressed sees an empty list, not null, until
     * promotions arrive. Online it asks the backend; offline it falls back to cached
     * promotionsData JSON; with neither, the list stays empty.
     */
    public void getPromotions() {
        promotionsInfoList = new ArrayList<PromotionsInfo>();
        if(Utils.isNetworkConnected(this)) {
            APICalls.getPromotionsData(MainActivity.this, String.valueOf(baseResponse.getData().getId()), new RetrofitResponseCallback() {
                @Override
                public void onCompleteRetrofitResponse(Response<BaseResponse> response) {
                }

                @Override
                public void onCompletePromotionRetrofitResponse(Response<PromotionsResponse> response) {
                    // A null response leaves the list empty; otherwise its body replaces the list.
                    if (response != null) {
                        setPromotions(response.body());
                    }
                }
            });

        } else {
            if (SharedPrefUtils.getSharedPrefValue(this, "promotionsData") != null) {
                setPromotions(new Gson().fromJson(SharedPrefUtils.getSharedPrefValue(this, "promotionsData"), PromotionsResponse.class));
            }
        }
    }
    /**
     * If any promotions came back, one is taken off PROMOTIONS_LIMIT, so one fewer back press
     * shows promotions before the rating dialog. For example, a limit of 3 becomes 2, which gives
     * two promotion presses before the reset.
     */
    private void setPromotions(PromotionsResponse response) {
        promotionsInfoList = response.getData();
        if(!promotionsInfoList.isEmpty()) --AppConstants.PROMOTIONS_LIMIT;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
