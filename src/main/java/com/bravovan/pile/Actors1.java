/*
 * Holds one row's values as plain strings, each read and written through its own getter and setter
 * with no checks or conversion, so a null or a number that does not parse passes through unchanged
 * to whatever shows it.
 */
package com.bravovan.pile;

/*
One row of a list: a pile record, or a diameter (DiaID as name, DiaDesc as dia_desc, Depth as children).
 */
public class Actors1
{
	/**
	 * All fields start null, and depths stay text, so any value fits, including a range such as
	 * 10-12.
	 */
	private String name, dia_desc, asset, children, remarks, created_by, date, act_depth, plan_depth;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDia_desc()
	{
		return dia_desc;
	}

	public void setDia_desc(String dia_desc)
	{
		this.dia_desc = dia_desc;
	}

	public String getAsset()
	{
		return asset;
	}

	public void setAsset(String asset)
	{
		this.asset = asset;
	}

	public String getChildren()
	{
		return children;
	}

	public void setChildren(String children)
	{
		this.children = children;
	}

	public String getRemarks()
	{
		return remarks;
	}

	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}

	public String getCreated_by()
	{
		return created_by;
	}

	public void setCreated_by(String created_by)
	{
		this.created_by = created_by;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getAct_depth()
	{
		return act_depth;
	}

	public void setAct_depth(String act_depth)
	{
		this.act_depth = act_depth;
	}

	public String getPlan_depth()
	{
		return plan_depth;
	}

	public void setPlan_depth(String plan_depth)
	{
		this.plan_depth = plan_depth;
	}
}
