/*
 * Renders a list of messages and ad placeholders as two row types and manages the native ads bound
 * into the ad rows. Ads are tracked in two places. adItems holds bound ad entries in bind order,
 * for a size cap of 20. nativeAdCache maps each live NativeAd by its hashCode string, so pauseAds
 * and resumeAds can reach every ad on a bound row. Binding adds to both; recycling removes from
 * the cache and then destroys or pauses the ad; destroyItems tears down all ads when the screen
 * ends.
 */
package com.selrinia.aprilIdiom.module.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.NativeAdLoader;

import com.anythink.nativead.api.NativeAd;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.dto.PushAdDetailInfo;
import com.selrinia.aprilIdiom.dto.PushDetailInfo;
import com.selrinia.aprilIdiom.network.logReport.TrackTypeEnum;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class NewsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final NativeAdLoader adLoader;
    /**
     * Set through setItems and shared with the caller; it becomes null after destroyItems.
     */
    private List<PushDetailInfo> items;
    private List<PushAdDetailInfo> adItems = new ArrayList<>();
    private ConcurrentHashMap<String, NativeAd> nativeAdCache = new ConcurrentHashMap<>();

    private final int adViewType = 1;
    private final int newsViewType = 2;
    private final int unusedViewType = 3;

    public NewsRecyclerViewAdapter(Context context, List<PushDetailInfo> items, NativeAdLoader adLoader) {
        this.adLoader = adLoader;
        this.context = context;
        this.items = items;
    }

    /**
     * Appends the entry when the holder asked for caching, then trims from the oldest end once
     * more than 20 are held. Only one entry is removed per call, and only if it still has an ad,
     * so an oldest entry without one stays and the list can grow past 20. Eviction drops the ad
     * from nativeAdCache, destroys it and clears the reference. The two-argument remove deletes
     * only if the key still maps to that same ad.
     */
    private void cacheAd(PushAdDetailInfo adInfo, boolean needCache) {
        if (needCache) adItems.add(adInfo);
        int maxNativeAdCacheSize = 20;
        boolean overCacheSize = adItems.size() > maxNativeAdCacheSize;
        if (overCacheSize) {
            PushAdDetailInfo removeItem = adItems.get(0);
            if (removeItem.getNativeAd() != null) {
                adItems.remove(0);
                Logger.v("NewsRecyclerViewAdapter", "controlNativeAdCacheSize: Over Ad Size, Remove AD:" + removeItem.getNativeAd().getAdInfo());
                nativeAdCache.remove(String.valueOf(removeItem.getNativeAd().hashCode()), removeItem.getNativeAd());
                removeItem.getNativeAd().destory();
                removeItem.setNativeAd(null);
            }
        }
    }

    /**
     * Passed to each NativeAdViewHolder as a callback. It deletes the entry at that position and
     * redraws the whole list.
     */
    private void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Destroys the ad in every ad entry and then empties the list. Because the list is shared, the
     * activity's list is emptied too. Afterwards getItemCount returns 0 and binding does nothing.
     */
    public void destroyItems() {
        if (items != null) {
            Logger.v("NewsRecyclerViewAdapter", "Recycle Destory:" + items.size());
            for (PushDetailInfo item : items) {
                if (item instanceof PushAdDetailInfo) {
                    PushAdDetailInfo pushAdDetailInfo = (PushAdDetailInfo) item;
                    if (pushAdDetailInfo.getNativeAd() != null)
                        pushAdDetailInfo.getNativeAd().destory();
                }
            }
            items.clear();
            items = null;
        }
    }

    /**
     * Only ads on currently bound rows are in nativeAdCache, so ads that were recycled or evicted
     * are not paused or resumed here.
     */
    public void pauseAds() {
        for (NativeAd ad : nativeAdCache.values()) {
            ad.onPause();
            Logger.v("NewsRecyclerViewAdapter", "Ad View onPause:" + ad.toString());
        }
    }

    public void resumeAds() {
        for (NativeAd ad : nativeAdCache.values()) {
            ad.onResume();
            Logger.v("NewsRecyclerViewAdapter", "Ad View onResume:" + ad.toString());
        }
    }


    public void setItems(List<PushDetailInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end are treated as message rows.
        if (position >= items.size()) return newsViewType;
        PushDetailInfo info = items.get(position);
        if (info.isAd()) {
            return adViewType;
        }
        return newsViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (items != null) {
            if (holder instanceof NewsViewHolder) {
                NewsViewHolder viewHolder = (NewsViewHolder) holder;
                viewHolder.bind(items, position, context);
            } else if (holder instanceof NativeAdViewHolder) {
                // The cast relies on entries flagged as ads being PushAdDetailInfo objects, which
                // is how the activity creates them.
                PushAdDetailInfo bindDetailInfo = (PushAdDetailInfo) items.get(position);
                // bindAd reports whether this entry should be tracked in adItems. cacheAd runs
                // either way, so the size cap is checked on every ad bind.
                boolean needCache = ((NativeAdViewHolder) holder).bindAd(bindDetailInfo, position);
                cacheAd(bindDetailInfo, needCache);
                if (bindDetailInfo.getNativeAd() != null)
                    nativeAdCache.put(String.valueOf(bindDetailInfo.getNativeAd().hashCode()), bindDetailInfo.getNativeAd());
            }

            // Every row, ad rows included, reports the same click event. Each bind replaces the
            // row's previous listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportHelper.reportElement(TrackTypeEnum.clickMessageList.getOrigin(), null);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType, which only ever returns the ad type or the message
        // type.
        switch (viewType) {
            case adViewType: {
                View adView = LayoutInflater.from(context).inflate(R.layout.item_news_in_newsrecyclerview, viewGroup, false);
                // The holder gets the shared loader to fetch its ad, and removeItem so it can drop
                // its own entry.
                return new NativeAdViewHolder(adView, adLoader, this::removeItem);
            }
            case newsViewType: {
                View newsView = LayoutInflater.from(context).inflate(R.layout.item_news_recyclerview, viewGroup, false);
                return new NewsViewHolder(newsView);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Taking the ad out of nativeAdCache first stops pauseAds and resumeAds from reaching a
        // row that is no longer bound.
        if (holder instanceof NativeAdViewHolder) {
            Logger.v("NewsRecyclerViewAdapter", "Ad View recycled:" + holder.getLayoutPosition() + "---holder:" + holder.toString());
            PushAdDetailInfo adInfo = ((NativeAdViewHolder) holder).getAdDetailInfo();
            if (adInfo != null && adInfo.getNativeAd() != null) {
                nativeAdCache.remove(String.valueOf(adInfo.getNativeAd().hashCode()), adInfo.getNativeAd());
                // An item no longer in the list has its ad destroyed. Otherwise it is only
                // paused, since the row may be bound again (a full refresh recycles every row).
                if (items != null && !items.contains(adInfo)) {
                    adInfo.getNativeAd().destory();
                    adItems.remove(adInfo);
                } else {
                    adInfo.getNativeAd().onPause();
                }
            }
        }
    }
}
