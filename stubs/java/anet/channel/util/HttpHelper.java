// Stand-in for the Alibaba network SDK: anet.channel.util.HttpHelper, header look-up only.
package anet.channel.util;

import java.util.List;
import java.util.Map;

public class HttpHelper {
    /** The first value of the header named key (case-insensitive), or null when absent. */
    public static String getSingleHeaderFieldByKey(Map<String, List<String>> headers, String key) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(key)) {
                List<String> values = entry.getValue();
                if (values != null && !values.isEmpty()) {
                    return values.get(0);
                }
            }
        }
        return null;
    }
}
