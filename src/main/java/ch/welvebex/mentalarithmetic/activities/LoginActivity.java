/*
 * Collects a name and password for the multiplayer login. onCreate builds a MultiplayerService
 * over the shared "prefs" store and hands it the typed name and password when Login is tapped,
 * while Register starts RegisterActivity. onResume refills both fields from that store each time
 * the screen shows. SaveAndClose copies the typed fields back into the store, reports RESULT_OK
 * and finishes.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.mulitplayer.MultiplayerService;

/**
 * Login screen. The username and password fields are prefilled from the "prefs" store, and
 * SaveAndClose writes them back once the server accepted them.
 */
public class LoginActivity extends Activity {

	private EditText username;
	private EditText password;
	private MultiplayerService multiplayerService;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is set before setContentView, since views inflated earlier would not pick it
		// up.
		setTheme(R.style.Theme_White);
		setContentView(R.layout.loginactivity);
		multiplayerService = new MultiplayerService(this, getSharedPreferences("prefs", MODE_PRIVATE));
		username = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);

		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The texts are read at tap time, so edits made after onResume refilled the fields
				// are what gets sent.
				multiplayerService.TryLogin(username.getText().toString(), password.getText().toString());
			}
		});

		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(myIntent, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilled on every return, so a name just registered shows here.
		SharedPreferences p = getSharedPreferences("prefs", MODE_PRIVATE);
		username.setText(p.getString("username", ""));
		password.setText(p.getString("password", ""));
	}

	public void SaveAndClose() {
		SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
		editor.putString("username", username.getText().toString());
		editor.putString("password", password.getText().toString());
		// commit writes synchronously, so both values are stored before the screen finishes.
		editor.commit();
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
}
