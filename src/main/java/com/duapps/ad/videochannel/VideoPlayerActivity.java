/*
 * Plays the download channel's saved video full screen: onCreate looks the channel up by the slot
 * id extra and reports the start, completion sets the reward, a tap reports a click and opens the
 * ad's link, and destroying the screen reports the close.
 */
package com.duapps.ad.videochannel;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * 视频播放页 of the download channel
 */
public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    private DownloadVideoChannel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs that slot's DownloadVideoChannel to have filled, since its video file is read
        // straight after.
        channel = (DownloadVideoChannel) VideoCacheManager.getInstance().channelMap
                .get(VideoCacheManager.makeKey(getIntent().getIntExtra("slotId", 0), "download"));
        VideoView videoView = new VideoView(this);
        videoView.setVideoPath(channel.video.getPath());
        videoView.setOnCompletionListener(this);
        videoView.setOnClickListener(this);
        setContentView(videoView);
        videoView.start();
        channel.onStarted();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        channel.rewarded = true;
    }

    @Override
    public void onClick(View view) {
        channel.onClicked();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channel.link)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the play even if the user leaves early; then rewarded stays false.
        channel.onClosed();
    }
}
