package com.bravovan.pile;

/*
One row of a list: a pile record, or a diameter (DiaID as name, DiaDesc as country, Depth as children).
 */
public class Actors1
{
	private String name, country, prod_qty, children, defimage, dob, time, drawing_ref, slump;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getProd_qty()
	{
		return prod_qty;
	}

	public void setProd_qty(String prod_qty)
	{
		this.prod_qty = prod_qty;
	}

	public String getChildren()
	{
		return children;
	}

	public void setChildren(String children)
	{
		this.children = children;
	}

	public String getDefimage()
	{
		return defimage;
	}

	public void setDefimage(String defimage)
	{
		this.defimage = defimage;
	}

	public String getDob()
	{
		return dob;
	}

	public void setDob(String dob)
	{
		this.dob = dob;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getDrawing_ref()
	{
		return drawing_ref;
	}

	public void setDrawing_ref(String drawing_ref)
	{
		this.drawing_ref = drawing_ref;
	}

	public String getSlump()
	{
		return slump;
	}

	public void setSlump(String slump)
	{
		this.slump = slump;
	}
}
