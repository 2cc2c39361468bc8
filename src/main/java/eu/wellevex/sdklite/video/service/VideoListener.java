package eu.wellevex.sdklite.video.service;

import eu.wellevex.sdklite.video.contract.control.Phase;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;

/**
 * Callbacks for one video session; per the docs, onPhaseFinished for a phase comes before
 * onPhaseStarting of the next, and the capture Runnables are handed to the implementer to fire
 * when the system decides.
 */
public interface VideoListener {

    /**
     * Method fired when the user interaction have started.
     * It might be an auditing event.
     */
    void onStarting();

    /**
     * Method fired when the user interaction have started.
     * It might be an auditing event.
     *
     * @param quad
     */
    void onStarted(Quad quad);

    /**
     * Method fired when the current {@link Phase} will start.
     * It might be an auditing event.
     *
     * @param phase   to run.
     * @param startCapture a {@link Runnable} to be fired when the system decides to start capturing the content.
     */
    void onPhaseStarting(Phase phase, Runnable startCapture);

    /**
     * Method fired when our system have start to detect some content.
     *
     * @param phase
     */
    void onPhaseStarted(Phase phase);

    /**
     * Method fired when the current {@link Phase} is finished, and previous to the {@link #onPhaseStarting(Phase, Runnable)}
     * of the next phase.
     *
     * @param phase       The {@link Phase} that ends.
     * @param stopCapture a {@link Runnable} to be fired when the system decides to stop capturing the content,
     *                    and the new values of {@link #onDetection(Phase, Quad)} are settled.
     */
    void onPhaseFinished(Phase phase, Runnable stopCapture);


    /**
     * Method fired when the user interaction have ended.
     * It might be a transaction-ends event.
     *
     * @param sessionId
     */
    void onCompleted(String sessionId);

    /**
     * Method fired when there is any type of error while validating the interaction.
     *
     * @param errorCode    The error code
     * @param errorMessage The error description.
     */
    void onError(String errorCode, String errorMessage);

    /**
     * Method fired every time either if a face, or document is detected.
     *
     * @param phase The phase within the detection occurs.
     * @param quad  The bounds of the aforementioned detected element.
     */

    void onDetection(Phase phase, Quad quad);

    /**
     * Method fired when the interaction with the agent is starting.
     */
    void onAgentConnecting();

    /**
     * Method fired when the interaction with the agent have started.
     */
    void onAgentConnected();

    /**
     * Method fired when there is a notification
     */
    void onNotification(Notification notification);


}
