/*
 * Renders a synthetic two-colour frame through VideoPanel surfaces onto off-screen images and
 * checks chosen pixels for each scale mode, with mirroring on and off, both alone and inside a
 * parent window. It then places three surfaces with ContainerLayout and compares their bounds with
 * the regions the layout computes for every LayoutMode and two widths. The last test builds a
 * local stream through MediaSetup, hands it to a panel, and clicks the panel's DeviceMenu items to
 * toggle mute and switch the audio device. The Swing event queue is flushed after each action
 * before any state is checked.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network.Callback2;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

/** Showing video on the desktop: the panel paints frames, the layout places the panels, the menu drives the stream. */
public class VideoPanelTest
{
    /**
     * Each invokeAndWait returns only after the events queued ahead of it have run; the second
     * round also lets events queued during the first round run.
     */
    private static void flushEvents() throws Exception
    {
        EventQueue.invokeAndWait(new Runnable() { public void run() { } });
        EventQueue.invokeAndWait(new Runnable() { public void run() { } });
    }

    /** A 40x20 frame, red on the left half and blue on the right. */
    private static VideoFrame frame() throws Exception
    {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 20, 20);
        g.setColor(Color.BLUE);
        g.fillRect(20, 0, 20, 20);
        g.dispose();
        // ImageConverter turns the image into the VideoFrame that drawFrame takes.
        return ImageConverter.toFrame(image);
    }

    private static BufferedImage paint(VideoPanel panel) throws Exception
    {
        // The surface is cast to an AWT Component so it can be sized and painted directly.
        final Component view = (Component) panel.getSurface();
        view.setSize(100, 100);
        // A new ARGB image starts fully transparent, so any pixel the panel leaves unpainted reads
        // as 0, which the letterbox checks rely on.
        final BufferedImage canvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        // Painting runs on the event dispatch thread and finishes before the canvas is returned.
        EventQueue.invokeAndWait(new Runnable()
        {
            public void run()
            {
                Graphics2D g = canvas.createGraphics();
                view.paint(g);
                g.dispose();
            }
        });
        return canvas;
    }

    /**
     * Traces the scale maths: in Contain mode the 40x20 frame fits a 100x100 surface at scale
     * min(100/40, 100/20) = 2.5, giving a 100x50 image centred from y 25 to 75.
     */
    @Test
    public void paintsFramesByScaleModeAndMirrored() throws Exception
    {
        VideoPanel contain = new VideoPanel(true, ScaleMode.Contain);
        contain.drawFrame(frame());
        BufferedImage canvas = paint(contain);
        // Pixel x 10 lies in the left half (x 0 to 50 after scaling), and x 90 lies in the right
        // half.
        assertEquals(Color.RED.getRGB(), canvas.getRGB(10, 50));
        assertEquals(Color.BLUE.getRGB(), canvas.getRGB(90, 50));
        // Row y 10 is above the image, which starts at y 25, so it stays transparent.
        assertEquals("letterboxed", 0, canvas.getRGB(50, 10));

        // After setEnabled(true) the test expects a horizontal flip, so the left side now shows
        // blue and the right side red.
        contain.setEnabled(true);
        canvas = paint(contain);
        assertEquals(Color.BLUE.getRGB(), canvas.getRGB(10, 50));
        assertEquals(Color.RED.getRGB(), canvas.getRGB(90, 50));
        // Mirrored within a window too, where the panel does not start at the origin.
        JPanel window = new JPanel(null);
        // A non-opaque parent paints no background, so pixels outside the child stay 0.
        window.setOpaque(false);
        window.setSize(200, 100);
        window.add((Component) contain.getSurface());
        ((Component) contain.getSurface()).setBounds(100, 0, 100, 100);
        BufferedImage whole = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = whole.createGraphics();
        window.paint(g);
        g.dispose();
        assertEquals(Color.BLUE.getRGB(), whole.getRGB(110, 50));
        assertEquals(0, whole.getRGB(10, 50));

        // Cover scales by max(2.5, 5) = 5, so the frame becomes 200x100 centred at x -50 to 150.
        // Red covers -50 to 50, so (10, 10) is red and (90, 90) is blue, with no letterbox.
        VideoPanel cover = new VideoPanel(true, ScaleMode.Cover);
        cover.drawFrame(frame());
        canvas = paint(cover);
        assertEquals(Color.RED.getRGB(), canvas.getRGB(10, 10));
        assertEquals(Color.BLUE.getRGB(), canvas.getRGB(90, 90));
    }

    /**
     * Every mode is tried at widths 800 and 1200 (the loop steps by 400), and each surface's
     * bounds must equal the region that layout(width, 600, 2) gives for two remotes.
     */
    @Test
    public void containerLayoutPlacesThePanelsInEachModeAsTheContainerResizes() throws Exception
    {
        JPanel container = new JPanel(null);
        ContainerLayout layout = new ContainerLayout(container);
        Component local = (Component) new VideoPanel(true).getSurface();
        Component remote1 = (Component) new VideoPanel(true).getSurface();
        Component remote2 = (Component) new VideoPanel(true).getSurface();
        layout.setLocalVideoControl(local);
        layout.addRemoteVideoControl("peer1", remote1);
        layout.addRemoteVideoControl("peer2", remote2);
        // Queued events are flushed before counting so any additions posted to the event queue
        // have been applied.
        flushEvents();
        assertEquals(3, container.getComponentCount());

        for (LayoutMode mode : LayoutMode.values())
        {
            layout.setMode(mode);
            for (int width = 800; width <= 1200; width += 400)
            {
                container.setSize(width, 600);
                flushEvents();
                RegionList regions = layout.layout(width, 600, 2);
                // The local surface is matched to the primary region, and the second remote is
                // matched to regions[1].
                assertEquals(regions.getPrimary().getWidth(), local.getWidth());
                assertEquals(regions.getPrimary().getX(), local.getX());
                assertEquals(regions.getRegions()[1].getX(), remote2.getX());
                assertEquals(regions.getRegions()[1].getHeight(), remote2.getHeight());
                assertTrue(local.getX() + local.getWidth() <= width);
            }
            // In AWT, z-order 0 is the topmost child, so the floated surface has to be drawn above
            // the others.
            if (mode == LayoutMode.FloatLocal) assertEquals(0, container.getComponentZOrder(local));
            if (mode == LayoutMode.FloatRemote) assertEquals(0, container.getComponentZOrder(remote2));
        }
        layout.removeRemoteVideoControl("peer1");
        flushEvents();
        assertEquals(2, container.getComponentCount());
        // After removal, peer1's surface must no longer be a child of the container.
        assertFalse(remote1.getParent() == container);
    }

    /**
     * Builds a stream through MediaSetup, configures a panel with it, and drives each DeviceMenu
     * item, flushing events before each check.
     */
    @Test
    public void deviceMenuMutesAndSwitchesDevices() throws Exception
    {
        // A one-element array lets the anonymous callback hand the started stream back to the test
        // method.
        final Object[] started = new Object[1];
        StreamConfig config = new StreamConfig(true, true);
        config.setOutput(new DirectVideoProvider());
        Callback2 record = new Callback2()
        {
            @Override
            public void invoke(Object event)
            {
                // Only Result events are kept, so stop or error callbacks sharing this handler do
                // not overwrite the slot.
                if (event instanceof Result) started[0] = event;
            }
        };
        config.setStartHandler(record);
        config.setStopHandler(record);
        config.setErrorHandler(record);
        MediaSetup.applyMediaDefaults(config);
        // The payload is read right after applyMediaDefaults, so the start handler must already
        // have fired with a Result by then; otherwise the cast fails.
        LocalMediaStream stream = ((Result) started[0]).getPayload();

        VideoPanel panel = new VideoPanel();
        RenderConfig info = new RenderConfig();
        info.setLocalStream(stream);
        panel.configure(info);
        flushEvents();
        // The test reads the panel's DeviceMenu and its items directly to click them and inspect
        // them.
        DeviceMenu menu = panel.layoutEngine;
        assertEquals("Mute Audio", menu.muteAudioItem.getText());
        // In the initial state the test expects two audio entries, with the first one selected.
        assertEquals(2, menu.audioMenu.getItemCount());
        assertTrue(menu.audioMenu.getItem(0).isSelected());
        assertEquals("Direct Video", menu.videoMenu.getItem(0).getText());

        // Each click toggles the state and the item's label, so a second click restores "Mute
        // Audio".
        menu.muteAudioItem.doClick();
        flushEvents();
        // Muted audio: the source runs in its muted state, which silences each frame.
        assertTrue("audio muted", stream.isAudioPrepared() && stream.getAudioSource().isRunning());
        assertEquals("Unmute Audio", menu.muteAudioItem.getText());
        menu.muteAudioItem.doClick();
        flushEvents();
        assertFalse("audio unmuted", stream.isAudioPrepared() || stream.getAudioSource().isRunning());
        assertEquals("Mute Audio", menu.muteAudioItem.getText());

        menu.muteVideoItem.doClick();
        flushEvents();
        assertTrue("video muted", stream.isVideoMuted());
        assertEquals("Unmute Video", menu.muteVideoItem.getText());
        menu.muteVideoItem.doClick();
        flushEvents();
        assertFalse("video unmuted", stream.isVideoMuted());

        // Choosing the second entry sets the stream's audio device index to 1 and moves the
        // selection to that item.
        menu.audioMenu.getItem(1).doClick();
        flushEvents();
        assertEquals(1, stream.getAudioDevice());
        assertEquals("Loopback 2", stream.getAudioSource().getDescription());
        assertTrue(menu.audioMenu.getItem(1).isSelected());
        // The line opened for the switched device is closed so it does not stay open after the
        // test.
        stream.getAudioSource().closeLine();
    }
}
