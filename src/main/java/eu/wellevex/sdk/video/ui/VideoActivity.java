/*
 * Abstract activity that creates two WebRTC SurfaceViewRenderer views and returns them to the base
 * activity through getFullVideo and getPipVideo. One renderer fills its parent and the other spans
 * the full width with wrapped height. The VideoIDService it builds uses VIDEO_ID when no video
 * service has been set.
 */
package eu.wellevex.sdk.video.ui;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;

import eu.wellevex.sdk.video.service.VideoIDService;
import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.ui.VideoBaseActivity;

import org.webrtc.SurfaceViewRenderer;

public abstract class VideoActivity extends VideoBaseActivity {

    private SurfaceViewRenderer fullVideo;
    private SurfaceViewRenderer pipVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullVideo = new SurfaceViewRenderer(this);
        fullVideo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pipVideo = new SurfaceViewRenderer(this);
        pipVideo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The renderers are built before super.onCreate, so any call to getFullVideo or
        // getPipVideo made during the base onCreate returns them rather than null.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected VideoIDService getVideoIDService() {
        return new VideoIDService(this, environment, docucmentType, videoService != null ? videoService : VideoService.VIDEO_ID, imageViewAux, restClient);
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
