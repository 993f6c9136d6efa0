/*
 * Immutable pair of a code and its display name; the constructor sets both once, and after that
 * they are only read.
 */
package com.bravovan.pile;

/*
A code and its name, as the spinners list them: a job (JobCode, ShortName) or an asset (AssetCode, Model).
 */
public class Category
{
	private String id;
	private String name;

	public Category(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
