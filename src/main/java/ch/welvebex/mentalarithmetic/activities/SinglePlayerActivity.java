/*
 * Sets up a single-player game: a game type (normal or timed competition), a complexity level
 * whose spinner picks the math type, a question count for timed games, and a min/max range for
 * custom complexity. GetBaseMode turns these choices into a mode object and also writes the public
 * static fields (mathType, complexity, AufgabenTyp, AufgabenCount) that other activities read.
 * Start puts the result in the static currentMode and opens MathActivity; the high-score buttons
 * set StatsMode and open HighScoreActivity. The widget state is saved to SharedPreferences when
 * the activity is destroyed and restored at the end of onCreate. The order of setup matters,
 * because each step uses fields the previous one set.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.math.Complexity;
import ch.welvebex.mentalarithmetic.math.MathEngine;
import ch.welvebex.mentalarithmetic.math.MathOperation;
import ch.welvebex.mentalarithmetic.math.MathOperationLoader;
import ch.welvebex.mentalarithmetic.mode.BaseMode;
import ch.welvebex.mentalarithmetic.mode.ModeType;
import ch.welvebex.mentalarithmetic.mode.NormalMode;
import ch.welvebex.mentalarithmetic.mode.TimeMode;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

public class SinglePlayerActivity extends Activity
{
	/**
	 * The mode of the game being played. It is written by the start button and read by other
	 * activities, such as ShowResultsActivity.
	 */
	public static BaseMode currentMode;
	private RadioButton normalMode;
	private RadioButton onlineCompetitionMode;

	private Spinner spBasic;
	private Spinner spAdvanced;
	private Spinner spGenius;
	private Spinner spCustom;
	private Spinner spWettkampf;

	private RadioButton basicMode;
	private RadioButton advancedMode;
	private RadioButton geniusMode;
	private RadioButton customMode;

	private Button localHighScore;
	private Button highScore;
	private Button highScoreDay;
	private Button highScoreMonth;

	private EditText rangeMin;
	private EditText rangeMax;

	private TextView rangeMinTxt;
	private TextView rangeMaxTxt;

	/**
	 * Labels for the question-count spinner, each in the form "<count> <questions string>".
	 * GetBaseMode parses the count back out of this format.
	 */
	private String[] ExercisesList;

	public static Complexity complexity = Complexity.Normal;
	public static Class<MathOperation> mathType;

	/**
	 * The number of questions chosen for a timed game, parsed from the spinner label by
	 * GetBaseMode.
	 */
	public static int AufgabenCount = 0;
	public static String AufgabenTyp;

	public static boolean IsOnline = false;
	/**
	 * Set to -1, 0, 1 or 2 by the four high-score buttons before HighScoreActivity is opened.
	 */
	public static int StatsMode = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_White);
		setContentView(R.layout.singleplayer);

		// Must run before BindSpinners, because the count spinner's adapter uses ExercisesList.
		InitAufgabenArray();

		Display display = getWindowManager().getDefaultDisplay();

		// Each mode, complexity and range widget is given the screen width minus 20 pixels.
		int width = display.getWidth() - 20;

		MathOperationLoader.LoadAllMathModes(this);

		rangeMax = (EditText) findViewById(R.id.rangeMax);
		rangeMax.setWidth(width);
		rangeMin = (EditText) findViewById(R.id.rangeMin);
		rangeMin.setWidth(width);

		rangeMaxTxt = (TextView) findViewById(R.id.rangeMaxTxt);
		rangeMaxTxt.setWidth(width);
		rangeMinTxt = (TextView) findViewById(R.id.rangeMinTxt);
		rangeMinTxt.setWidth(width);

		rangeMax.setVisibility(View.GONE);
		rangeMin.setVisibility(View.GONE);
		rangeMaxTxt.setVisibility(View.GONE);
		rangeMinTxt.setVisibility(View.GONE);

		TextView txtMode = (TextView) findViewById(R.id.txtmode);
		txtMode.setWidth(width);
		TextView txtComplexity = (TextView) findViewById(R.id.txtComplexity);
		txtComplexity.setWidth(width);

		BindSpinners();
		BindRadioButtons(width);

		// Time mode is checked before LoadSettings runs. LoadSettings uses the current widget
		// states as its defaults, so on a first run with no saved prefs the screen starts in time
		// mode.
		onlineCompetitionMode.setChecked(true);

		Button start = (Button) findViewById(R.id.buttonStart);
		start.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Both checks run, and the last one that matches wins. If GetBaseMode returns null
				// after rejecting a custom range, nothing is started.
				if (normalMode.isChecked() == true)
				{
					currentMode = GetBaseMode(ModeType.Normal);
				}
				if (onlineCompetitionMode.isChecked() == true)
				{
					currentMode = GetBaseMode(ModeType.Zeit);
				}

				if (currentMode != null)
				{
					Intent myIntent = new Intent(view.getContext(), MathActivity.class);
					startActivityForResult(myIntent, 0);
				}
			}
		});

		highScore = (Button) findViewById(R.id.buttonHighscore);
		highScore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The returned mode is discarded. The call is made only to refresh the static
				// mathType, complexity, AufgabenTyp and AufgabenCount, which HighScoreActivity can
				// read.
				GetBaseMode(ModeType.Zeit);
				StatsMode = -1;

				Intent myIntent = new Intent(view.getContext(), HighScoreActivity.class);
				startActivityForResult(myIntent, 0);
			}
		});

		highScoreDay = (Button) findViewById(R.id.buttonHighscoreDay);
		highScoreDay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				GetBaseMode(ModeType.Zeit);
				StatsMode = 0;

				Intent myIntent = new Intent(view.getContext(), HighScoreActivity.class);
				startActivityForResult(myIntent, 0);
			}
		});

		highScoreMonth = (Button) findViewById(R.id.buttonHighscoreMonth);
		highScoreMonth.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				GetBaseMode(ModeType.Zeit);
				StatsMode = 1;

				Intent myIntent = new Intent(view.getContext(), HighScoreActivity.class);
				startActivityForResult(myIntent, 0);
			}
		});

		localHighScore = (Button) findViewById(R.id.buttonHighscoreLocal);
		localHighScore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				GetBaseMode(ModeType.Zeit);
				StatsMode = 2;

				Intent myIntent = new Intent(view.getContext(), HighScoreActivity.class);
				startActivityForResult(myIntent, 0);
			}
		});

		// Restoring must come after every widget is bound, because LoadSettings reads and sets all
		// of them.
		LoadSettings();
		SetHighScoreButtonVisibility();
	}

	/**
	 * Fills the seven question-count labels 1, 5, 10, 25, 50, 100 and 150. If the label format
	 * changes, the parsing in GetBaseMode must change with it.
	 */
	private void InitAufgabenArray()
	{
		ExercisesList = new String[7];
		ExercisesList[0] = 1 + " "
				+ ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_questions");
		ExercisesList[1] = 5 + " "
				+ ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_questions");
		ExercisesList[2] = 10 + " "
				+ ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_questions");
		ExercisesList[3] = 25 + " "
				+ ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_questions");
		ExercisesList[4] = 50 + " "
				+ ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_questions");
		ExercisesList[5] = 100 + " "
				+ ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_questions");
		ExercisesList[6] = 150 + " "
				+ ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_questions");
	}

	/**
	 * Reads the checked complexity radio and its spinner into the static fields, then builds the
	 * mode object. If no complexity radio is checked, mathType and complexity keep their earlier
	 * values. It returns null only when custom input in Normal mode is rejected, after showing a
	 * toast.
	 */
	private BaseMode GetBaseMode(ModeType mode)
	{
		int rangeMi;
		int rangeMa;
		// This local shadows the static field of the same name. Only the caller assigns the static
		// field.
		BaseMode currentMode = null;

		if (basicMode.isChecked() == true)
		{
			String spinValue = (String) spBasic.getSelectedItem();
			AufgabenTyp = spinValue;

			mathType = MathEngine.GetMathTyp(spinValue);
			complexity = Complexity.Normal;
		}
		if (advancedMode.isChecked() == true)
		{
			String spinValue = (String) spAdvanced.getSelectedItem();
			AufgabenTyp = spinValue;

			mathType = MathEngine.GetMathTyp(spinValue);
			complexity = Complexity.Advanced;
		}
		if (geniusMode.isChecked() == true)
		{
			String spinValue = (String) spGenius.getSelectedItem();
			AufgabenTyp = spinValue;

			mathType = MathEngine.GetMathTyp(spinValue);
			complexity = Complexity.Genius;
		}
		if (customMode.isChecked() == true)
		{
			String spinValue = (String) spCustom.getSelectedItem();
			AufgabenTyp = spinValue;

			mathType = MathEngine.GetMathTyp(spinValue);
			complexity = Complexity.Custom;
		}

		switch (mode)
		{
		case Zeit:
			// The count is recovered by removing " " plus the questions string from the label. For
			// example, "25 <questions>" becomes "25", which parses to 25.
			String countValue = ((String) spWettkampf.getSelectedItem()).replace(" "
					+ ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_questions"), "");
			AufgabenCount = Integer.parseInt(countValue);
			currentMode = new TimeMode(complexity, mathType, AufgabenCount, this);
			break;
		case Normal:
			if (complexity == Complexity.Custom)
			{
				// Empty or non-numeric text in either field throws here. The toast is shown and
				// the switch is left with currentMode still null.
				try
				{
					rangeMi = Integer.parseInt(rangeMin.getText().toString());
					rangeMa = Integer.parseInt(rangeMax.getText().toString());
				}
				catch (Exception ex)
				{
					Toast toast = Toast.makeText(this,
							ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_invalidinput"),
							Toast.LENGTH_LONG);
					toast.show();
					break;
				}

				// A range is accepted only when 1 ≤ min ≤ max ≤ 25000. For example, min 5 and max
				// 500 is accepted, while min 0 and max 30000 fails and shows both the min1 and max
				// toasts below.
				if (rangeMi > 0 && rangeMi <= rangeMa && rangeMi <= 25000 && rangeMa <= 25000)
				{
					currentMode = new NormalMode(this, complexity, mathType, rangeMi, rangeMa);
					break;
				}

				// Every failing rule shows its own toast, so one bad range can produce several
				// messages. For example, min 30000 with max 40000 shows errormsgmin3 and
				// errormsgmax.
				if (rangeMi <= 0)
				{
					Toast toast = Toast.makeText(this,
							ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_errormsgmin1"),
							Toast.LENGTH_LONG);
					toast.show();
				}
				if (rangeMi > rangeMa)
				{
					Toast toast = Toast.makeText(this,
							ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_errormsgmin2"),
							Toast.LENGTH_LONG);
					toast.show();
				}
				if (rangeMi > 25000)
				{
					Toast toast = Toast.makeText(this,
							ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_errormsgmin3"),
							Toast.LENGTH_LONG);
					toast.show();
				}
				if (rangeMa > 25000)
				{
					Toast toast = Toast.makeText(this,
							ResourceUtil.GetStringResourceByName(this, "singleplayeractivity_errormsgmax"),
							Toast.LENGTH_LONG);
					toast.show();
				}
			}
			else
			{
				currentMode = new NormalMode(complexity, mathType);
			}
			break;
		// Any ModeType other than Zeit or Normal gets a plain NormalMode with no range checks.
		default:
			currentMode = new NormalMode(complexity, mathType);
			break;
		}

		return currentMode;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Saving runs after super.onDestroy, which is possible because the fields still hold the
		// views.
		SaveSettings();
	}

	public void SaveSettings()
	{

		SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("normalMode", normalMode.isChecked());
		editor.putBoolean("onlineCompetitionMode", onlineCompetitionMode.isChecked());

		editor.putBoolean("basicMode", basicMode.isChecked());
		editor.putBoolean("advancedMode", advancedMode.isChecked());
		editor.putBoolean("geniusMode", geniusMode.isChecked());
		editor.putBoolean("customMode", customMode.isChecked());

		editor.putInt("spWettkampf", spWettkampf.getSelectedItemPosition());
		editor.putInt("spAdvanced", spAdvanced.getSelectedItemPosition());
		editor.putInt("spBasic", spBasic.getSelectedItemPosition());
		editor.putInt("spCustom", spCustom.getSelectedItemPosition());
		editor.putInt("spGenius", spGenius.getSelectedItemPosition());

		// Both range values are parsed inside one try. If min fails to parse, neither value is
		// stored. If only max fails, min is stored and the old max is kept. commit writes the
		// changes synchronously.
		try
		{
			int min = Integer.parseInt(rangeMin.getText().toString());
			editor.putInt("rangeMin", min);
			int max = Integer.parseInt(rangeMax.getText().toString());
			editor.putInt("rangeMax", max);
		}
		catch (Exception ex)
		{

		}

		editor.commit();
	}

	/**
	 * Each key falls back to the widget's current state, so a missing key leaves that widget
	 * unchanged. setChecked does not fire the click listeners, which is why the matching
	 * ...Activated method is called by hand after each mode radio is restored.
	 */
	public void LoadSettings()
	{
		SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);

		normalMode.setChecked(settings.getBoolean("normalMode", normalMode.isChecked()));

		if (normalMode.isChecked())
		{
			NormalModeActivated();
		}

		onlineCompetitionMode.setChecked(settings.getBoolean("onlineCompetitionMode", onlineCompetitionMode.isChecked()));

		if (onlineCompetitionMode.isChecked())
		{
			TimeModeActivated();
		}

		basicMode.setChecked(settings.getBoolean("basicMode", basicMode.isChecked()));
		advancedMode.setChecked(settings.getBoolean("advancedMode", advancedMode.isChecked()));
		geniusMode.setChecked(settings.getBoolean("geniusMode", geniusMode.isChecked()));
		customMode.setChecked(settings.getBoolean("customMode", customMode.isChecked()));

		// This must run after the complexity radios are restored so the right spinner is shown. If
		// none is checked, visibility is left as it was.
		SetVisibilityDependingOnMode();

		spWettkampf.setSelection(settings.getInt("spWettkampf", spWettkampf.getSelectedItemPosition()));
		spAdvanced.setSelection(settings.getInt("spAdvanced", spAdvanced.getSelectedItemPosition()));
		spBasic.setSelection(settings.getInt("spBasic", spBasic.getSelectedItemPosition()));
		spCustom.setSelection(settings.getInt("spCustom", spCustom.getSelectedItemPosition()));
		spGenius.setSelection(settings.getInt("spGenius", spGenius.getSelectedItemPosition()));

		// The defaults for the range fields are 1 and 100 when nothing has been saved.
		rangeMin.setText(settings.getInt("rangeMin", 1) + "");
		rangeMax.setText(settings.getInt("rangeMax", 100) + "");
	}

	/**
	 * Only the first checked complexity, in the order basic, advanced, genius, custom, decides
	 * which spinner is shown.
	 */
	private void SetVisibilityDependingOnMode()
	{
		if (basicMode.isChecked())
		{
			SetVisibilityForComplexity(View.VISIBLE, View.GONE, View.GONE, View.GONE);
		}
		else if (advancedMode.isChecked())
		{
			SetVisibilityForComplexity(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		}
		else if (geniusMode.isChecked())
		{
			SetVisibilityForComplexity(View.GONE, View.GONE, View.VISIBLE, View.GONE);
		}
		else if (customMode.isChecked())
		{
			SetVisibilityForComplexity(View.GONE, View.GONE, View.GONE, View.VISIBLE);
		}
	}

	private void BindSpinners()
	{
		spBasic = (Spinner) findViewById(R.id.spBasic);
		spAdvanced = (Spinner) findViewById(R.id.spAdvanced);
		spGenius = (Spinner) findViewById(R.id.spGenius);
		spCustom = (Spinner) findViewById(R.id.spCustom);

		// A single adapter of math type names is shared by all four complexity spinners, so they
		// all offer the same items.
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, MathEngine.GetMathTypes(this));

		spBasic.setAdapter(modeAdapter);
		spAdvanced.setAdapter(modeAdapter);
		spGenius.setAdapter(modeAdapter);
		spCustom.setAdapter(modeAdapter);

		ArrayAdapter<String> modeAdapterWettkampf = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, ExercisesList);

		spWettkampf = (Spinner) findViewById(R.id.spWettkampf);
		spWettkampf.setAdapter(modeAdapterWettkampf);
		// Position 1 is the "5 questions" entry. A saved position restored by LoadSettings
		// replaces it.
		spWettkampf.setSelection(1);
	}

	/**
	 * The range fields and their labels always share the custom spinner's visibility, because a
	 * range is only used for custom complexity.
	 */
	private void SetVisibilityForComplexity(int basicVisibility, int advancedVisibility, int geniusVisibility,
			int customVisibility)
	{
		spBasic.setVisibility(basicVisibility);
		spAdvanced.setVisibility(advancedVisibility);
		spGenius.setVisibility(geniusVisibility);
		spCustom.setVisibility(customVisibility);
		rangeMax.setVisibility(customVisibility);
		rangeMin.setVisibility(customVisibility);
		rangeMaxTxt.setVisibility(customVisibility);
		rangeMinTxt.setVisibility(customVisibility);
	}

	/**
	 * Time mode does not offer the custom complexity: a checked custom falls back to basic.
	 */
	private void TimeModeActivated()
	{
		spWettkampf.setVisibility(View.VISIBLE);
		spCustom.setVisibility(View.GONE);
		customMode.setVisibility(View.GONE);
		if (customMode.isChecked())
		{
			basicMode.setChecked(true);
			SetVisibilityForComplexity(View.VISIBLE, View.GONE, View.GONE, View.GONE);
		}
		// The high-score buttons are refreshed from the connectivity check, because
		// NormalModeActivated hides all four of them.
		SetHighScoreButtonVisibility();
	}

	/**
	 * Hides the question count and every high-score button, and makes the custom complexity
	 * available again.
	 */
	private void NormalModeActivated()
	{
		spWettkampf.setVisibility(View.GONE);
		localHighScore.setVisibility(View.GONE);
		highScore.setVisibility(View.GONE);
		highScoreDay.setVisibility(View.GONE);
		highScoreMonth.setVisibility(View.GONE);
		customMode.setVisibility(View.VISIBLE);
	}

	/**
	 * Each listener fires only on a user click, not when setChecked is called from code.
	 */
	private void BindRadioButtons(int width)
	{
		onlineCompetitionMode = (RadioButton) findViewById(R.id.onlineCompetitionMode);
		onlineCompetitionMode.setWidth(width);
		onlineCompetitionMode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				TimeModeActivated();
			}
		});

		normalMode = (RadioButton) findViewById(R.id.normalMode);
		normalMode.setWidth(width);
		normalMode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				NormalModeActivated();
			}
		});

		basicMode = (RadioButton) findViewById(R.id.basic);
		basicMode.setWidth(width);
		basicMode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SetVisibilityForComplexity(View.VISIBLE, View.GONE, View.GONE, View.GONE);
			}
		});

		advancedMode = (RadioButton) findViewById(R.id.advanced);
		advancedMode.setWidth(width);
		advancedMode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SetVisibilityForComplexity(View.GONE, View.VISIBLE, View.GONE, View.GONE);
			}
		});

		geniusMode = (RadioButton) findViewById(R.id.genius);
		geniusMode.setWidth(width);
		geniusMode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SetVisibilityForComplexity(View.GONE, View.GONE, View.VISIBLE, View.GONE);
			}
		});

		customMode = (RadioButton) findViewById(R.id.custom);
		customMode.setWidth(width);
		customMode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SetVisibilityForComplexity(View.GONE, View.GONE, View.GONE, View.VISIBLE);
			}
		});
	}

	/**
	 * The online, day and month buttons are shown only while a network is connected, but the local
	 * button is always shown. The check's result is cached in the static IsOnline field for other
	 * activities.
	 */
	private void SetHighScoreButtonVisibility()
	{
		if (IsOnline() == true)
		{
			highScore.setVisibility(View.VISIBLE);
			highScoreDay.setVisibility(View.VISIBLE);
			highScoreMonth.setVisibility(View.VISIBLE);
			IsOnline = true;
		}
		else
		{
			highScore.setVisibility(View.GONE);
			highScoreDay.setVisibility(View.GONE);
			highScoreMonth.setVisibility(View.GONE);
			IsOnline = false;
		}
		localHighScore.setVisibility(View.VISIBLE);
	}

	public boolean IsOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, and that case counts
		// as offline.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isAvailable() && ni.isConnected();
	}
}
