/*
 * Plays the URI carried as the launching intent's data in an ExoPlayer drawn on the layout's
 * surface view, starting on its own once prepared. The player is built in onCreate and released in
 * onDestroy, so those two steps must stay paired.
 */
package com.quatenia.app.exoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.quatenia.app.R;

/**
 * Plays the stream whose URL MainActivity.buildIntent passes as the intent data.
 */
public class PlayerActivity extends AppCompatActivity {

    /**
     * Package-private so PlayerActivityTest can read the built player straight from the activity.
     */
    SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // The extra defaults to false; true selects PREFER, where extension renderers come ahead
        // of the built-in ones, while ON still allows them but after the built-in ones.
        boolean preferExtensionDecoders = getIntent().getBooleanExtra("prefer_extension_decoders", false);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this)
                .setExtensionRendererMode(preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        player = new SimpleExoPlayer.Builder(this, renderersFactory).build();
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.surface_view));
        player.setMediaItem(MediaItem.fromUri(getIntent().getData()));
        // Set before prepare, so playback begins as soon as the player reaches the ready state,
        // with no further call.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
