// Stand-in for the AnyThink (TopOn) ad SDK: the facts of one loaded or shown ad. The placement id
// of the request serves as both the TopOn and the network placement id; there is no mediated
// network, so eCPM and revenue are 0.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;

public class ATAdInfo {

    /** Key of the load's request id in getExtInfoMap(). */
    public static final String KEY_REQUEST_ID = "request_id";

    private final String placementId;
    private final String adFormat;
    private final String showId;
    private final Map<String, Object> extInfo = new HashMap<>();
    private final Map<String, Object> localExtra;

    public ATAdInfo(String placementId, String adFormat, String showId, String requestId, Map<String, Object> localExtra) {
        this.placementId = placementId;
        this.adFormat = adFormat;
        this.showId = showId;
        this.extInfo.put(KEY_REQUEST_ID, requestId);
        this.localExtra = localExtra;
    }

    /**
     * A fixed 0, unlike the AnyThink SDK, which reports the eCPM of the ad source that filled the
     * ad.
     */
    public double getEcpm() {
        return 0d;
    }

    public Double getPublisherRevenue() {
        return 0d;
    }

    public String getCurrency() {
        return "CNY";
    }

    public String getEcpmPrecision() {
        return "exact";
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    /** 0: no mediated network behind the stand-in. */
    public int getNetworkFirmId() {
        return 0;
    }

    public String getTopOnAdFormat() {
        return adFormat;
    }

    public int isHeaderBiddingAdsource() {
        return 0;
    }

    /** Empty until the ad is shown; a new id for every show. */
    public String getShowId() {
        return showId;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfo;
    }

    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", adFormat=" + adFormat + ", showId=" + showId
                + ", extInfo=" + extInfo + ", localExtra=" + localExtra + ", ecpm=" + getEcpm() + "}";
    }
}
