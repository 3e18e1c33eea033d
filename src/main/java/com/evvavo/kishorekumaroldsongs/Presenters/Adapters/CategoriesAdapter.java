/*
 * Builds the main screen's list from a header plus the category list, shifting every category
 * position by one for the header. One interstitial ad is loaded in the constructor when present.
 * All rows share it, and it is shown only if it has already loaded before a tap navigates. A
 * category tap starts VideosListActivity with the category id under playlistId. The header's
 * search button trims the field and hands it to searchKeyword, which reports the keyword to the
 * backend and starts the same activity with playlistKeyword.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.kishorekumaroldsongs.Models.AppVideoInfo;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.Utils;
import com.evvavo.kishorekumaroldsongs.Presenters.httputils.HttpService;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.HttpResponseCallback;
import com.evvavo.kishorekumaroldsongs.R;
import com.evvavo.kishorekumaroldsongs.Views.Activities.VideosListActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * The main screen's list: a header with the app's description and the keyword search, then one
 * row per video category. A tap on a category opens its videos.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CATEGORY = 1;

    private Context context;
    private String description;
    /**
     * Elements are cast to AppVideoInfo when bound, so any other type here throws
     * ClassCastException.
     */
    private List<Object> appVideoInfoList;
    private InterstitialAd mInterstitialAd;

    public CategoriesAdapter(Context context, String description, List<Object> appVideoInfoList, InterstitialAd mInterstitialAd) {
        this.context = context;
        this.description = description;
        this.appVideoInfoList = appVideoInfoList;
        this.mInterstitialAd = mInterstitialAd;
        // Null when ads are off.
        if (mInterstitialAd != null) mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with 8 categories, positions 1 to 8 are category rows.
        return position == 0 ? TYPE_HEADER : TYPE_CATEGORY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.categories_header, parent, false));
        }
        return new CategoryViewHolder(inflater.inflate(R.layout.category_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).description.setText(description);
        } else {
            // Shifts past the header: position 1 reads index 0.
            final AppVideoInfo appVideoInfo = (AppVideoInfo) appVideoInfoList.get(position - 1);
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.categoryName.setText(appVideoInfo.getName());
            categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation goes ahead whether or not the ad was ready, so an ad that has not
                    // loaded never blocks the tap.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) mInterstitialAd.show();
                    Intent intent = new Intent(context, VideosListActivity.class);
                    // The numeric id travels as a string, so id 2 becomes "2".
                    intent.putExtra("playlistId", String.valueOf(appVideoInfo.getId()));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list for the header, so an empty list still shows the header and the
        // search field.
        return appVideoInfoList.size() + 1;
    }

    /**
     * Records a non-empty keyword with the app's stored id and opens the search results.
     */
    private void searchKeyword(String keyword) {
        // The caller has already trimmed the text, so whitespace-only input sends nothing and
        // opens nothing.
        if (keyword.isEmpty()) return;
        // The request runs on its own and its answer is only logged; the results screen opens
        // without waiting for it. The stored id is null if nothing was saved under "id".
        HttpService.saveSearchKeyword(context, keyword, SharedPrefUtils.getSharedPrefValue(context, "id"), new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(String response, String requestUrl) {
                Utils.printLog("SAVE SEARCH KEYWORD", response);
            }
        });
        Intent intent = new Intent(context, VideosListActivity.class);
        intent.putExtra("playlistKeyword", keyword);
        context.startActivity(intent);
    }

    /**
     * Not static, so its click handler can call the adapter's searchKeyword.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView description;

        HeaderViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.description);
            // The text is read at tap time, so the handler sees whatever the field holds then.
            final EditText searchKeyword = itemView.findViewById(R.id.searchKeyword);
            Button searchBtn = itemView.findViewById(R.id.searchBtn);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchKeyword(searchKeyword.getText().toString().trim());
                }
            });
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;

        CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
        }
    }
}
