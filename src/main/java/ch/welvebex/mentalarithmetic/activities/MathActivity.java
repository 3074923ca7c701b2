/*
 * Runs one single-player arithmetic round, taking questions and answer checks from the shared
 * SinglePlayerActivity.currentMode. A keypad builds the typed answer in the eingabe text view.
 * After each digit press the text is parsed, as a number or as a fraction depending on the mode's
 * result, and the screen moves on as soon as the mode accepts it. The next button stores the typed
 * answer in the mode, warns about a wrong answer outside time mode, and then loads the next
 * question either way. When no questions remain, the activity finishes with RESULT_OK, first
 * opening ResultActivity in time mode. currentMode must be set before creation, because onCreate
 * already asks it for a question.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.welvebex.mentalarithmetic.AdHelper;
import ch.welvebex.mentalarithmetic.DevConstants;
import ch.welvebex.mentalarithmetic.Question;
import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.math.MathEngine;
import ch.welvebex.mentalarithmetic.mode.TimeMode;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;
import ch.welvebex.mentalarithmetic.util.ToastUtil;

import com.google.android.gms.ads.AdView;

public class MathActivity extends Activity {
	private Button slash;
	private Button check;
	private Button next;
	private Button close;
	private TextView  status;
	/**
	 * Single input buffer for the answer: the digit, clear and slash buttons edit it, and every
	 * check parses its whole text.
	 */
	private TextView eingabe;
	private TextView question;
	
	private AdView adView;
	
	@Override
	public void onPause() {
	  // The banner can be null, so each lifecycle hook checks it before forwarding pause, resume
	  // or destroy.
	  if(adView != null) { adView.pause(); }      
	  super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	  @Override
	  public void onDestroy() {
	    if(adView != null) {
	      adView.destroy();
	    }      
	    super.onDestroy();
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setTheme(R.style.Theme_White);

        /* Set the layout defined earlier for the screen */
    	setContentView(R.layout.mathactivity);

    	Display display = getWindowManager().getDefaultDisplay(); 
    	// Screen width minus 5 px, used for the three text views; a 480 px display gives 475.
    	int width = display.getWidth()-5;  // deprecated

		TableLayout mathact = (TableLayout) findViewById(R.id.mathact);
    	adView = AdHelper.GetAdView(mathact, this);
        
    	question = (TextView) findViewById(R.id.question);
    	question.setWidth(width);
        question.setBackgroundResource(R.drawable.back);
        status = (TextView) findViewById(R.id.status);
        status.setWidth(width);
        
        eingabe = (TextView) findViewById(R.id.eingabe);
        eingabe.setWidth(width);
        eingabe.setBackgroundResource(R.drawable.display); 
        
        slash = (Button) findViewById(R.id.slash);   
        
        // Each button gets 85% of that width split three ways, in integer arithmetic: 475*85/100 =
        // 403, and 403/3 = 134.
        int buttonWith = (width*85/100)/3;
        
        InitNumPad(buttonWith);
        // Must come after question, eingabe and slash are looked up, since InitQuestion writes the
        // first question into them and sets the slash visibility.
        InitQuestion(null);
        
        // Print Correct Answhere
        check = (Button) findViewById(R.id.check);
        check.setWidth(buttonWith);
        check.setOnClickListener(new OnClickListener() { 
     		   public void onClick(View v) {
     			   PrintCorrectAnswhere();
            }
         }); 
        
        next = (Button) findViewById(R.id.next);
        next.setWidth(buttonWith);
        next.setOnClickListener(new OnClickListener() { 
     		   public void onClick(View v) {
     			  CheckAndGoNext(v);
            }
         }); 
        
        close = (Button) findViewById(R.id.close);
        close.setWidth(buttonWith);
        close.setOnClickListener(new OnClickListener() { 
     		   public void onClick(View v) {
     			  	// Closing early returns the same RESULT_OK code as running out of questions.
     			  	Intent intent = new Intent();
        			setResult(RESULT_OK,intent);
     			  	finish();
            }
         }); 
        
        // The reveal-answer button is hidden in time mode, so the answer cannot be shown there.
        if(IsTimeMode())
        {
        	check.setVisibility(View.INVISIBLE);
        }
        else
        {
        	check.setVisibility(View.VISIBLE);
        }
        
        
	}
	
	private void SetFractionSlashVisible() {
		
		// The slash is shown only when MathEngine reports the mode's result as a fraction; with no
		// mode set it stays hidden.
		if(SinglePlayerActivity.currentMode== null || !MathEngine.IsFractionCalculus(SinglePlayerActivity.currentMode.GetResult()))
		{
			slash.setVisibility(View.INVISIBLE);
		}
		else
		{
			slash.setVisibility(View.VISIBLE);
		}
	}

	private boolean IsTimeMode() {
		return SinglePlayerActivity.currentMode instanceof TimeMode;
	}

	private void InitNumPad(int buttonWith) {
        
        Button bnt1 = (Button) findViewById(R.id.btn1);
        bnt1.setWidth(buttonWith);
        bnt1.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	// Each digit is appended and the whole text is checked again, so a correct
        		   	// answer is taken the moment its last digit is typed. For answer 12, "1" fails
        		   	// and "12" advances without pressing next.
        		   	eingabe.setText(eingabe.getText() + "1");   
        		   	CheckResultOnHit(v);
           }
        }); 
        
        Button bnt2 = (Button) findViewById(R.id.btn2);
        bnt2.setWidth(buttonWith);
        bnt2.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	eingabe.setText(eingabe.getText() + "2");   
        		   	CheckResultOnHit(v);
           }
        });      
        
        Button bnt3 = (Button) findViewById(R.id.btn3);
        bnt3.setWidth(buttonWith);
        bnt3.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	eingabe.setText(eingabe.getText() + "3");  
        		   	CheckResultOnHit(v);
           }
        });     
        
        Button bnt4 = (Button) findViewById(R.id.btn4);
        bnt4.setWidth(buttonWith);
        bnt4.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	eingabe.setText(eingabe.getText() + "4");  
        		   	CheckResultOnHit(v);
           }
        });          
        
        Button bnt5 = (Button) findViewById(R.id.btn5);
        bnt5.setWidth(buttonWith);
        bnt5.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	eingabe.setText(eingabe.getText() + "5");  
        		   	CheckResultOnHit(v);
           }
        });   
        
        
        Button bnt6 = (Button) findViewById(R.id.btn6);
        bnt6.setWidth(buttonWith);
        bnt6.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	eingabe.setText(eingabe.getText() + "6"); 
        		   	CheckResultOnHit(v);
           }
        });     
        
        Button bnt7 = (Button) findViewById(R.id.btn7);
        bnt7.setWidth(buttonWith);
        bnt7.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	eingabe.setText(eingabe.getText() + "7"); 
        		   	CheckResultOnHit(v);
           }
        });    
        
        Button bnt8 = (Button) findViewById(R.id.btn8);
        bnt8.setWidth(buttonWith);
        bnt8.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	eingabe.setText(eingabe.getText() + "8");  
        		   	CheckResultOnHit(v);
           }
        });      
        
        Button bnt9 = (Button) findViewById(R.id.btn9);
        bnt9.setWidth(buttonWith);
        bnt9.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	eingabe.setText(eingabe.getText() + "9");  
        		   	CheckResultOnHit(v);
           }
        });     
        
        Button bnt0 = (Button) findViewById(R.id.btn0);
        bnt0.setWidth(buttonWith);
        bnt0.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	eingabe.setText(eingabe.getText() + "0");  
        		   	CheckResultOnHit(v);
           }
        }); 
        
        Button clear = (Button) findViewById(R.id.clear);
        clear.setWidth(buttonWith);
        clear.setOnClickListener(new OnClickListener() { 
        	   public void onClick(View v) {
        		   	// Acts as backspace, removing one character per press.
        		   	eingabe.setText(RemoveLastCharFromString(eingabe.getText().toString()));
           }
        }); 
        
        

        slash.setWidth(buttonWith);
        slash.setOnClickListener(new OnClickListener() { 
     		   public void onClick(View v) {
     			   	// A slash is added at most once and never as the first character, so "3/4" can
     			   	// be typed but "/3" or "3//4" cannot.
     			   	if(eingabe.getText().toString().indexOf("/")<0 && eingabe.getText().length()>0)
     			   	{
     			   		eingabe.setText(eingabe.getText() + "/");
     			   	}
            }
         });
	}
	
	public String RemoveLastCharFromString(String s) {

        // Drops one trailing character: "3/4" becomes "3/", and an empty string comes back
        // unchanged.
        int len = s.length();
        String newstr;

        if (len > 0) {
            newstr = s.substring(0, len - 1);
        } else {
            newstr = s;
        }
        return newstr;
    }

	/**
	 * Stores the typed text in the mode as the user's answer, choosing number or fraction parsing
	 * the same way CheckResultOnHit does, so both paths read the input alike.
	 */
	protected void CheckResult() {

		String  txt = eingabe.getText().toString();
		
		if(SinglePlayerActivity.currentMode== null || !MathEngine.IsFractionCalculus(SinglePlayerActivity.currentMode.GetResult()))
		{
			HandleLongValues(txt);
		}
		else
		{
			HandleFractions(txt);		
		}
		
   	}


	/**
	 * Only outside time mode is a wrong answer signalled, with a 700 ms vibration and a toast
	 * showing the mode's GetResult value. InitQuestion runs in every case, so a wrong answer still
	 * moves on.
	 */
	private void CheckAndGoNext(View v) {
		CheckResult();
		if(!IsTimeMode() && !SinglePlayerActivity.currentMode.IsCorrect())
		{
			Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(700);
			ToastUtil.CustomToast(this, ResourceUtil.GetStringResourceByName(this,"mathactivity_toastwrong"), "" + SinglePlayerActivity.currentMode.GetResult(), DevConstants.Red, Gravity.CENTER, Color.WHITE, Toast.LENGTH_SHORT);
		}
		InitQuestion(v);
	}

	/**
	 * Unlike CheckAndGoNext, nothing is stored in the mode here; the parsed input is only tested,
	 * and partial or wrong input leaves the screen unchanged.
	 */
	private void CheckResultOnHit(View v) {
		Object inputValue=null;
		String  txt = eingabe.getText().toString();
		
		if(SinglePlayerActivity.currentMode== null || !MathEngine.IsFractionCalculus(SinglePlayerActivity.currentMode.GetResult()))
		{
			inputValue = ParseLong(txt);	
		}
		else
		{
			inputValue = MathEngine.ParseFraction(txt);	
		}
		
		if(SinglePlayerActivity.currentMode.IsCorrect(inputValue))
		{
			CheckAndGoNext(v);
		}
		
	}

	private void HandleFractions(String txt) {	
		SinglePlayerActivity.currentMode.SetResult(MathEngine.ParseFraction(txt));
	}

	// Returns -1 for empty or unparsable input
	private Object ParseLong(String txt) {
		// The default -1 is autoboxed as an Integer, while a successful parse yields a Long.
		// Overflowing text such as "99999999999999999999", or text holding "/", falls back to -1
		// because the exception is swallowed.
		Object result=-1;
		if(txt!=null && !txt.equals(""))
		{
			try{
				result = Long.parseLong(txt);
			}
			catch(Exception ex)
			{
				
			}
		}
		return result;
	}

	private void HandleLongValues(String txt) {
		SinglePlayerActivity.currentMode.SetResult(ParseLong(txt));
	}

    protected void PrintCorrectAnswhere() {
    	  	
    	// Shows the mode's GetResult value in a green toast, with an empty second text.
    	ToastUtil.CustomToast(this, SinglePlayerActivity.currentMode.GetResult().toString(), "", Color.GREEN, Gravity.CENTER, Color.WHITE, Toast.LENGTH_SHORT);
    }


	protected void SetStatus() {
		try
		{
			String msg = "";
			
			if(SinglePlayerActivity.currentMode!=null)
			{
				msg = SinglePlayerActivity.currentMode.GetStatusMsg();
			}	
			// The status view is looked up again on every call. Any exception, for example from
			// GetStatusMsg, is swallowed, so a status failure does not stop a question from
			// loading.
			this.status = (TextView) findViewById(R.id.status);
			
			status.setText(msg);	
		}
		catch(Exception ex)
		{
			
		}		
	}


	private void InitQuestion(View v) {	
 		// For the next question, the input is cleared before the status and slash visibility are
 		// updated, so no earlier answer carries over.
 		if(SinglePlayerActivity.currentMode.HasMoreQuestions())
  		{
  			Question q =SinglePlayerActivity.currentMode.GetNextQuestion();
  			question.setText(q.getQuestion());
  			
  			eingabe.setText("");
  			SetStatus();
  			SetFractionSlashVisible();
  		}
  		else
  		{
  			//Automatic new view
  			if(IsTimeMode())
  			{
  				// The result screen is started before finish so that it remains once this activity
  				// closes; its context comes from the clicked view.
  				Intent myIntent = new Intent(v.getContext(), ResultActivity.class); 
   			    startActivityForResult(myIntent, 0);
  			}
  			
  			// Both modes end with RESULT_OK, so the caller cannot tell a completed round from an
  			// early close by the result code.
  			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
  			finish();
  			
  			
 		}
	}
	
    public void MessageBox(String message)
	{
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
     
	}

}
