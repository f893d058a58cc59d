/*
 * Tests how the container layout places the local view and the remote views on a 1000 × 600
 * canvas. assertTiles checks that the regions tile the canvas exactly. Float mode tiles the remote
 * views under a local view in a corner, and inline mode makes the local view one cell of the grid.
 * The last test checks that the update listener still fires after a bulk add that fails.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network.Callback2;

import java.awt.EventQueue;

import javax.swing.JPanel;

import org.junit.Test;

public class LayoutTest
{
    /**
     * Strict comparisons on both axes, so rectangles that only share an edge do not count as
     * overlapping.
     */
    private static boolean overlap(Bounds a, Bounds b)
    {
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
            && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }

    /** The regions lie inside the canvas, do not overlap, and cover all of it. */
    private static void assertTiles(Bounds[] regions, int width, int height)
    {
        int area = 0;
        for (int i = 0; i < regions.length; i++)
        {
            Bounds region = regions[i];
            assertTrue(region.getX() >= 0 && region.getY() >= 0);
            assertTrue(region.getX() + region.getWidth() <= width && region.getY() + region.getHeight() <= height);
            area += region.getWidth() * region.getHeight();
            for (int j = 0; j < i; j++)
            {
                assertFalse(overlap(region, regions[j]));
            }
        }
        // No region overlaps another and each lies inside the canvas, so an area sum equal to the
        // canvas proves they cover all of it.
        assertEquals(width * height, area);
    }

    @Test
    public void floatLocalTilesRemoteViewsUnderACornerView()
    {
        BaseLayoutManager layout = new ContainerLayout(new JPanel(), LayoutConfig.createDefault());
        for (int count = 1; count <= 5; count++)
        {
            RegionList regions = layout.layout(1000, 600, count);
            assertEquals(count, regions.getRegions().length);
            assertTiles(regions.getRegions(), 1000, 600);
            Bounds local = regions.getPrimary();
            // The floating local view is a quarter of each side (250 × 150) and ends 10 px from
            // the right and bottom edges; it sits over the remote tiles, so it is left out of the
            // tiling check.
            assertEquals(250, local.getWidth());
            assertEquals(150, local.getHeight());
            assertEquals(990, local.getX() + local.getWidth());
            assertEquals(590, local.getY() + local.getHeight());
        }
    }

    @Test
    public void inlineGivesTheLocalViewACellOfTheGrid()
    {
        LayoutConfig config = LayoutConfig.createDefault();
        config.setMode(LayoutMode.Inline);
        BaseLayoutManager layout = new ContainerLayout(new JPanel(), config);
        for (int count = 1; count <= 5; count++)
        {
            RegionList regions = layout.layout(1000, 600, count);
            // In inline mode the local view is one more cell, so it joins the remote regions in
            // the tiling check.
            Bounds[] cells = new Bounds[count + 1];
            System.arraycopy(regions.getRegions(), 0, cells, 0, count);
            cells[count] = regions.getPrimary();
            assertTiles(cells, 1000, 600);
        }
    }

    @Test
    public void inlineAnchoredOnAnEdgeTakesTheMiddleCellOfThatEdge()
    {
        LayoutConfig config = LayoutConfig.createDefault();
        config.setMode(LayoutMode.Inline);
        config.setAnchor(Anchor.Left);
        RegionList regions = new ContainerLayout(new JPanel(), config).layout(1000, 600, 1);
        // Anchored left with one remote view, the local view starts at x 0, and the two regions
        // together fill the canvas.
        assertEquals(0, regions.getPrimary().getX());
        assertTiles(new Bounds[] {regions.getPrimary(), regions.getRegions()[0]}, 1000, 600);
    }

    @Test
    public void noRemoteViewsGivesTheLocalViewTheWholeCanvas()
    {
        RegionList regions = new ContainerLayout(new JPanel(), LayoutConfig.createDefault()).layout(1000, 600, 0);
        assertEquals(0, regions.getRegions().length);
        assertEquals(1000, regions.getPrimary().getWidth());
        assertEquals(600, regions.getPrimary().getHeight());
    }

    @Test
    public void anAddAfterAFailedBulkAddStillUpdatesTheLayout() throws Exception
    {
        BaseLayoutManager layout = new ContainerLayout(new JPanel(), LayoutConfig.createDefault());
        final int[] updates = new int[1];
        layout.setOnUpdateListener(new Callback2()
        {
            @Override
            public void invoke(Object event)
            {
                updates[0]++;
            }
        });
        // The second name is null, so this bulk add fails.
        layout.addRemoteVideoControls(new String[] {"first", null}, new Object[] {new JPanel(), new JPanel()});
        layout.addRemoteVideoControl("second", new JPanel());
        // An empty task run with invokeAndWait returns only after the events queued before it have
        // run, so any update posted to the AWT queue is counted.
        EventQueue.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });
        // After the failed bulk add and the single add, exactly one update must have fired.
        assertEquals(1, updates[0]);
    }
}
