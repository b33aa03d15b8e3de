/*
 * Opens the video URL in a MediaPlayer that prepares asynchronously, while the surface's callbacks
 * attach and detach the player's display as the surface comes and goes. Once preparation ends, the
 * surface is resized to the video and playback starts. The player is released when the activity is
 * destroyed.
 */
package info.regin.yesenglishstaff.album;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

import java.io.IOException;

/**
 * Plays a video of a video album: shows its title (ALBUM_TITLE) and plays its file (ALBUM_FILE,
 * under the server's Video folder, as the list's thumbnails read it) with a MediaPlayer on a
 * ResizeSurfaceView, sized to the video once it is prepared.
 */
public class VideoActitivy extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
    MediaPlayer mediaPlayer;
    ResizeSurfaceView surfaceView;
    View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        TextView title = findViewById(R.id.video_title);
        title.setText(getIntent().getStringExtra("ALBUM_TITLE"));
        container = findViewById(R.id.video_container);
        surfaceView = findViewById(R.id.video_surface);
        surfaceView.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        try {
            // A file name "a.mp4" gives image_url/Video/a.mp4.
            mediaPlayer.setDataSource(Global.image_url + "/Video/" + getIntent().getStringExtra("ALBUM_FILE"));
            // Returns at once; onPrepared runs when the stream is ready.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // After this the player is never prepared, so nothing plays.
            Toast.makeText(this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is set whenever a surface exists, whether that happens before or after
        // preparation ends.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Uses the container's size at this moment together with the video's own width and height.
        surfaceView.adjustSize(container.getWidth(), container.getHeight(), mp.getVideoWidth(), mp.getVideoHeight());
        mp.start();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }
}
