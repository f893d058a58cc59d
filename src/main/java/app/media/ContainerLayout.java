/*
 * Lays out AWT video components inside one Container. The constructor registers itself as a
 * component listener, so each resize calls notifyLayoutChanged. beforeLayout asks the base layout
 * for regions sized to the container and applies them to the local and remote components. Adding
 * and removing controls go straight to the container, while addControl wraps its action in a
 * ForwardEventTask so it runs on the AWT event thread.
 */
package app.media;

import app.network.CompositeHandler;
import app.network.Log2;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class ContainerLayout extends BaseLayoutManager implements ComponentListener {

    private Container container;

    public Container getContainer() {
        return container;
    }

    public ContainerLayout(Container container) {
        this(container, null);
    }

    public ContainerLayout(Container container, LayoutConfig settings) {
        super(settings);
        this.container = container;
        container.addComponentListener(this);
    }

    @Override
    public void onControlAdded(Object control) {
        container.add((Component) control);
    }

    @Override
    public void onControlRemoved(Object control) {
        container.remove((Component) control);
    }

    @Override
    public void addControl(CompositeHandler action, Object arg1, Object arg2) {
        runOnEventThread(new ForwardEventTask(this, action, arg1, arg2));
    }

    /**
     * Runs the task at once when already on the event dispatch thread, otherwise queues it, so the
     * action always executes on that thread.
     */
    private void runOnEventThread(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }

    @Override
    public void beforeLayout() {
        Component localControl = (Component) getLocalControl();
        Object[] remoteControls = new Object[0];

        // A failure fetching remote controls is swallowed, leaving the empty array, so the layout
        // is computed for zero remote items.
        try {
            remoteControls = getAllRemoteVideoControls();
        } catch (Exception ignored) {
        }

        RegionList regions;

        try {
            regions = layout(container.getWidth(), container.getHeight(), remoteControls.length);
        } catch (Exception ex) {

            // On a layout failure no component is moved and invalidate is not reached.
            Log2.logFatal("Could not get layout.", ex);
            return;
        }

        Component control;

        if (localControl != null) {
            Bounds localRegion = regions.getPrimary();
            localControl.setBounds(localRegion.getX(), localRegion.getY(), localRegion.getWidth(), localRegion.getHeight());
            // In FloatLocal mode the local component goes to z-order 0, the front, so it paints
            // over the remote video.
            if (getMode() == LayoutMode.FloatLocal) {
                container.setComponentZOrder(localControl, 0);
            }
        }

        int i;
        Bounds[] remoteRegions = regions.getRegions();

        // remoteControls is indexed by region index, so the layout must return no more regions
        // than the remote count passed to it.
        for (i = 0; i < remoteRegions.length; i++) {
            Bounds remoteRegion = remoteRegions[i];
            control = (Component) remoteControls[i];
            control.setBounds(remoteRegion.getX(), remoteRegion.getY(), remoteRegion.getWidth(), remoteRegion.getHeight());
            // In FloatRemote mode each remote component is brought to the front in turn, so the
            // last one ends up on top.
            if (getMode() == LayoutMode.FloatRemote) {
                container.setComponentZOrder(control, 0);
            }
        }

        container.invalidate();

    }

    @Override
    public void componentHidden(ComponentEvent event) {
    }

    @Override
    public void componentMoved(ComponentEvent event) {
    }

    @Override
    public void componentShown(ComponentEvent event) {
    }

    @Override
    public void componentResized(ComponentEvent event) {
        // Only size changes trigger a relayout; hidden, moved and shown events are ignored.
        notifyLayoutChanged();
    }

}
