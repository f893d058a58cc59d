/*
 * Runs bindCall for a RenderConfig on the event thread, skipping it when the panel was built
 * without a layout engine.
 */
package app.media;

class PanelUpdateTask implements Runnable {
    final VideoPanel panel;
    final RenderConfig callInfo;

    PanelUpdateTask(VideoPanel panel, RenderConfig callInfo) {
        this.panel = panel;
        this.callInfo = callInfo;
    }

    @Override
    public void run() {
        if (panel.layoutEngine != null) {
            panel.bindCall(callInfo);
        }
    }
}
