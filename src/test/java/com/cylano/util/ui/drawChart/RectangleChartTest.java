/*
 * Tests RectanglePaintTool.drawnRectangChart and the painting of its bars on a RectangleChart.
 * drawnRectangChart turns a total, a used value, a percentage and a width into a background bar
 * and a front bar. The bars are stored on the chart under RectangleChart.KEY and painted through a
 * hand-made paint event, whose GC draws into a 220 by 22 image. The pixels of that image's bottom
 * row show which colour each bar left.
 */
package com.cylano.util.ui.drawChart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The bars of the chart, and their painting. */
public class RectangleChartTest {

	@Test
	public void buildsAndPaintsTheBars() {
		RectanglePaintTool tool = new RectanglePaintTool();
		// A small nonzero value still gets a visible front bar 2 wide, while a value of 0 gives a
		// width of 0.
		assertEquals(2, tool.drawnRectangChart("9", "1", "0.4%", 0)[1].getRange());
		assertEquals(0, tool.drawnRectangChart("9", "0", "0.0%", 0)[1].getRange());
		RectangleData[] bars = tool.drawnRectangChart("100", "40", "40.0%", 80);
		RectangleData back = bars[0], front = bars[1];
		// With a total of 100 and a value of 40, the back bar is 200 wide and green and the front
		// bar is 80 wide and red; categories 2 and 3 tell them apart.
		assertEquals(List.of(GraphPalette.RGB_GREEN, 200, 2, "100"),
				List.of(back.getColor().getRGB(), back.getRange(), back.getCategory(), back.getValue()));
		assertEquals(List.of(GraphPalette.RGB_RED, 80, 3, "40", "40.0%"), List.of(front.getColor().getRGB(),
				front.getRange(), front.getCategory(), front.getValue(), front.getEfficiencyValue()));

		Shell shell = new Shell();
		RectangleChart chart = new RectangleChart(shell, SWT.NONE);
		chart.setData(RectangleChart.KEY, new RectangleData[] { front, back }); // painted background first
		Image image = new Image(shell.getDisplay(), 220, 22);
		Event paint = new Event(); // a paint event: its GC is the sender's, and stays usable
		paint.widget = chart;
		paint.gc = new GC(image);
		tool.paintRectangleControl(new PaintEvent(paint));
		assertFalse(paint.gc.isDisposed());
		chart.paintControl(null, paint.gc);
		// The GC is disposed only after both paints are done, and the image data is read after
		// that.
		paint.gc.dispose();
		ImageData d = image.getImageData();
		// Row 21 is the image's bottom row: x 40 falls inside the 80-wide red bar, and x 190 falls
		// past it but inside the 200-wide green bar.
		assertEquals(GraphPalette.RGB_RED, d.palette.getRGB(d.getPixel(40, 21))); // below the text
		assertEquals(GraphPalette.RGB_GREEN, d.palette.getRGB(d.getPixel(190, 21)));
		image.dispose();
		shell.dispose();
	}
}
