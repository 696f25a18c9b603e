/*
 * Holds an integer age and whether it is approximate; it starts at zero, approximate.
 */
package com.solreza.OTD;

public class Age
{
	public int mAge;
	public boolean mApprox;

	public Age()
	{
		mAge = 0;
		mApprox = true;
	}
}
