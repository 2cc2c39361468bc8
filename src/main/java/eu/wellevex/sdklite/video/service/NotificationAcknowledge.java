package eu.wellevex.sdklite.video.service;

import lombok.Data;

@Data
public abstract class NotificationAcknowledge implements Runnable {

    private String data;

    public NotificationAcknowledge() {
    }


    @Override
    public void run() {
        // Passes whatever was last stored through setData, which may still be null if nothing was
        // set before the task runs.
        ack(data);
    }

    /**
     * Method that ensures the delivery of an event (notification).
     *
     * @param data (notification) to ack
     */
    public abstract void ack(String data);
}
