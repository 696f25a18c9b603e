/*
 * Holds a day, month and year plus an approximate flag, all starting at zero and approximate.
 */
package com.solreza.OTD;

public class GedDate
{
	public int mDay;
	public int mMonth;
	public int mYear;
	public boolean mApprox;

	public GedDate()
	{
		mDay = 0;
		mMonth = 0;
		mYear = 0;
		mApprox = true;
	}
}
