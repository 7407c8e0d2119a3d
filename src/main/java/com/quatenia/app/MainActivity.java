/*
 * Shows a channel screen whose stream address, colours, links and host text all arrive as string
 * extras in the launching intent. onCreate copies the extras into fields and paints the views. The
 * click handlers later read those same fields, so they rely on onCreate having run first. Playing
 * opens PlayerActivity with the stream URL as the intent data, and the social buttons try the
 * native app first, then fall back to a web page.
 */
package com.quatenia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatenia.app.exoplayer.PlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.UUID;

public class MainActivity extends AppCompatActivity  {

    /**
     * Values copied from the intent extras in onCreate; each is null when its extra is absent.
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

    /**
     * Fixed player options that buildIntent packs into the player intent, so every intent carries
     * the same settings.
     */
    public final String name = "";
    public final boolean preferExtensionDecoders = false;
    public final UUID drmSchemeUuid = null;
    public final String drmLicenseUrl = "";
    public final String[] drmKeyRequestProperties = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();

        // These key names must match the ones put by the launching activity, or getString yields
        // null.
        sourceUrl= bundle.getString("sourceUrl");
        play_button_color= bundle.getString("play_button_color");
        web_page= bundle.getString("web_page");
        facebook_page_id= bundle.getString("facebook_page_id");
        facebook_page_name= bundle.getString("facebook_page_name");
        twitter_page= bundle.getString("twitter_page");
        string_color= bundle.getString("string_color");
        layout_color= bundle.getString("layout_color");
        hosted_by= bundle.getString("hosted_by");

        RelativeLayout player_back = (RelativeLayout) findViewById(R.id.player_back);
        // The background is set from the radius resource and then cast to GradientDrawable, which
        // holds only while that resource is a shape drawable; recolouring it keeps its shape
        // instead of replacing it with a flat colour.
        player_back.setBackgroundResource(R.drawable.radius);
        GradientDrawable drawable = (GradientDrawable) player_back.getBackground();
        // Colour strings arrive without the hash sign, so it is prefixed here: "FF5722" becomes
        // "#FF5722", and parseColor accepts only six or eight hex digits after it.
        drawable.setColor(Color.parseColor("#"+play_button_color));


        LinearLayout logo_back = (LinearLayout) findViewById(R.id.firstPanel);
        logo_back.setBackgroundColor(Color.parseColor("#"+layout_color));

        ImageView channel_logo = (ImageView) findViewById(R.id.channel_logo);
        Picasso.with(this)
                .load(R.drawable.channel_logo)
                .fit()
                .centerInside()
                .into(channel_logo);

        TextView txtBrowser = (TextView) findViewById(R.id.txtBrowser);
        TextView txtTwitter = (TextView) findViewById(R.id.txtTwitter);

        txtBrowser.setText(web_page);
        txtBrowser.setTextColor(Color.parseColor("#"+string_color));
        txtTwitter.setText(twitter_page);
        txtTwitter.setTextColor(Color.parseColor("#"+string_color));

        TextView txtHostedBy = (TextView) findViewById(R.id.txt_hosted_by);
        txtHostedBy.setText(hosted_by);

    }

    public void getPlayer(View view) {

        startActivity(buildIntent(this));
    }

    public Intent buildIntent(Context context) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("prefer_extension_decoders", preferExtensionDecoders);
        // DRM extras are added only when a scheme UUID is set.
        if (drmSchemeUuid != null) {
            intent.putExtra("drm_scheme_uuid", drmSchemeUuid.toString());
            intent.putExtra("drm_license_url", drmLicenseUrl);
            intent.putExtra("drm_key_request_properties", drmKeyRequestProperties);
        }
        // The stream URL travels as the intent's data URI, together with a custom view action.
        return intent.setData(Uri.parse(sourceUrl))
                .setAction("com.google.android.exoplayer.demo.action.VIEW");
    }


    public void goWebPage(View view){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(web_page));
        startActivity(browserIntent);
    }

    public void goFacebookPage(View view){

        // startActivity throws ActivityNotFoundException when no app handles the fb scheme, which
        // sends control to the catch.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+facebook_page_id));
            startActivity(intent);
        }
        catch (Exception e) {
            // Facebook app not available: open the page in a browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+facebook_page_name)));
        }

    }

    public void goTwitterPage(View view){
        try {
            // The screen name is appended as it is; the web fallback uses the same value as the
            // profile path.
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitter_page));
            startActivity(twitterIntent);
        }catch (Exception e) {
            // Twitter app not available: open the profile in a browser
            Intent webTwitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"+twitter_page));
            startActivity(webTwitterIntent);

        }


    }

}
