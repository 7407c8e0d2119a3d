package com.quatenia.app.exoplayer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.quatenia.app.AppTest;
import com.quatenia.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void playOpensPlayerThatReadiesTheStream() throws Exception {
        Intent intent = AppTest.click(AppTest.start(), R.id.player_back);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppTest.channel().getStringExtra("sourceUrl"), intent.getDataString());
        HttpServer server = ConfigServer.start("stubs/www");
        try {
            Player player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get().player;
            // Player states go IDLE 1, BUFFERING 2, READY 3, ENDED 4, so >= also stops the wait if
            // playback has already ended.
            AppTest.idleUntil(() -> player.getPlaybackState() >= Player.STATE_READY);
            // The duration is in milliseconds and is known only once the media is prepared, which
            // is why the test waits first.
            assertEquals(500, player.getDuration());
        } finally {
            // Stopped in finally so a failed assertion still frees the fixed port for other tests.
            server.stop(0);
        }
    }
}
