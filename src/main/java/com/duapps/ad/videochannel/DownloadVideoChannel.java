/*
 * Serves the library's own ads: load fetches the slot's JSON answer on a new thread, saves the
 * video to the cache directory and reports the fill, or reports code 1000 with the exception's
 * text. show opens VideoPlayerActivity, which reads the file and link back from this instance.
 */
package com.duapps.ad.videochannel;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载视频channel: the library's own ads. The slot's id is the ad server's address; it answers {"video": url,
 * "link": url}.
 */
public class DownloadVideoChannel extends VideoChannel<VideoAd> {

    File video;

    String link;

    public DownloadVideoChannel(Context context, int slotId) {
        super(context, slotId, "download");
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    copy(id, answer);
                    JSONObject ad = new JSONObject(answer.toString("UTF-8"));
                    // One file per slot, so each load overwrites it; slot 10 writes
                    // duvideo-10.mp4.
                    File file = new File(context.getCacheDir(), "duvideo-" + slotId + ".mp4");
                    copy(ad.getString("video"), new FileOutputStream(file));
                    // Set only after the video is fully written, right before onLoaded reports the
                    // fill.
                    video = file;
                    link = ad.optString("link");
                    onLoaded();
                } catch(Exception e) {
                    onFailed(1000, e.toString());
                }
            }
        }).start();
    }

    private static void copy(String url, OutputStream out) throws IOException {
        // Also closes the caller's stream, so the FileOutputStream passed in closes even if
        // reading fails.
        try(InputStream in = new URL(url).openStream(); OutputStream sink = out) {
            byte[] buffer = new byte[8192];
            for(int n; (n = in.read(buffer)) > 0; ) {
                sink.write(buffer, 0, n);
            }
        }
    }

    @Override
    void show() {
        // NEW_TASK lets the activity start from a non-Activity context such as the application.
        context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("slotId", slotId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
