package com.cylano.util.ui.drawChart;

import org.eclipse.swt.graphics.Color;

/**
 * One bar of a RectangleChart: category 2 is the background bar, 3 the foreground bar with its text.
 * Sorted by category, so that the background is painted first.
 */
public class RectangleData implements Comparable<RectangleData>
{
	private Color color;
	private int range;
	private int category;
	private String value;
	private String efficiencyValue;

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public int getRange()
	{
		return range;
	}

	public void setRange(int range)
	{
		this.range = range;
	}

	public int getCategory()
	{
		return category;
	}

	public void setCategory(int category)
	{
		this.category = category;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getEfficiencyValue()
	{
		return efficiencyValue;
	}

	public void setEfficiencyValue(String efficiencyValue)
	{
		this.efficiencyValue = efficiencyValue;
	}

	@Override
	public int compareTo(RectangleData other)
	{
		return Integer.compare(category, other.category);
	}
}
