/*
 * Database chooser started for a result: the activity only hosts SelectFileFrag in a FrameLayout
 * given id R.id.content, and the fragment does the work. The fragment asks DbFiles for databases,
 * lists their names and, on a tap, returns the matching path under DB_PATH with RESULT_OK. If the
 * search fails or finds nothing, it finishes with RESULT_NO_DB. The up button finishes without
 * setting a result, so the caller sees RESULT_CANCELED.
 */
package com.solreza.OTD;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solreza.OTD.database.DbFiles;

public class OtdSelectFile extends ActionBarActivity
{
	/**
	 * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int RESULT_NO_DB = 2;
	public static final String DB_PATH = "dbPath";

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FrameLayout mainView = new FrameLayout(this);
		// The fragment transaction below targets this id, so the container must carry it.
		mainView.setId(R.id.content);
		setContentView(mainView);
		getSupportFragmentManager().beginTransaction().replace(R.id.content,
									new SelectFileFrag(), null).commit();
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean rc;
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			rc = true;
		}
		else
			rc = super.onOptionsItemSelected(item);
		return rc;
	}

	public static class SelectFileFrag extends ListFragment
	{
		private DbFiles mFiles;
		private Activity mCtx;

		/**
		 * Keeps the host activity, which is used later to set results and finish.
		 */
		public void onAttach(Activity act)
		{
			super.onAttach(act);
			mCtx = act;
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
														 Bundle savedInstanceState)
		{
			return inflater.inflate(R.layout.file_select, null);
		}

		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			mFiles = new DbFiles(mCtx);
			// A failed search and an empty result both end the chooser with RESULT_NO_DB.
			if (!mFiles.findDatabases())
			{
				mCtx.setResult(OtdSelectFile.RESULT_NO_DB);
				mCtx.finish();
			}
			else
			{
				if (mFiles.mCount == 0)
				{
					mCtx.setResult(OtdSelectFile.RESULT_NO_DB);
					mCtx.finish();
				}
				else
				{
					// List positions follow the order of mDbName, which must match the indices
					// that getPath expects on a tap.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(mCtx,
									android.R.layout.simple_list_item_1, mFiles.mDbName);
					setListAdapter(adapter);
				}
			}
		}

		private void returnOK(String dbPath)
		{
			Intent resultIntent = new Intent();
			resultIntent.putExtra(OtdSelectFile.DB_PATH, dbPath);
			mCtx.setResult(RESULT_OK, resultIntent);
			mCtx.finish();
		}

		@Override
		public void onListItemClick(ListView parent, View v, int pos, long id)
		{
			returnOK(mFiles.getPath(pos));
		}
	}
}
