/*
 * Tags an AnyThink placement with the group id the server chose.
 */
package ads;

import com.anythink.core.api.ATSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts the rewarded placement into the ad group the server chose, through the ad SDK's custom
 * rules for that placement.
 */
public class RewardAdHelper {

    public static void setAdGroupId(int groupId, String placementId) {
        // Each call builds a fresh map that holds only group_id, boxed as an Integer.
        Map<String, Object> customMap = new HashMap<>();
        customMap.put("group_id", groupId);
        ATSDK.initPlacementCustomMap(placementId, customMap);
    }
}
