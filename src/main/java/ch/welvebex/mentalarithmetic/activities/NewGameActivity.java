/*
 * Lets the player choose a multiplayer opponent, either by searching names or by asking
 * MultiplayerService for one random user, and then moves on to OverviewActivity. Static fields
 * carry state between screens: RandMode picks the mode before launch, QuickStartUserName
 * preselects an opponent once, and users feeds the list that UpdateUserList rebuilds. The public
 * methods are not called from this file; they either open the overview and finish this screen, or
 * refresh the list from users.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.math.MathOperationLoader;
import ch.welvebex.mentalarithmetic.mulitplayer.MultiplayerService;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import java.util.Collection;

public class NewGameActivity extends Activity
{
	/**
	 * When true, the search controls are hidden and a single random user is requested instead.
	 */
	public static boolean RandMode;
	public static Collection<String> users;
	public static String QuickStartUserName;
	private EditText	username;
	private TextView txtUsername;
	private Button btnSearchUser;
	private ListView listView;
	private MultiplayerService multiplayerService;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_White);
		setContentView(R.layout.newgameactivity);
		
		multiplayerService = new MultiplayerService(this, getSharedPreferences("prefs", MODE_PRIVATE));

		username = (EditText) this.findViewById(R.id.searchUser);
		txtUsername = (TextView) this.findViewById(R.id.txtsearchUser);
		btnSearchUser = (Button) this.findViewById(R.id.btnSearchUser);
		
		btnSearchUser.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				multiplayerService.SearchUsers(username.getText().toString());
			}
		});
		
		MathOperationLoader.LoadAllMathModes(this);
		
		// The quick-start name is used only once: it is copied to OverviewActivity.Opponent and
		// then cleared, so a later launch of this screen does not reuse it.
		if (QuickStartUserName != null)
		{
			OverviewActivity.Opponent = QuickStartUserName;
			QuickStartUserName = null;
			multiplayerService.GetRunningGameid(OverviewActivity.Opponent);
		}
		
		if (RandMode)
		{
			username.setVisibility(View.GONE);
			txtUsername.setVisibility(View.GONE);
			btnSearchUser.setVisibility(View.GONE);
			// The count of 1 asks for exactly one random user, which then appears in the same list
			// that search results use.
			multiplayerService.GetRandomUsers(1);
		}
		else
		{
			username.setVisibility(View.VISIBLE);
			txtUsername.setVisibility(View.VISIBLE);
			btnSearchUser.setVisibility(View.VISIBLE);	
		}
		
		listView = (ListView) findViewById(R.id.foundusers);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			    // The list items are the strings that UpdateUserList puts in its adapter, so this
			    // cast gives the tapped user name.
			    String itemValue = (String) listView.getItemAtPosition(position);
			    multiplayerService.GetRunningGameid(itemValue);
			}
		});
	}
	
	public void StartNewGame(String user)
	{
		OverviewActivity.Opponent = user;
		// Clearing CurrentGame makes OverviewActivity open in new-game mode, with the start button
		// shown and the give-up button hidden.
		OverviewActivity.CurrentGame=null;
		Intent myIntent = new Intent(this, OverviewActivity.class);
        startActivityForResult(myIntent, 0);
        // Finishing right after the launch removes this picker from the back stack, so Back from
        // the overview does not return here.
        finish();
	}
	
	public void HandleGameIsRunning(long gameid, String opponent)
	{
		Toast.makeText(this, ResourceUtil.GetStringResourceByName(this, "newgameactivity_runninggame") + opponent, Toast.LENGTH_SHORT).show();
		// A running game is not restarted; its rounds are fetched from the service instead.
		multiplayerService.GetRoundsOfGame(gameid);
	}
	public void NavigateToOverview()
	{
		Intent myIntent = new Intent(this, OverviewActivity.class);
        startActivityForResult(myIntent, 0);
        finish();
	}

	public void UpdateUserList()
	{
		// users must be set before this is called; an empty collection just gives an empty list.
		String[] u = users.toArray(new String[users.size()]);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_1, u);
		
		listView.setAdapter(adapter);
	}
}
