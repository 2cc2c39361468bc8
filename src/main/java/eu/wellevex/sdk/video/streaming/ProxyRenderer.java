/*
 * Forwards each video frame to a sink that can be swapped, and drops frames while no sink is set.
 * Both methods lock the instance, so once setTarget returns, no frame reaches the old sink.
 */
package eu.wellevex.sdk.video.streaming;

import org.webrtc.Logging;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import lombok.Data;

@SuppressWarnings("ResultOfMethodCallIgnored")
@Data
public class ProxyRenderer implements VideoSink
{
    private VideoSink target;
    private static final String TAG = ProxyRenderer.class.getCanonicalName();

    @Override
    synchronized public void onFrame(VideoFrame frame)
    {
        if (target == null)
        {
            Logging.d(TAG, "Dropping frame in proxy because target is null.");
            return;
        }

        target.onFrame(frame);
    }

    synchronized public void setTarget(VideoSink target)
    {
        this.target = target;
    }
}
