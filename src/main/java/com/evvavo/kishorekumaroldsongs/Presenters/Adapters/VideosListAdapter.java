/*
 * Renders a mixed list in which each element's runtime type picks its row. UnifiedNativeAd
 * elements become ad rows that show only a headline; every other element is cast to VideosInfo. A
 * video tap shows the shared interstitial if it has loaded, then starts the player chosen once by
 * isYoutube, with the video id as its only extra. Thumbnails load through the image loader of the
 * ControllerApp singleton.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.evvavo.kishorekumaroldsongs.Models.VideosInfo;
import com.evvavo.kishorekumaroldsongs.Presenters.httputils.ControllerApp;
import com.evvavo.kishorekumaroldsongs.R;
import com.evvavo.kishorekumaroldsongs.Views.Activities.DailymotionPlayerActivity;
import com.evvavo.kishorekumaroldsongs.Views.Activities.YoutubePlayerActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

/**
 * Video rows (title, channel, thumbnail) with native ad rows mixed in. A tap on a video opens the
 * YouTube or the Dailymotion player, as the list's provider says.
 */
public class VideosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_NATIVE_AD = 1;

    private Context context;
    /**
     * Video and ad entries share one list, so positions count ads too; an element that is neither
     * is treated as a video and fails the cast in onBindViewHolder.
     */
    private List<Object> videosInfoList;
    private InterstitialAd mInterstitialAd;
    /**
     * Fixed for the whole list: every video row opens the same player.
     */
    private boolean isYoutube;

    public VideosListAdapter(Context context, List<Object> videosInfoList, InterstitialAd mInterstitialAd, boolean isYoutube) {
        this.context = context;
        this.videosInfoList = videosInfoList;
        this.mInterstitialAd = mInterstitialAd;
        this.isYoutube = isYoutube;
        // Null when ads are off.
        if (mInterstitialAd != null) mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public int getItemViewType(int position) {
        // Checked per element, so [video, ad, video] gives types 0, 1, 0 in that order.
        return videosInfoList.get(position) instanceof UnifiedNativeAd ? TYPE_NATIVE_AD : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_NATIVE_AD) {
            return new NativeAdViewHolder(inflater.inflate(R.layout.native_ad_row, parent, false));
        }
        return new VideoViewHolder(inflater.inflate(R.layout.video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdViewHolder) {
            ((NativeAdViewHolder) holder).adHeadline.setText(((UnifiedNativeAd) videosInfoList.get(position)).getHeadline());
            // Ad rows stop here, so they never get the video click handler.
            return;
        }
        final VideosInfo videosInfo = (VideosInfo) videosInfoList.get(position);
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        videoViewHolder.title.setText(videosInfo.getTitle());
        videoViewHolder.channelTitle.setText(videosInfo.getChannelTitle());
        // Passing the shared image loader lets Volley cache thumbnails across rows; a recycled row
        // gets the new url and drops its earlier image request.
        videoViewHolder.thumbnail.setImageUrl(videosInfo.getUrl(), ControllerApp.getInstance().getImageLoader());
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player starts whether or not the ad was ready.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) mInterstitialAd.show();
                // isYoutube picks the player class; both players receive the id under the same
                // "videoId" extra.
                Intent intent = new Intent(context, isYoutube ? YoutubePlayerActivity.class : DailymotionPlayerActivity.class);
                intent.putExtra("videoId", videosInfo.getVideoId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts ad rows along with videos.
        return videosInfoList.size();
    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView thumbnail;
        private TextView title;
        private TextView channelTitle;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            channelTitle = itemView.findViewById(R.id.channelTitle);
        }
    }

    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * An ad row shows only its headline.
         */
        private TextView adHeadline;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            adHeadline = itemView.findViewById(R.id.adHeadline);
        }
    }
}
