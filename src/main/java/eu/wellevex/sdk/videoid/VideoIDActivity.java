package eu.wellevex.sdk.videoid;

import android.os.Bundle;

import eu.wellevex.sdk.video.ui.VideoActivity;
import eu.wellevex.sdklite.video.contract.api.rest.VideoService;

public class VideoIDActivity extends VideoActivity {
    public static final String INTENT_DOCUMENT_TYPE = "eu.wellevex.sdk.videoid.INTENT_DOCUMENT_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The service and intent properties are set before super.onCreate so they are in place
        // when the base class creates the service.
        videoService = VideoService.VIDEO_ID;

        setIntentProperties();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setIntentProperties() {
        // If the extra is missing the document type is -1. This also holds when the intent
        // carries no extras at all.
        docucmentType = getIntent().getIntExtra(INTENT_DOCUMENT_TYPE, -1);

        super.setIntentProperties();
    }
}
