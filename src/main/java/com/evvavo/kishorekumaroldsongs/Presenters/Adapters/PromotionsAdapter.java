/*
 * Maps each PromotionsInfo to one row showing its name. A tap passes the row's package name to
 * Utils.redirectToPlaystore, which tries the store app and falls back to the store's web page.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.kishorekumaroldsongs.Models.PromotionsInfo;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.Utils;
import com.evvavo.kishorekumaroldsongs.R;

import java.util.List;

/**
 * The promoted apps in the exit dialog. A tap opens the app's store page.
 */
public class PromotionsAdapter extends RecyclerView.Adapter<PromotionsAdapter.PromotionViewHolder> {

    private Context context;
    private List<PromotionsInfo> promotionsInfoList;

    public PromotionsAdapter(Context context, List<PromotionsInfo> promotionsInfoList, AlertDialog.Builder builder) {
        this.context = context;
        // Kept by reference, so later changes to the caller's list reach the rows only after the
        // adapter is notified; a null list fails in getItemCount.
        this.promotionsInfoList = promotionsInfoList;
    }

    @NonNull
    @Override
    public PromotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PromotionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionViewHolder holder, int position) {
        final PromotionsInfo promotionsInfo = promotionsInfoList.get(position);
        holder.promotionName.setText(promotionsInfo.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.redirectToPlaystore(context, promotionsInfo.getPackage_name());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per promoted app; an empty list shows no rows.
        return promotionsInfoList.size();
    }

    static class PromotionViewHolder extends RecyclerView.ViewHolder {
        private TextView promotionName;

        PromotionViewHolder(View itemView) {
            super(itemView);
            promotionName = itemView.findViewById(R.id.promotionName);
        }
    }
}
