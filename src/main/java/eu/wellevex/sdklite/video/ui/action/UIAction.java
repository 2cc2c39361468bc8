/*
 * run calls uiRun only while not consumed; once it has run, or cancel was called, later run calls
 * do nothing.
 */
package eu.wellevex.sdklite.video.ui.action;

public abstract class UIAction implements Runnable {

    protected volatile boolean consumed = false;

    @Override
    public void run() {
        if (!consumed) {
            uiRun();
            consumed = true;
        }
    }

    protected abstract void uiRun();

    /**
     * Method to cancel the behaviour of this runnable.
     */
    public void cancel() {
        consumed = true;
    }

}
