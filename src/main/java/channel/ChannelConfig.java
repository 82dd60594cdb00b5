/*
 * Holds the build's channel values as mutable statics, so code can overwrite the defaults at run
 * time.
 */
package channel;

/**
 * Channel of this build: the channel name sent as a request header and the numeric channel the
 * ad reports carry.
 */
public class ChannelConfig {

    public static String channelNo = "mg";

    public static int channel = 1;
}
