package com.cylano.util.ui.drawChart;

import java.util.Arrays;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas whose bars come from a RectangleData array stored on it under KEY.
 */
public class RectangleChart extends Canvas
{
	
	/**
	 * The key under which the chart data is stored on the control
	 */
	public static final String KEY = "RectangleChart";

	public RectangleChart(Composite parent, int style)
	{
		super(parent, style);
	}
	
	/**
	 * Returns an array of RectangleData objects located as the control's data
	 * 
	 * @return an array of RectangleData objects
	 */
	private RectangleData[] getRectangleData()
	{
		Object data = getData(KEY);
		if (data instanceof RectangleData[])
		{
			// The sort is done in place, so the array stored on the control keeps the painted
			// order afterwards.
			Arrays.sort((RectangleData[]) data);
			return (RectangleData[]) data;
		}

		// Missing data, or data of any other type, gives an empty array, so nothing is painted.
		return new RectangleData[] {};
	}

	/**
	 * Paints the <code>RectangleChart</code> given set of Rectangle objects.
	 * 
	 * @param rectangles
	 *            the rectangles to paint, or <code>null</code> to use the
	 *            control's data
	 * @param gc
	 *            the graphics context, or <code>null</code> to create one on
	 *            this control (disposed after painting)
	 */
	public void paintControl(RectangleData[] rectangles, GC gc)
	{
		// A context created here is disposed after painting; a context passed in is left to the
		// caller.
		GC own = null;
		if(rectangles == null)
			rectangles = getRectangleData();
		if(gc == null)
			gc = own = new GC(this);
		new RectanglePaintTool().paintControlDo(rectangles, gc);
		if(own != null)
			own.dispose();
	}
	
}
