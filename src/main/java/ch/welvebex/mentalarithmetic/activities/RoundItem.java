/*
 * Public-field record of one round: three question strings, two answer fields per question, three
 * more answer fields, round number, Created and Updated strings, type and game id.
 */
package ch.welvebex.mentalarithmetic.activities;

public class RoundItem{ 
	 public String Question1;
	 public String Question2;
	 public String Question3;
	 public String Ans1p1;
	 public String Ans1p2;
	 public String Ans2p1;
	 public String Ans2p2;
	 public String Ans3p1;
	 public String Ans3p2;
	 public int Round;
	 public String Created;
	 public String Updated;
	 public String Quesiontype;
	 public long Gameid;
	 public String Answhere1;
	 public String Answhere2;
	 public String Answhere3;
}
