/*
 * Lists stored notes from HotDB in a ListView, adds new ones from the text field, filters them by
 * substring, and deletes or edits them. Each refresh calls setData, which refills the alNotes list
 * that MyAdapter wraps, and then notifyDataSetChanged so the list redraws. Apostrophes become
 * backticks before a note is stored or searched, and turn back for display and in UpdateNote. A
 * long click opens a choice dialog whose callbacks share the action, lv_position and note_id
 * fields; Edit passes the note to UpdateNote, and onActivityResult writes the returned text to the
 * row whose _id is in note_id.
 */
package com.calvilio.shortnotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, DialogInterface.OnClickListener
{
	TextView tvMNotes;
	
	Typeface tf;

	HotDB db;
	MyAdapter adapNotes;
	ListView lvNotes;
	EditText etNote;
	LinearLayout llDispNotes;
	ArrayList<String> alNotes;
	InputMethodManager imm;

	/**
	 * These indexes are the which values the dialog callback receives: 0 means Delete, 1 means
	 * Edit.
	 */
	CharSequence[] dlgItems = new CharSequence[]{"Delete", "Edit"};

	String note_str;

	int note_id, lv_position;
	/**
	 * Pending long-click choice: "" when no item was tapped, otherwise "delete" or "edit".
	 */
	String action = "";

	private AdView adView;
	private AdView adView2;
	private InterstitialAd interstitial;

	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		//Hide keyboard on the start of Activity....
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Add new Adview.
		adView = findViewById(R.id.adView);
		adView2 = findViewById(R.id.adView2);

		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adView2.loadAd(adRequest2);
		
		//Interstitial ads....
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(AD_UNIT_ID);
	    AdRequest adRequestInter = new AdRequest.Builder().build();
	    // Once loaded, onAdLoaded shows the ad at once through displayInterstitial.
	    interstitial.loadAd(adRequestInter);
	    interstitial.setAdListener(new AdListener() 
	    {
	        @Override
	        public void onAdLoaded() 
	        {
	            displayInterstitial();
	        }
	    });

		// etNote must be bound before setData below, since setData reads its text to choose
		// between listing everything and searching.
		etNote = findViewById(R.id.etNote);
		
		tf = Typeface.createFromAsset(getAssets(), "ashtonh.ttf");

		llDispNotes = findViewById(R.id.llDispNotes);

		ImageButton ibAdd = findViewById(R.id.ibAdd);
		ImageButton ibSearch = findViewById(R.id.ibSearch);
		ImageButton ibDelAll = findViewById(R.id.ibDelAll);
		ImageButton ibHelp = findViewById(R.id.ibHelp);

		alNotes = new ArrayList<String>();

		db = new HotDB(this);

		setData();

		lvNotes = new ListView(this);

		// The adapter holds the same alNotes list that setData refills, so later refreshes only
		// need notifyDataSetChanged, not a new adapter.
		adapNotes = new MyAdapter(this);
		lvNotes.setAdapter(adapNotes);
		lvNotes.setPadding(10, 0, 2, 0);
		registerForContextMenu(lvNotes);
		lvNotes.setOnItemClickListener(MainActivity.this);
		lvNotes.setOnItemLongClickListener(MainActivity.this);
		llDispNotes.addView(lvNotes);

		ibAdd.setOnClickListener(this);
		ibSearch.setOnClickListener(this);
		ibDelAll.setOnClickListener(this);
		ibHelp.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	private void setData()
	{
		// Clearing first keeps the previous query's results out of the new list.
		alNotes.clear();

		Cursor c;

		if(etNote.getText().toString().isEmpty())
		{
			c = db.getData();
		}
		else
		{
			// Search text gets the same apostrophe swap as stored notes, so a query containing '
			// can match them.
			c = db.getSelectedWildCard(etNote.getText().toString().replaceAll("'", "`"));
		}

		if (c.moveToFirst())
		{
			do
			{	
				displayRecords(c);

			} while (c.moveToNext());
		}
		else
		{
			// When no row matches, one placeholder string is listed instead; onItemLongClick
			// checks for this exact text.
			notExist();
		}
		c.close();
	}

	private void notExist()
	{
		alNotes.add("Record not exist...");
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	private void displayRecords(Cursor c)
	{
		// Column 2 is Note in the cols projection.
		alNotes.add(c.getString(2));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.ibAdd:

			//Get String from EditText
			note_str = etNote.getText().toString();

			//false if the note is empty or only up to three spaces.
			if(!note_str.equals("") && !note_str.equals(" ") && !note_str.equals("  ") && !note_str.equals("   "))
			{
				//Get current date.
				Calendar c = Calendar.getInstance();
				// The date is stored as text: day, abbreviated month name and four-digit year, in
				// the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
				String c_date = sdf.format(c.getTime());

				// insert typed data
				String result = db.insertData(note_str.replaceAll("'", "`"), c_date);

				//Display auto disappearing toast, when values inserted...
				Toast.makeText(this, result , Toast.LENGTH_SHORT).show();

				//Empty the EditText after insertion...
				etNote.setText("");
				
				// The field was just emptied, so this refresh lists all notes; setData searches
				// only when etNote has text.
				setData();
				adapNotes.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(this, "Please fill something ...", Toast.LENGTH_LONG).show();
			}

			//Called to hide the keyboard
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etNote.getWindowToken(), 0);

			break;

		case R.id.ibSearch:
			
			// Searches with whatever is in etNote; an empty field lists every note again.
			setData();
			adapNotes.notifyDataSetChanged();

			//Called to hide the keyboard
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etNote.getWindowToken(), 0);

			break;
			
		case R.id.ibDelAll:

			// This cursor only tests for at least one row, and it is closed whether or not the
			// dialog is shown.
			Cursor c = db.getData();
			if (!c.moveToFirst())
			{
				Toast.makeText(this, "There is no Records to delete..." , Toast.LENGTH_SHORT).show();
			}else
			{
				AlertDialog.Builder dlgDelAll = new AlertDialog.Builder(this);
				dlgDelAll.setMessage("Are you sure you wanna delete all Notes ?");
				dlgDelAll.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						db.deleteAll();
						Toast.makeText(getApplicationContext(), "Deleted All..." , Toast.LENGTH_SHORT).show();
						setData();
						// On an empty table setData adds the placeholder, and this clear removes
						// it, so the list stays empty until the next refresh.
						alNotes.clear();
						adapNotes.notifyDataSetChanged();
					}
				});
				dlgDelAll.setNegativeButton("No", MainActivity.this);
				dlgDelAll.show();
			}
			c.close();

			//Called to hide keyboard
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etNote.getWindowToken(), 0);

			break;

		case R.id.ibHelp:

			//Transition to another Class named Help  class
			Intent i_help = new Intent(this, Help.class);
			startActivity(i_help);

			break;

		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{	
		// tvMNotes is the text view set by the most recent getView call; the dialog opens unless
		// it shows the placeholder text from notExist.
		if (!tvMNotes.getText().toString().equals("Record not exist..."))
		{
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			// Item 1, Edit, starts checked, so Ok pressed without tapping an item leaves action
			// empty, and the Ok branch treats that as edit.
			dlgBuilder.setSingleChoiceItems(dlgItems, 1, this);
			dlgBuilder.setPositiveButton("Ok", this);
			dlgBuilder.setNegativeButton("Cancel", this);
			dlgBuilder.show();
			// A dialog left with Back never reaches onClick, so its pick is dropped here.
			action = "";

			// Saved so the Ok handler can read the chosen note back from the list after the dialog
			// closes.
			lv_position = position;
		}
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, 0, 0, "Edit");
		menu.add(0, 1, 1, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Shows the menu id and then a toast naming the item; neither choice changes any data.
		Toast.makeText(this, "id: " + item.getItemId(), Toast.LENGTH_SHORT).show();
		switch (item.getItemId())
		{
		case 0:
			Toast.makeText(this, "Edit", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, "Delete", Toast.LENGTH_SHORT).show();
			break;
		}
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		String note_lv = (String)lvNotes.getItemAtPosition(position);

		// Only notes longer than 20 characters open in full; the placeholder "Record not exist..."
		// has 19 characters, so tapping it does nothing.
		if(note_lv.length() > 20)
		{
			AlertDialog.Builder dlgBigNote = new AlertDialog.Builder(this);

			dlgBigNote.setMessage(note_lv);
			dlgBigNote.setNeutralButton("Ok", this);
			dlgBigNote.show();
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
		case DialogInterface.BUTTON_POSITIVE: //positive button (yes or ok)
			if(action.equals("")) //executes if dialog from onItemLongClick
			{
				action = "edit";
			}
			// Finds the note's _id by exact match on the stored text; with newest-first order, the
			// first row is the most recent match.
			String note_lv = (String)lvNotes.getItemAtPosition(lv_position);
			Cursor c_lv = db.getSelected(note_lv);
			String note_id_str = "";
			if(c_lv.moveToFirst())
			{
				note_id_str = c_lv.getString(0);
			}else
			{
				note_id_str = "not found";
			}
			c_lv.close();

			// note_id keeps this value after the handler returns, so onActivityResult can update
			// the same row when UpdateNote finishes.
			note_id = Integer.parseInt(note_id_str);

			if(action.equals("delete"))
			{
				db.deleteSelected(note_id);
				Toast.makeText(this, "Deleted..." , Toast.LENGTH_SHORT).show();
				setData();
				adapNotes.notifyDataSetChanged();
			}
			else if(action.equals("edit"))
			{
				Intent i_update = new Intent(this, UpdateNote.class);
				i_update.putExtra("note", note_lv);
				startActivityForResult(i_update, 1);
			}
			// Reset so the next long click starts with no choice.
			action = "";
			break; // positive button

		// Tapping an item runs this callback with its index, and the dialog stays open until Ok or
		// Cancel.
		case 0: // "Delete" item chosen
			action = "delete";
			break;

		case 1: // "Edit" item chosen
			action = "edit";
			break;

		// The negative and neutral buttons land here, leaving action at "edit".
		default:
			action = "edit";
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the edit launch and 2 is what UpdateNote sets; any other result,
		// such as leaving UpdateNote with Back, changes nothing.
		if (requestCode == 1 && resultCode == 2) //2 is the result code set by UpdateNote
		{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
			String c_date = sdf.format(c.getTime());

			String result_str = data.getStringExtra("resultUpdate");

			// Stores the backtick form, the same form new notes are inserted in.
			result_str = result_str.replaceAll("'", "`");

			String result = db.updateSelected(note_id, result_str, c_date);

			// updateSelected returns "update", so the toast reads "updated...".
			Toast.makeText(this, result + "d..." , Toast.LENGTH_SHORT).show();
			setData();
			adapNotes.notifyDataSetChanged();
		}
	}

	/**
	 * Binds each row's note text and, for real notes, its date and its SMS and email share
	 * buttons.
	 */
	private class MyAdapter extends ArrayAdapter
	{
		public MyAdapter(Context context)
		{
			super(context, R.layout.custom_lv, alNotes);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			// A recycled row may come in, so every view set below must be set for each position;
			// the else branch clears them for the placeholder.
			if(row == null)
			{
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.custom_lv, parent, false);
			}

			tvMNotes = row.findViewById(R.id.tvMNotes);
			TextView tvSDate = row.findViewById(R.id.tvSDate);

			tvMNotes.setTypeface(tf);
			
			tvMNotes.setTextColor(Color.parseColor("#3B170B"));
			
			// Backticks turn back into apostrophes for display and sharing.
			final String note = alNotes.get(position).replaceAll("`", "'");

			String subNote = "";

			// Shortens the note for the email subject: a 25-character note gives its first 10
			// characters plus "...", a 7-character note is used whole, and an empty one gives just
			// " (short notes)".
			if(note.length() > 0 && note.length() <= 10)
			{
				subNote = note;
			}
			else if (note.length() > 10)
			{
				subNote = note.substring(0, 10) + "...";
			}
			
			final String subject = subNote + " (short notes)";
						
			tvMNotes.setText(note);

			try
			{
				// One query per bound row to fetch the date. The placeholder row matches nothing,
				// so its date and share buttons are cleared, as it may reuse a note's row.
				Cursor c_tmp = db.getSelected(alNotes.get(position));
				final ImageView ibSMS = row.findViewById(R.id.ibSMS);
				final ImageView ibEmail = row.findViewById(R.id.ibEmail);
				if(c_tmp.moveToFirst())
				{
					// Column 3 is Date in the cols projection.
					tvSDate.setText("(" + c_tmp.getString(3) + ")");

					ibSMS.setImageResource(R.drawable.iv_sms);
					ibEmail.setImageResource(R.drawable.iv_email);

					ibSMS.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							Intent i_sms = new Intent(Intent.ACTION_VIEW);
							// Passes the note text to the messaging app in the sms_body extra.
							i_sms.putExtra("sms_body", note);
							i_sms.setType("vnd.android-dir/mms-sms");
							startActivity(i_sms);
						}
					});
					ibEmail.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
		                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		                    emailIntent.setData(Uri.parse("mailto:"));
		                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, note);
		                    emailIntent.setType("message/rfc822");
		                    // The chooser lets the user pick a mail app for the note and its
		                    // shortened subject.
		                    startActivity(Intent.createChooser(emailIntent, "Email"));
						}
					});
				}
				else
				{
					tvSDate.setText("");
					ibSMS.setImageDrawable(null);
					ibEmail.setImageDrawable(null);
					ibSMS.setOnClickListener(null);
					ibEmail.setOnClickListener(null);
				}
				c_tmp.close();

			}catch(Exception e){
				// Any failure while fetching the date or wiring the buttons is only logged, and
				// the row is still returned with whatever was set.
				e.printStackTrace();
			}
			return row;
		}
	}
	
	//Interstitial ads Display....
	public void displayInterstitial() 
	{
	    // If Ads are loaded, show Interstitial else show nothing.
	    if (interstitial.isLoaded()) 
	    {
	        // Shows only once the ad has loaded; onAdLoaded calls this, so it normally shows right
	        // after loading.
	        interstitial.show();
	    }
	}
}
