/*
 * Registration screen. It fills the username and password fields from the "prefs" preferences
 * file. On each button press it checks both values before passing them, with the mail address, to
 * MultiplayerService.Register. SaveAndClose writes the two fields back and returns RESULT_OK.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.mulitplayer.MultiplayerService;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

public class RegisterActivity extends Activity {

	private Button btnDoRegister;
	private EditText username;
	private EditText password;
	private EditText mail;
	private MultiplayerService multiplayerService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_White);
		setContentView(R.layout.registeractivity);
		// The service gets this activity and the same "prefs" file that LoadSettings and
		// SaveSettings use.
		multiplayerService = new MultiplayerService(this,getSharedPreferences("prefs", MODE_PRIVATE));
		btnDoRegister = (Button) findViewById(R.id.btnDoRegister);
		username = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);
		mail = (EditText) findViewById(R.id.mail);
		// LoadSettings runs after the EditText fields are looked up, because it writes into them;
		// with nothing stored, both fields are set empty.
		LoadSettings();
		btnDoRegister.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Username and password each need at least three characters, so "ab" with "secret"
				// shows the toast and sends nothing; the mail field is not checked at all.
				if (username.getText().toString().length() >= 3 && password.getText().toString().length() >= 3) {
					multiplayerService.Register(username.getText().toString(), password.getText().toString(), mail.getText().toString());
				}
				else
					Toast.makeText(RegisterActivity.this, ResourceUtil.GetStringResourceByName(RegisterActivity.this, "registeractivity_invalidusernamepassword"), Toast.LENGTH_LONG).show();
				
			}});
	}
	

	
	/**
	 * Public; it stores the fields first, then finishes with RESULT_OK and an empty intent, so the
	 * caller gets no extra data.
	 */
	public void SaveAndClose(){
		SaveSettings();
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
          
		finish();
	}
	
	private void LoadSettings(){
		// It must be the same file and keys that SaveSettings and ResultActivity use.
		SharedPreferences p = getSharedPreferences("prefs", MODE_PRIVATE);
		username.setText(p.getString("username", ""));
		password.setText(p.getString("password", ""));
	}
	
	/**
	 * The mail address is not written here; commit writes synchronously before SaveAndClose
	 * finishes the activity.
	 */
	private void SaveSettings(){
		SharedPreferences p = getSharedPreferences("prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		editor.putString("username", username.getText().toString());
		editor.putString("password", password.getText().toString());
		editor.commit();
	}
}
