package com.cylano.util.ui.drawChart;

import java.util.Arrays;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Builds the two-bar data for a chart and paints bar arrays, each bar drawn from the left edge.
 */
public class RectanglePaintTool
{
	
	/**
	 * Creates the rectangle data for a chart.
	 * 
	 * @param maxValue
	 *            the value shown by the background rectangle
	 * @param value
	 *            the value that is being represented by the chart
	 * @param efficiencyValue
	 *            the efficiency value, as a percentage or formatted number
	 * @param range
	 *            the width of the foreground rectangle in pixels
	 * @return the background and foreground rectangle data
	 */
	public RectangleData[] drawnRectangChart(String maxValue, String value, String efficiencyValue, int range)
	{

		// Index 0 is the background bar and index 1 the foreground bar; only category 3, the
		// foreground, gets its text drawn.
		RectangleData[] rectangles = new RectangleData[2];
		
		// set the background Rectangle data
		rectangles[0] = new RectangleData();
		rectangles[0].setColor(new Color(null, GraphPalette.RGB_GREEN));
		rectangles[0].setRange(200);
		rectangles[0].setCategory(2);
		rectangles[0].setValue(maxValue);

		// locate the decimal point or percent sign
		int i = efficiencyValue.indexOf(".");
		if (i == -1)
        {
			i = efficiencyValue.indexOf("%");
		}
		if (i == -1 || i == 0)
        {
			i = efficiencyValue.length();
		}

		// set the foreground Rectangle data
		rectangles[1] = new RectangleData();
		rectangles[1].setColor(new Color(null, GraphPalette.RGB_RED));
		// give a small non-zero efficiency a minimum visible width
		if ((range < 2) && !efficiencyValue.equalsIgnoreCase("0.0%"))
        {
			rectangles[1].setRange(2);
		}
		else
        {
			// Only the exact text "0.0%", ignoring case, keeps a range below 2; for example, range
			// 0 with "1.5%" draws 2 pixels wide, while range 0 with "0.0%" draws nothing.
			rectangles[1].setRange(range);
		}
		rectangles[1].setCategory(3);
		rectangles[1].setValue(value);
		rectangles[1].setEfficiencyValue(efficiencyValue);

		return rectangles;
	}

	/**
	 * Paints the <code>RectangleChart</code> given set of Rectangle objects.
	 * 
	 * @param e
	 *            the paint control event
	 */
	public void paintRectangleControl(PaintEvent e)
    {
		// Entry point for a paint listener; it sorts the stored array in place before painting, as
		// RectangleChart does.
		Object data = e.widget.getData(RectangleChart.KEY);
		if (data instanceof RectangleData[])
        {
			Arrays.sort((RectangleData[]) data);
			RectangleData[] rectangles = (RectangleData[]) data;
			paintControlDo(rectangles, e.gc);
		}
	}
	
	
	/**
	 * Bars are drawn in the given order, each starting at x 0, so a later bar paints over an
	 * earlier one; this method does not sort.
	 */
	public void paintControlDo(RectangleData[] rectangles, GC gc)
    {
		// draw one bar per RectangleData, its width given by the range
		for (RectangleData rectangle : rectangles)
        {
			gc.setBackground(rectangle.getColor());
			// Entries with a null or empty value draw nothing.
			if ((rectangle != null) && (rectangle.getValue() != null) && (rectangle.getValue().length() > 0))
            {
				float range = rectangle.getRange();
				String resultValue = rectangle.getValue();
				if (rectangle.getEfficiencyValue() != null)
                {
					// The efficiency text follows the value in brackets, for example "120(45.5%)".
					resultValue += "(" + rectangle.getEfficiencyValue() + ")";
					// drawText fills behind the text with the background colour, so the padding
					// widens the grey label band.
					resultValue += "                   ";
				}
				int maxHeight = 22;
				// Every bar is 22 pixels high, and its width is the range in pixels.
				gc.fillRectangle(0, 0, Math.round(range), maxHeight);
				// display effciency value on foreground Rectangle object
				if (rectangle.getCategory() == 3)
                {
					// The label is drawn only on the foreground bar, over a light grey background.
					gc.setBackground(new Color(null, GraphPalette.RGB_LIGHT_GREY));
					gc.drawText(resultValue, 0, 0);
				}
			}
		}
	}

}
