/*
 * Runs one load, play and reload cycle for each of six third-party channels, each paired with the
 * setting key its id goes under. Each run configures a slot that lists only that channel, then
 * expects hasAd, start, a rewarded end and a second hasAd from the reload.
 */
package com.duapps.ad.videochannel;

import static com.duapps.ad.videochannel.Harness.load;
import static com.duapps.ad.videochannel.Harness.reset;
import static com.duapps.ad.videochannel.Harness.run;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameter;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChannelsTest {

    @Parameters(name = "{0}")
    public static List<Object[]> channels() {
        return asList(new Object[][] {{"facebook", "placement"}, {"unity", "game/video"}, {"vungle", "app/video"},
                {"intowow", "placement"}, {"ironsource", "key/video"}, {"applovinvideo", "zone"}});
    }

    @Parameter(0)
    public String channel;

    @Parameter(1)
    public String id;

    @Test
    public void loadsPlaysEndsRewardedAndReloads() throws Exception {
        // Slot ids follow the channel's place in SupportedChannels.channels, so no two runs share
        // a slot; a name missing there would give 19.
        int slotId = 20 + asList(SupportedChannels.channels).indexOf(channel);
        // The %2$s reuses the channel name as the setting key, so facebook at index 0 would give
        // {"20": {"channels": ["facebook"], "facebook": "placement"}}.
        VideoCacheManager manager = reset(String.format("{\"%d\": {\"channels\": [\"%s\"], \"%2$s\": \"%s\"}}", slotId, channel, id));
        Harness.Recorder listener = load(manager, slotId);
        run(100);
        manager.pollAd(slotId, asList(channel)).play(slotId);
        run(600);
        assertEquals(asList("hasAd", "start", "end AdResult(rewarded=true, clicked=false)", "hasAd"), listener.events);
    }
}
