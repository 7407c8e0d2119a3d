/*
 * Fetches a JSON channel configuration from the URL in the config_url string resource, forwards
 * its nine string fields as extras to MainActivity, and then closes itself. The request is
 * asynchronous, so onCreate returns at once. The splash layout stays up until the callback either
 * reports a failure and finishes, or launches the channel screen.
 */
package com.quatenia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class SplashActivity extends AppCompatActivity {

    /**
     * These hold the parsed values only between reading the JSON and packing them into the intent.
     */
    String sourceUrl;
    String play_button_color;
    String web_page;
    String facebook_page_id;
    String facebook_page_name;
    String twitter_page;
    String string_color;
    String layout_color;
    String hosted_by;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getChannelDetail();

    }

    public void getChannelDetail(){

        // Ion runs the request in the background and hands either the parsed object or an
        // exception to onCompleted.
        Ion.with(this)
                .load(getString(R.string.config_url))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // After a network or parse failure there is nothing to show, so the user
                        // is told and the splash closes without starting MainActivity; the return
                        // skips the parsing below.
                        if (e != null || result == null) {
                            Toast.makeText(SplashActivity.this, "Could not load the channel", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }

                        // Each of the nine keys must be present and must hold a string.
                        sourceUrl=result.get("source_url").getAsString();
                        layout_color=result.get("layout_color").getAsString();
                        play_button_color=result.get("play_button_color").getAsString();
                        web_page=result.get("web_page").getAsString();
                        facebook_page_id=result.get("facebook_page_id").getAsString();
                        facebook_page_name=result.get("facebook_page_name").getAsString();
                        twitter_page=result.get("twitter_page").getAsString();
                        string_color=result.get("string_color").getAsString();
                        hosted_by=result.get("hosted_by").getAsString();


                        Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                        // These extra names must match the keys MainActivity reads.
                        intent.putExtra("sourceUrl",sourceUrl);
                        intent.putExtra("layout_color",layout_color);
                        intent.putExtra("play_button_color",play_button_color);
                        intent.putExtra("web_page",web_page);
                        intent.putExtra("facebook_page_id",facebook_page_id);
                        intent.putExtra("facebook_page_name",facebook_page_name);
                        intent.putExtra("twitter_page",twitter_page);
                        intent.putExtra("string_color",string_color);
                        intent.putExtra("hosted_by",hosted_by);
                        // CLEAR_TOP removes any activities above an existing MainActivity, and
                        // finish drops the splash so the back button does not return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }
                });
    }
}
