package com.cylano.util.ui.drawChart;

import java.util.Arrays;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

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

		RectangleData[] oils = new RectangleData[2];
		
		// set the background Rectangle data
		oils[0] = new RectangleData();
		oils[0].setColor(new Color(null, GraphPalette.RGB_GREEN));
		oils[0].setRange(200);
		oils[0].setCategory(2);
		oils[0].setValue(maxValue);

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
		oils[1] = new RectangleData();
		oils[1].setColor(new Color(null, GraphPalette.RGB_RED));
		// give a small non-zero efficiency a minimum visible width
		if ((range < 2) && !efficiencyValue.equalsIgnoreCase("0.0%"))
        {
			oils[1].setRange(2);
		}
		else
        {
			oils[1].setRange(range);
		}
		oils[1].setCategory(3);
		oils[1].setValue(value);
		oils[1].setEfficiencyValue(efficiencyValue);

		return oils;
	}

	/**
	 * Paints the <code>RectangleChart</code> given set of Rectangle objects.
	 * 
	 * @param e
	 *            the paint control event
	 */
	public void paintRectangleControl(PaintEvent e)
    {
		Object data = e.widget.getData("RectangleChart");
		if (data instanceof RectangleData[])
        {
			Arrays.sort((RectangleData[]) data);
			RectangleData[] oils = (RectangleData[]) data;
			GC gc = e.gc;
			paintControlDo(oils, gc);
		}
	}
	
	
	public void paintControlDo(RectangleData[] oils, GC gc)
    {
		// draw one bar per RectangleData, its width given by the range
		for (RectangleData oil : oils)
        {
			gc.setBackground(oil.getColor());
			if ((oil != null) && (oil.getValue() != null) && (oil.getValue().length() > 0))
            {
				float range = oil.getRange();
				String resultValue = oil.getValue();
				if (oil.getEfficiencyValue() != null)
                {
					resultValue += "(" + oil.getEfficiencyValue() + ")";
					resultValue += "                   ";
				}
				int maxHeight = 22;
				gc.fillRectangle(0, 0, Math.round(range), maxHeight);
				// display effciency value on foreground Rectangle object
				if (oil.getCategory() == 3)
                {
					gc.setBackground(new Color(null, GraphPalette.RGB_LIGHT_GREY));
					gc.drawText(resultValue, Math.round(0.0f), 0);
				}
			}
		}
		gc.dispose();
	}

}
