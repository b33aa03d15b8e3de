package info.regin.yesenglishstaff.manage_youtube_video;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the video player host, which is not rebuilt here: plays the YouTube video whose id
 * comes in the extra "youTubeID" (the link's part after "=") in a WebView on its embed page.
 */
public class YouTube_SingleVideo extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // The embed page plays through JavaScript; with it off, the WebView shows no player.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // The id is appended without encoding. A missing extra makes the path end in the text
        // "null".
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youTubeID"));
    }
}
