/*
 * Shows the genealogy events (births, deaths, marriages) that fall on a chosen day of the year,
 * for one home-screen widget. The activity reads the widget id from its launch intent and loads
 * that widget's saved model. It caches three accent colours in static fields and hosts a list
 * fragment in a frame it builds in code; if no model is found it shows a toast and finishes. The
 * fragment reloads the model, fills the title and buttons, and runs a background task that opens
 * the model's database and reads the record for a date key. The task turns each enabled event
 * group into a heading row followed by sorted event rows, which an adapter renders. Picking a date
 * or saving settings reruns the task, and tapping an event row launches a viewer.
 */
package com.solreza.OTD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solreza.OTD.database.Event;
import com.solreza.OTD.database.GedDb;
import com.solreza.OTD.database.OTDRec;
import com.solreza.OTD.database.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OtdShowEvents extends ActionBarActivity {
	private static final String TAG = "OtdShowEvents";
	
	/**
	 * Intent extra key carrying the person id of a tapped event row to the external viewer.
	 */
	private static final String EXTRA_LAUNCH_ID = "LaunchId";
	/**
	 * Request code for the settings activity; onActivityResult matches it before refilling the
	 * list.
	 */
	private static final int ACT_CONFIG = 1;
	
	/**
	 * Static so the adapter's getView can read them without a reference to the activity; onCreate
	 * sets them before the fragment is added, so rows always see loaded colours.
	 */
	public static int mColorBirth, mColorDeath, mColorMarriage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// A launch without a widget id yields INVALID_APPWIDGET_ID, which leaves prefs null and
		// sends control to the finish branch below.
		int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
										AppWidgetManager.INVALID_APPWIDGET_ID);
		OTDWidgetModel prefs = null;
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			prefs = OTDWidgetModel.retrieveModel(this, widgetId);
		}

		Log.d(TAG, "Widget #" + widgetId);
		
		Resources rsrc = getResources();
		mColorBirth = rsrc.getColor(R.color.accent_birth);
		mColorDeath = rsrc.getColor(R.color.accent_death);
		mColorMarriage = rsrc.getColor(R.color.accent_marriage);
		
		if (prefs == null) {
			Log.d(TAG, "Unable to retrieve prefs");
			
			Toast.makeText(this, getText(R.string.no_widget_prefs), Toast.LENGTH_LONG).show();
			// Finishes before setContentView, so no fragment is ever created for an unknown
			// widget.
			finish();			
		} else {
			FrameLayout content_frame = new FrameLayout(this);
			// The frame gets the R.id.content id so the fragment transaction below has a container
			// to replace into.
			content_frame.setId(R.id.content);
			setContentView(content_frame);
			
			Bundle args = new Bundle();
			// Only the widget id is passed; the fragment loads its own copy of the model in
			// onActivityCreated.
			args.putInt("widgetId", widgetId);
						
			getSupportFragmentManager().beginTransaction().replace(R.id.content,
							EventListFragment.newInstance(args), null).commit();
		}
	}
	
	/**
	 * NONE is the default for new rows; the adapter gives every non-heading row that is not BIRTH
	 * or DEATH the marriage colour.
	 */
	public enum EventType { NONE, BIRTH, DEATH, MARRIAGE }
	
	/**
	 * list fragment showing the events for a date
	 * 
	 */
	static public class EventListFragment extends ListFragment {
		/**
		 * One list row: either a heading (mIsHeading with mHeading) or an event with up to two
		 * people in slots 0 and 1, filled from the event's first and second person ids. An empty
		 * name means that slot has no person.
		 */
		class OtdEvent {
			public boolean mIsHeading = false;
			public int mYear = 0;
			public Age[] mAge = new Age[2];
			public String mPlace = "";
			public String mHeading = "";
			/**
			 * A zero id means the slot is empty; onListItemClick then falls back to slot 1.
			 */
			public int[] mId = new int[2];
			public String[] mName = new String[2];
			/**
			 * Sort keys are overwritten for each slot processed, so when both slots hold a person
			 * the second one's names decide the order.
			 */
			public String mSortGiven, mSortSurname;
			public boolean[] mDirectLine;
			public EventType mType;
			
			public OtdEvent() {
				mName[1] = mName[0] = "";
				mSortGiven = mSortSurname = "";
				mDirectLine = new boolean[2];
				mDirectLine[1] = mDirectLine[0] = false;
				mType = EventType.NONE;
			}
		}
		
		/*
		 * internal data for returning results from database read
		 */
		class OtdResults {
			public ArrayList<OtdEvent> mEvents;
			/**
			 * Read before the event groups are built, because processEvents uses it to cap the
			 * number of rows.
			 */
			public boolean mIsRegistered;
			
			public OtdResults() {
				mEvents = new ArrayList<OtdEvent>();
			}			
		}
		
		/**
		 * View holder kept in the row's tag; each getter looks its child up once and then returns
		 * the cached view, so recycled rows skip findViewById.
		 */
		class EventRowWrapper {
			View base;
			TextView caption = null;
			View info_layout = null;
			View accent = null;
			TextView name1 = null;
			TextView name2 = null;
			TextView age = null;
			TextView date = null;
			TextView place = null;
			
			EventRowWrapper(View baseView) {
				this.base = baseView;
			}
			
			TextView getCaptionView() {
				if (caption == null) {
					caption = (TextView) base.findViewById(R.id.otd_caption);
				}
				return caption;
			}

			View getInfoLayout() {
				if (info_layout == null) {
					info_layout = base.findViewById(R.id.otd_info);
				}
				return info_layout;
			}
			
			View getAccentView() {
				if (accent == null) {
					accent = base.findViewById(R.id.accent);
				}
				return accent;
			}
			
			TextView getName1View() {
				if (name1 == null) {
					name1 = (TextView) base.findViewById(R.id.otd_person1);
				}
				return name1;
			}
			
			TextView getName2View() {
				if (name2 == null) {
					name2 = (TextView) base.findViewById(R.id.otd_person2);
				}
				return name2;
			}
			
			TextView getAgeView() {
				if (age == null) {
					age = (TextView) base.findViewById(R.id.otd_age);
				}
				return age;
			}
			
			TextView getDateView() {
				if (date == null) {
					date = (TextView) base.findViewById(R.id.otd_date);
				}
				return date;
			}
			
			TextView getPlaceView() {
				if (place == null) {
					place = (TextView) base.findViewById(R.id.otd_place);
				}
				return place;
			}
		}
		
		/*
		 * adapter for event information
		 */
		class OtdEventAdapter extends ArrayAdapter<OtdEvent> {
			
			/**
			 * Relies on mCtx having been set in onAttach; the adapter is only built in
			 * onPostExecute, after the fragment is attached.
			 */
			public OtdEventAdapter(ArrayList<OtdEvent> events) {
				super(mCtx, R.layout.otd_row, events);
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				EventRowWrapper wrapper;
				
				// A new row is inflated only when there is no recycled view; otherwise the holder
				// comes back from the tag set here.
				if (row == null) {
					LayoutInflater inflater = mCtx.getLayoutInflater();
					row = inflater.inflate(R.layout.otd_row, parent, false);
					wrapper = new EventRowWrapper(row);
					row.setTag(wrapper);
				} else {
					wrapper = (EventRowWrapper) row.getTag();
				}
				
				OtdEvent evt = getItem(position);
				
				// Both visibilities are set on every bind because a recycled row may previously
				// have shown the other kind of row.
				wrapper.getCaptionView().setVisibility(evt.mIsHeading ? View.VISIBLE : View.GONE);
				wrapper.getInfoLayout().setVisibility(evt.mIsHeading ? View.GONE : View.VISIBLE);
				if (evt.mIsHeading) {
					wrapper.getCaptionView().setText(evt.mHeading);					
				} else {
					TextView v = wrapper.getName1View();
					if (evt.mName[0].equals("")) {
						v.setVisibility(View.GONE);
					} else {
						v.setVisibility(View.VISIBLE);
						v.setText(evt.mName[0]);
						// Passing 0 clears any icon left on a recycled row; only direct-line
						// people get the marker.
						v.setCompoundDrawablesWithIntrinsicBounds(evt.mDirectLine[0] 
							? R.drawable.direct_light 
							: 0, 0, 0, 0);
					}
					
					v = wrapper.getName2View();
					if (evt.mName[1].equals("")) {
						v.setVisibility(View.GONE);
					} else {
						v.setVisibility(View.VISIBLE);
						v.setText(evt.mName[1]);
						v.setCompoundDrawablesWithIntrinsicBounds(evt.mDirectLine[1] 
								? R.drawable.direct_light 
								: 0, 0, 0, 0);
					}
					
					String years = "";
					// A year of 0 means the year is unknown and leaves the date line blank.
					// Otherwise the resource gets the event year and the elapsed years, e.g. 1900
					// with mNowYear 2020 gives 1900 and 120.
					if (evt.mYear != 0) {
						years = getString(R.string.years, evt.mYear, mNowYear - evt.mYear);
					}
					wrapper.getDateView().setText(years);						
					wrapper.getPlaceView().setText(evt.mPlace);						
					
					String age1 = ageString(evt.mAge[0]);
					String age2 = ageString(evt.mAge[1]);
					String ageStr = null;
					v = wrapper.getAgeView();
					// With one person, the single "age" label shows whichever age exists. With two
					// people, the "ages" form shows both and puts "?" for a missing one, e.g. age1
					// "~45" and age2 null give the ages label, "~45", the "and" label and "?".
					if (evt.mName[0].equals("") || evt.mName[1].equals("")) {
						if (age1 != null || age2 != null) {
							ageStr = String.format("%s %s", getString(R.string.age),
														age1 != null ? age1 : age2);
						}
					} else {
						if (age1 != null || age2 != null) {
							ageStr = String.format("%s %s %s %s", getString(R.string.ages),
													(age1 != null) ? age1 : "?", 
													getString(R.string.and),
													(age2 != null) ? age2 : "?");						
						}
					}
					// The age line is hidden when neither person has a usable age, including ages
					// of zero, which ageString maps to null.
					if (ageStr != null) {
						v.setVisibility(View.VISIBLE);
						v.setText(ageStr);
					} else {
						v.setVisibility(View.GONE);
					}
	
					int color;
					if (evt.mType == EventType.BIRTH) {
						color = mColorBirth;
					} else if (evt.mType == EventType.DEATH) {
						color = mColorDeath;
					} else {
						color = mColorMarriage;
					}
					wrapper.getAccentView().setBackgroundColor(color);
				}
				
				return row;
			}			
		}
		
		// ----------------------------------------------------
		// -- Code to sort records
		// ----------------------------------------------------	
		private class CompareEvents implements Comparator<OtdEvent> {

			/**
			 * Without surname sorting, rows go by ascending year, e.g. 1850 against 1900 gives
			 * -50, so 1850 comes first. Otherwise they go by surname and then given name, both
			 * ignoring case.
			 */
			@Override
			public int compare(OtdEvent evt1, OtdEvent evt2) {
				int rslt;
				
				if (!mSortSurname) {
					rslt = evt1.mYear - evt2.mYear;
				} else {
					rslt = evt1.mSortSurname.compareToIgnoreCase(evt2.mSortSurname);
					if (rslt == 0) {
						rslt = evt1.mSortGiven.compareToIgnoreCase(evt2.mSortGiven);
					}
				}
				
				return rslt;
			}
			
		}
		
		
		// ----------------------------------------------------
		// -- Code to handle AsyncTask
		// ----------------------------------------------------	
		class FillEventListTask extends AsyncTask<Void, Void, OtdResults> {
			/**
			 * Date key naming the day record to read from the database.
			 */
			private int mKey;
			/**
			 * Set on the background thread and read in onPostExecute; it tells a database that
			 * failed to open apart from a day with no record.
			 */
			private boolean mDbOk;
			
			public FillEventListTask(int otdKey) {
				mKey = otdKey;
				mDbOk = false;
			}

			@Override
			protected void onPreExecute() {
				// Clearing the adapter empties the list while the new date loads.
				setListAdapter(null);
			}
			
			@Override
			protected OtdResults doInBackground(Void... args) {
				// The result is null when the database will not open or has no record for the key;
				// onPostExecute then sets no adapter.
				OtdResults data = new OtdResults();
				
				GedDb gedDb = new GedDb(mCtx, mPrefs.getDbPath());
				if (! gedDb.open()) {
					data = null;
				} else {
					mDbOk = true;
				
					// Registration is read first because processEvents limits the rows when it is
					// false.
					data.mIsRegistered = gedDb.isRegistered();
					OTDRec otd = gedDb.getOTDRec(mKey);
					if (otd == null) {
						data = null;
						gedDb.close();
					} else {
						// Groups are appended in the fixed order births, deaths, marriages. Births
						// pass calcAge false, so birth rows never show an age.
						if (mPrefs.getBirthOpt()) {
							processEvents(gedDb, R.string.births, EventType.BIRTH, otd.getBirths(), data, false);
						}
						if (mPrefs.getDeathOpt()) {
							processEvents(gedDb, R.string.deaths, EventType.DEATH, otd.getDeaths(), data, true);					
						}
						if (mPrefs.getMarriageOpt()) {
							processEvents(gedDb, R.string.marriages, EventType.MARRIAGE, otd.getMarriages(), data, true);
						}
							
						gedDb.close();
					}
				}
				
				return data;
			}
			
			@Override
			protected void onPostExecute(OtdResults data) {
				// A null result leaves the list without an adapter, as onPreExecute left it.
				if (data != null) {
					setListAdapter(new OtdEventAdapter(data.mEvents));
					
					// if the database read OK
					//    if this is not a trial version
					//    and the registration code is invalid
					// 	  then display the unregistered messages
					//
					if (mDbOk 
						&& (! mTrial)
						&& (! data.mIsRegistered)) {
						TextView vt = (TextView) mCtx.findViewById(R.id.message);
						vt.setText(R.string.show_unreg);
						vt.setVisibility(View.VISIBLE);
					}
				}
				
				// The toast appears only when the database failed to open, not when the day simply
				// had no record.
				if (! mDbOk) {
					Toast.makeText(mCtx, getString(R.string.db_open_fail), Toast.LENGTH_LONG).show();
				}
			}
			
			/**
			 * generic processing used for all the event groups
			 * 
			 * @param gedDb database reference already open
			 * @param caption_id string resource id for the group caption
			 * @param eventType type of event
			 * @param evtIds array of event ID values
			 * @param data data structure for results
			 * @param calcAge true if ages for persons should be retrieved
			 */
			private void processEvents(GedDb gedDb, int caption_id, EventType eventType, int[] evtIds, OtdResults data, boolean calcAge) {
				// Stops if the fragment is no longer attached, since getString below needs an
				// attached fragment.
				if (! isAdded()) return;
				// An empty group adds nothing, not even its heading.
				if (evtIds.length < 1) return;
				
				int limit;
				// Trial or unregistered copies show only the first event of each group, e.g. 5 ids
				// give 1 row.
				if (mTrial || (! data.mIsRegistered)) {
					limit = 1;
				} else {
					limit = evtIds.length;
				}
								
				OtdEvent evt = new OtdEvent();
				evt.mHeading = getString(caption_id);
				evt.mIsHeading = true;
				// The heading goes in before the rows, and only tempList is sorted, so the heading
				// stays on top of its own group.
				data.mEvents.add(evt);
				
				ArrayList<OtdEvent>tempList = new ArrayList<OtdEvent>();
				for (int i = 0; i < limit; ++i) {
					int evtId = evtIds[i];
					Event gedEvt = gedDb.getEvent(evtId);
					// Events missing from the database are skipped, so a group may show a heading
					// with no rows under it.
					if (gedEvt != null) {
						OtdEvent evt2 = new OtdEvent();
						evt2.mYear = gedEvt.mYear;
						evt2.mPlace = gedEvt.mPlace;
						evt2.mType = eventType;
						
						for (int j = 0; j < 2; j++) {
							int id;
							
							if (j == 0) {
								id = gedEvt.mP1;
							} else {
								id = gedEvt.mP2;
							}
							
							Log.d("OtdWidget", "Processing ID " + id);
							// An id of zero or below means the event has no person in this slot.
							if (id > 0) {
								Person pers = gedDb.getPerson(id);
								if (pers != null) {
									Log.d("OtdWidget", "Record found");
									evt2.mId[j] = id;
									evt2.mName[j] = pers.getFullName(mSurnameFirst, false);
									evt2.mSortSurname = pers.getSurname(false);
									evt2.mSortGiven = pers.getGiven(false, false);
									evt2.mDirectLine[j] = pers.mDirectLine;
									// Age is worked out only when the age option is on, the group
									// asks for it, and the person has a birth event. It is
									// computed from the parsed birth date to the parsed event
									// date.
									if (mPrefs.getAgeOpt() && calcAge && pers.mBirthId > 0) {
										Event birthEvt = gedDb.getEvent(pers.mBirthId);
										if (birthEvt != null) {
											GedDate birthDate = OtdUtility.parseDate(birthEvt.mDate);
											GedDate evtDate = OtdUtility.parseDate(gedEvt.mDate);
											evt2.mAge[j] = OtdUtility.calcAge(birthDate, evtDate);
										}
									}
								}
							}
						}
						tempList.add(evt2);
					}
				}
				if (tempList.size() > 1) {
					Collections.sort(tempList, new CompareEvents());
				}
				// Sorted rows are appended after the heading already in data.mEvents.
				for (int i = 0; i < tempList.size(); ++i) {
					data.mEvents.add(tempList.get(i));
				}
			}
		}
		
		// ----------------------------------------------------
		// -- Code for Fragment
		// ----------------------------------------------------

		private Activity mCtx;
		/**
		 * Reloaded in onActivityCreated and again after settings return; the task reads the
		 * database path and options from it.
		 */
		private OTDWidgetModel mPrefs;
		private boolean mTrial;
		private boolean mSortSurname = false;
		private boolean mSurnameFirst = false;
		private View mMain;
		/**
		 * Today's year, used for the elapsed-years figure on each row.
		 */
		private int mNowYear;
		/**
		 * The date currently shown, with a zero-based month as from Time and DatePicker. It seeds
		 * the date picker and picks the day to reload after settings change.
		 */
		private int mSetYear, mSetMonth, mSetDay;
		private int mWidgetId;

		public static ListFragment newInstance(Bundle args) {
			ListFragment frag = new EventListFragment();
			frag.setArguments(args);
			
			return frag;
		}

		@Override
		public void onAttach(Activity act) {
			super.onAttach(act);
			
			// Saved here, before onActivityCreated, so listeners, the task and the adapter can use
			// the activity.
			mCtx = act;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mMain = inflater.inflate(R.layout.otd_list, null);
			return mMain;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);			
			
			Bundle args = getArguments();
			// The id comes from the arguments bundle set in the activity's onCreate.
			mWidgetId = args.getInt("widgetId");
			mPrefs = OTDWidgetModel.retrieveModel(mCtx, mWidgetId);
			
			if (mPrefs != null) {
				mTrial = OtdUtility.isTrialVersion(mCtx);
				mSortSurname = mPrefs.getSortSurname();
				mSurnameFirst = mPrefs.getSurnameFirst();
				setNewTitle(System.currentTimeMillis());
				
				// The message and button views are found through the activity because the
				// fragment's layout is in place by this callback.
				TextView vt = (TextView) mCtx.findViewById(R.id.message);
				// Trial copies keep the message and the get-full button visible; full copies hide
				// both.
				if (mTrial) {
					vt.setText(R.string.show_lite);
				} else {
					vt.setVisibility(View.GONE);
					
					View v = mCtx.findViewById(R.id.getfull);
					v.setVisibility(View.GONE);					
				}
				
				View v = mCtx.findViewById(R.id.settings);
				v.setOnClickListener(new SettingsButton(mCtx, mWidgetId));
				
				v = mCtx.findViewById(R.id.calendar);
				v.setOnClickListener(new CalendarButton(mCtx));
			
				v = mCtx.findViewById(R.id.getfull);
				v.setOnClickListener(new GetFullButton());
				
				// get today's date
				Time now = new Time();
				now.set(System.currentTimeMillis());
				mNowYear = mSetYear = now.year;
				mSetMonth = now.month;
				mSetDay = now.monthDay;
				
				// The no-argument key is today's; later reloads build the key from the stored
				// month and day.
				int key = OtdUtility.dateKey();
				new FillEventListTask(key).execute();
				
				NotificationManager mgr = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
				// Opening the list dismisses the app's notification.
				mgr.cancel(R.id.app_notification_id);
				
				int codeVersion = OtdVersionInfo.getVersionCode(mCtx);
				// When the stored code version differs from the running one, the updates dialog is
				// shown. The new version is then saved, so the dialog appears once per version.
				if (codeVersion != mPrefs.getCodeVersion()) {
					String title = "V" + OtdVersionInfo.getVersionName(mCtx) + " " + getString(R.string.updates_title);
					String text = getString(R.string.updates);
					msgDialog(title, text);
					mPrefs.setCodeVersion(codeVersion);
					mPrefs.savePreferences(mCtx);
				}
			}
		}
		
		@Override
		public void onListItemClick(ListView list, View vw, int pos, long id) {
			// Heading rows ignore taps.
			OtdEvent otdEvt = (OtdEvent) list.getAdapter().getItem(pos);
			
			if (! otdEvt.mIsHeading) {			
				// Asks another app to open the database file, passing the first person's id, or
				// the second's when the first slot is empty.
				String uri = "file://" + mPrefs.getDbPath();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(uri), "application/octet-stream");
				
				int id1;
				if (otdEvt.mId[0] > 0) {
					id1 = otdEvt.mId[0];
				} else {
					id1 = otdEvt.mId[1];
				}
				intent.putExtra(EXTRA_LAUNCH_ID, id1);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(mCtx, getString(R.string.launch_err), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onActivityResult(int reqCode, int resultCode, Intent data) {
		    switch(reqCode) {
			case ACT_CONFIG:
				// Only an OK result reloads. The sort and name options are refreshed and the list
				// is refilled for the date currently shown, not for today.
				if (resultCode == Activity.RESULT_OK) {
					// re-fill the list with new data
					//
					mPrefs = OTDWidgetModel.retrieveModel(mCtx, mWidgetId);
					mSortSurname = mPrefs.getSortSurname();
					mSurnameFirst = mPrefs.getSurnameFirst();
					
					int key = OtdUtility.dateKey(mSetMonth, mSetDay);
					new FillEventListTask(key).execute();
				}
				break;
		    }
		}
		
		// -----------------------------
		// Utility methods
		// -----------------------------
		
		
		/*
		 * return string representation of age
		 */
		private String ageString(Age age) {
			// A null age or an age of 0 gives null so the caller hides it; an approximate 42
			// becomes "~42".
			if (age != null && age.mAge != 0) {
				return String.format("%s%d", (age.mApprox) ? "~" : "", age.mAge);
			}
			return null;
		}
		
		/**
		 * display a dialog with a single OK button
		 * 
		 * @param title string for dialog title
		 * @param msg string for message text
		 */
		private void msgDialog(String title, String msg) {		
			// The OK button only closes the dialog.
			new AlertDialog.Builder(mCtx)
				.setTitle(title)
				.setMessage(msg)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dlg, int which) {
						// do nothing
					}
				}).show();
		}
		
		/* 
		 * set new text in title area
		 * (caller supplies date)
		 */
		private void setNewTitle(long millis) {
			// The title is the app name (lite or full) followed by " - " and the date text.
			String date = OtdUtility.dateText(mCtx, millis);
			mCtx.setTitle(getString(mTrial ? R.string.list_app_name_lite : R.string.list_app_name) + " - " + date);
		}

		/*
		 * set new text in title area
		 * (caller supplies year/month/day)
		 */
		private void setNewTitle(int yr, int mo, int day) {
			String date = OtdUtility.dateText(mCtx, yr, mo, day);
			mCtx.setTitle(getString(mTrial ? R.string.list_app_name_lite : R.string.list_app_name) + " - " + date);
		}

		// internal class to update display when a new date is set
		//
		private class DateListener implements OnDateSetListener {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is zero-based and is stored and passed on unchanged, in step
				// with the month taken from Time at start-up.
				mSetYear = year;
				mSetMonth = month;
				mSetDay = day;

				int otdKey = OtdUtility.dateKey(mSetMonth, mSetDay);
				setNewTitle(mSetYear, mSetMonth, mSetDay);
				new FillEventListTask(otdKey).execute();
			}
		}
		
		// internal class to display the Date Picker dialog
		//
		private class CalendarButton implements OnClickListener {
			Context mCtx;
			
			public CalendarButton(Context ctx) {
				mCtx = ctx;
			}
			
			@Override
			public void onClick(View vw) {
				// Trial copies get an explanation dialog instead of the date picker.
				if (OtdUtility.isTrialVersion(mCtx)) {
					msgDialog(getString(R.string.not_full_title),
							getString(R.string.date_lite_text));					
				} else {
		    		DatePickerDialog dlgDate = 
		    				new DatePickerDialog(mCtx, new DateListener(), mSetYear, mSetMonth, mSetDay);
		    		dlgDate.show();
				}
				
			}
		}
		
		// internal class to launch the settings dialog
		//
		private class SettingsButton implements OnClickListener {
			Context mCtx;
			int mWidgetId;
			
			public SettingsButton(Context ctx, int widgetId) {
				mCtx = ctx;
				mWidgetId = widgetId;
			}

			@Override
			public void onClick(View vw) {
				Intent intent = new Intent(mCtx, CfgOTDWidgetActivity.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
				try {
					// Started from the fragment so the result comes back to this fragment's
					// onActivityResult under ACT_CONFIG.
					startActivityForResult(intent, ACT_CONFIG);
				} catch (ActivityNotFoundException e) {
					Log.d(TAG, "Config activity startup error");
				}
			}
		}

		private class GetFullButton implements OnClickListener {
			@Override
			public void onClick(View vw) {
				final Intent buyIntent = new Intent(Intent.ACTION_VIEW);
				// Opens the store listing for the full app through a view intent.
				buyIntent.setData(Uri.parse("market://details?id=com.solreza.OTD.full"));
				startActivity(buyIntent);					
			}
		}
		

	}
}
