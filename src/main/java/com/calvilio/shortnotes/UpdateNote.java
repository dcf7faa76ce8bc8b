package com.calvilio.shortnotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class UpdateNote extends Activity implements View.OnClickListener{
	
	EditText etUpdateNote;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_note);
		
		etUpdateNote = findViewById(R.id.etUpdateNote);
		Button btUpdateNote = findViewById(R.id.btUpdateNote);
		
		// Expects the note in stored form and shows backticks as apostrophes for editing.
		String note_byintent = getIntent().getStringExtra("note");
		
		etUpdateNote.setText(note_byintent.replaceAll("`", "'"));

		btUpdateNote.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		String updated_str = etUpdateNote.getText().toString();
		
		Intent i = new Intent();
		i.putExtra("resultUpdate", updated_str);
		
		// MainActivity applies the update only for result code 2; leaving any other way skips it.
		setResult(2, i); //this is the 2nd arg for (requestCode, resultCode, Intent intent)
		
		finish();    //USED TO DESTROY THIS ACTIVITY. SO THIS ACTIVITY WILL NOT BE IN STACK
		
		
	}	
	
	
	
	

}
