/*
 * Gives the lite video-identification screen two full-size SurfaceViews (a main video and a
 * picture-in-picture one) through its getters and builds a fresh VideoIDLiteService on each
 * getVideoIDService call. Both views are created before super.onCreate runs, so the getters
 * already return them while the base class's onCreate is running; before onCreate they return
 * null.
 */
package eu.wellevex.sdklite.video.ui;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;

import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.service.VideoIDLiteService;

public abstract class VideoLiteActivity extends VideoBaseActivity {

    private SurfaceView fullVideo;
    private SurfaceView pipVideo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        fullVideo = new SurfaceView(this);
        ViewGroup.LayoutParams lpFull = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullVideo.setLayoutParams(lpFull);
        pipVideo = new SurfaceView(this);
        ViewGroup.LayoutParams lpPip = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pipVideo.setLayoutParams(lpPip);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected VideoIDLiteService getVideoIDService() {
        // Falls back to VideoService.VIDEO_ID when no videoService was set.
        return new VideoIDLiteService(this, environment, docucmentType,
                videoService != null ? videoService : VideoService.VIDEO_ID,
                imageViewAux,
                restClient);
    }

    @Override
    public SurfaceView getFullVideo() {
        return fullVideo;
    }

    @Override
    public SurfaceView getPipVideo() {
        return pipVideo;
    }


}
