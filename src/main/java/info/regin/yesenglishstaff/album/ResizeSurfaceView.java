package info.regin.yesenglishstaff.album;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Display a surfaceView resized to any aspect ratio
 * Add it margin space around the video to show the surface and not overlap
 */
public class ResizeSurfaceView extends SurfaceView{

    /** Margin to prevent the video from touching the borders of the display*/
    private static final int MARGIN_DP = 0;

    /**
     * Constructor when calling from XML code<br>
     * Use {@link #adjustSize(int, int, int, int) adjustSize} to set the size
     * @param context
     */
    public ResizeSurfaceView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Constructor when calling from Java code<br>
     * Use {@link #adjustSize(int, int, int, int) adjustSize} to set the size
     * @param context
     */
    public ResizeSurfaceView(Context context) {
        super(context);
    }

    /**
     * Changes the aspect ratio to match the dimensions of the video and then change the size
     * of the view to be resized to the container size
     *
     * @param containerWidth The width size of the container that will display the view
     * @param containerHeight The height size of the container that will display the view
     * @param videoWidth The video width
     * @param videoHeight The video height
     */
    public void adjustSize(int containerWidth, int containerHeight, int videoWidth, int videoHeight){
        // Zero or negative video sizes leave the view untouched and do not make it visible, which
        // also avoids dividing by zero below.
        if((videoWidth > 0) && (videoHeight> 0)){
            ViewGroup.LayoutParams lp = this.getLayoutParams();

            /* Get the size of the display. */
            DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
            int displayWidth = dm.widthPixels;
            int displayHeight = dm.heightPixels;

            /* Get the display margin in pixels, defined in DP in MARGIN_DP */
            final float SCALE_MARGIN = this.getContext().getResources().getDisplayMetrics().density;
            // MARGIN_DP is 0, so margin is 0 on every density and the full display height is used.
            int margin = (int) (MARGIN_DP * SCALE_MARGIN);

            float videoProportion;

            // Portrait uses width/height, landscape height/width; every formula below depends on
            // which ratio is held. Example: 1920x1080 video gives about 1.78 in portrait and
            // 0.5625 in landscape.
            if(displayWidth < displayHeight) {
                videoProportion = (float) videoWidth / (float) videoHeight;
            }else{
                videoProportion = (float) videoHeight / (float) videoWidth;
            }

            if(displayWidth < displayHeight) {
                if (videoWidth > videoHeight) {
                    // Landscape video in portrait: fit to the width unless the resulting height
                    // would exceed the container, then fit to the height. Example: width 1080 /
                    // 1.78 gives about 607 high.
                    if((float) containerWidth / videoProportion > (float) containerHeight){
                        lp.height = containerHeight;
                        lp.width = (int) ((float) containerHeight * videoProportion);
                    }else{
                        lp.height = (int) ((float) containerWidth / videoProportion);
                        lp.width = containerWidth;
                    }
                } else if ( videoWidth <= videoHeight ) {
                    // Portrait or square video: fit to the container height unless the width would
                    // overflow.
                    if (videoProportion * (float) containerHeight > (float) containerWidth ) {
                        lp.height = (int) ((float) containerWidth / videoProportion);
                        lp.width = containerWidth;
                    } else {
                        lp.height = containerHeight;
                        lp.width = (int) ((float) containerHeight * videoProportion);
                    }
                }
            }else if(displayWidth > displayHeight){
                if(videoWidth > videoHeight){
                    // Here the width-fitted height is compared with the display height, not the
                    // container.
                    if ((float) displayWidth * videoProportion > (float) (displayHeight - margin)) {
                        lp.height = displayHeight - margin;
                        lp.width = (int) ((float) lp.height / videoProportion);
                    } else {
                        lp.height = (int) ((float) displayWidth * videoProportion);
                        lp.width = displayWidth;
                    }

                }else if(videoWidth < videoHeight){
                    // Height fills the display minus margin; width follows from the height/width
                    // ratio.
                    lp.width = (int)((displayHeight - margin) / videoProportion);
                    lp.height = displayHeight - margin;
                }
                else {
                    lp.height = displayHeight - margin;
                    lp.width = lp.height;
                }
            }

            this.setLayoutParams(lp); /* Apply the new size */

            // The buffer keeps the video's own resolution; the layout size above only scales how
            // it is displayed.
            this.getHolder().setFixedSize(videoWidth, videoHeight); /* Set the video resolution */
            this.setVisibility(SurfaceView.VISIBLE);
        }
    }
}
