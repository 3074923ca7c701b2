/*
 * Request that submits a new round: game, opponent, round number, question type, and three
 * questions each matched by number to an answer field, all serialized by Gson.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class PostQuesionRequest  extends BaseRequest{	
	public long GameId;
	public String Opponent;
	public int Round;
	public String QuestionType;
		
	public String Question1;
	public String Question2;
	public String Question3;
	
	public String Answhere1;
	public String Answhere2;
	public String Answhere3;
	
	/**
	 * Leaves credentials empty; PostQuestionsForRound overwrites Username and Password anyway, so
	 * either constructor works there.
	 */
	public PostQuesionRequest(){
		super("","");
	}
	
	public PostQuesionRequest(String username, String password, long gameId, String opponent, int round
			, String questionType
			, String question1
			, String question2
			, String question3		
			, String answhere1
			, String answhere2
			, String answhere3){
		super(username,password);
		GameId = gameId;
		Opponent = opponent;
		Round = round;
		QuestionType = questionType;
		Question1 = question1;
		Question2 = question2;
		Question3 = question3;
		Answhere1 = answhere1;
		Answhere2 = answhere2;
		Answhere3 = answhere3;
	}
}
