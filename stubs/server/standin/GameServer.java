// Stand-in for the game's servers: the multiplayer service (service.example and the notifier's
// mentalarithmetic.example) and the high-score server (highscore.example, stats.example). The
// real servers are not rebuilt here. This one runs on 127.0.0.1 with the JDK's HTTP server, keeps
// its state in memory and answers each path from what was sent, in the shapes the app parses.
// The app reaches it through the JVM's http.proxyHost / http.proxyPort settings.
package standin;

import ch.welvebex.mentalarithmetic.activities.RoundItem;
import ch.welvebex.mentalarithmetic.activities.RoundResult;
import ch.welvebex.mentalarithmetic.highscore.HighScoreReccord;
import ch.welvebex.mentalarithmetic.highscore.PostSingleplayerRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.BaseRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.GameResult;
import ch.welvebex.mentalarithmetic.mulitplayer.GameRoundRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.GetRunningGameRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.MdResponse;
import ch.welvebex.mentalarithmetic.mulitplayer.PostPlayerResultRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.PostQuesionRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.RandomUserRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.RegistrationRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.SearchUserRequest;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	/** The API version that login answers with; the app expects "100". */
	public String ApiVersion = "100";

	private final Gson gson = new Gson();
	private final HttpServer server;
	private final Map<String, String> users = new LinkedHashMap<String, String>();
	private final List<Game> games = new ArrayList<Game>();
	private final List<Posted> stats = new ArrayList<Posted>();

	private static class Game {
		GameResult result = new GameResult();
		List<RoundItem> rounds = new ArrayList<RoundItem>();
	}

	private static class Posted {
		PostSingleplayerRequest request;
		long postedAt;
	}

	public GameServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::Handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void Handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = Decode(exchange.getRequestURI().getRawQuery());
		params.putAll(Decode(ReadBody(exchange.getRequestBody())));
		String request = params.get("Request");
		String answer;
		int status = 200;
		try {
			answer = Answer(script, params, request);
		} catch (Exception e) {
			answer = "bad request: " + e;
			status = 400;
		}
		if (answer == null) {
			answer = "not found";
			status = 404;
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String Answer(String script, Map<String, String> params, String request) throws Exception {
		switch (script) {
			case "register.php":
				return Register(gson.fromJson(request, RegistrationRequest.class));
			case "getsingleplayerstats.php":
				return "getrank".equals(params.get("action")) ? GetRank(params) : ShowStats(params);
			case "postsingleplayerstats.php":
				return PostStats(gson.fromJson(request, PostSingleplayerRequest.class));
		}
		BaseRequest sender = gson.fromJson(request, BaseRequest.class);
		if (sender == null || sender.Username == null || !sender.Password.equals(users.get(sender.Username))) {
			if (script.equals("login.php"))
				return Md(2, "wrong username or password");
			return Md(101, "login failed");
		}
		String me = sender.Username;
		switch (script) {
			case "login.php":
				return Md(100, "logged in, api " + ApiVersion);
			case "searchuser.php":
				return SearchUser(me, gson.fromJson(request, SearchUserRequest.class).SearchUserToken);
			case "randomuser.php":
				return RandomUser(me, gson.fromJson(request, RandomUserRequest.class).Rank);
			case "getrunninggameid.php":
				return RunningGameId(me, gson.fromJson(request, GetRunningGameRequest.class).Opponent);
			case "postquestions.php":
				return PostQuestions(me, gson.fromJson(request, PostQuesionRequest.class));
			case "postplayerresult.php":
				return PostPlayerResult(me, gson.fromJson(request, PostPlayerResultRequest.class));
			case "getround.php":
				return RoundResultOf(FindGame(gson.fromJson(request, GameRoundRequest.class).GameId, me));
			case "getpendinggames.php":
				return PendingGames(me);
			case "markgamedone.php":
				FindGame(gson.fromJson(request, GameRoundRequest.class).GameId, me).result.Done = 2;
				return Md(100, "game done");
		}
		return null;
	}

	private String Md(int code, String message) {
		return gson.toJson(new MdResponse(code, message));
	}

	private String Register(RegistrationRequest request) {
		if (users.containsKey(request.Username))
			return Md(2, "userexists");
		users.put(request.Username, request.Password);
		return Md(100, "registered");
	}

	private String SearchUser(String me, String token) {
		List<String> found = new ArrayList<String>();
		for (String user : users.keySet())
			if (!user.equals(me) && user.toLowerCase().contains(token.toLowerCase()))
				found.add(user);
		return gson.toJson(found);
	}

	private String RandomUser(String me, int count) {
		List<String> others = new ArrayList<String>(users.keySet());
		others.remove(me);
		Collections.shuffle(others);
		return gson.toJson(others.subList(0, Math.min(count, others.size())));
	}

	private boolean Plays(Game game, String user) {
		return user.equals(game.result.Player1) || user.equals(game.result.Player2);
	}

	private String RunningGameId(String me, String opponent) {
		for (Game game : games)
			if (game.result.Done == 0 && Plays(game, me) && Plays(game, opponent))
				return "" + game.result.Gameid;
		return "-1";
	}

	private Game FindGame(long gameId, String me) {
		for (Game game : games)
			if (game.result.Gameid == gameId && Plays(game, me))
				return game;
		throw new IllegalArgumentException("no game " + gameId + " for " + me);
	}

	private String Now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String PostQuestions(String me, PostQuesionRequest request) {
		Game game;
		if (request.GameId == -1) {
			game = new Game();
			game.result.Gameid = games.size() + 1;
			game.result.Player1 = me;
			game.result.Player2 = request.Opponent;
			game.result.Createdate = Now();
			games.add(game);
			request.Round = 1;
		} else {
			game = FindGame(request.GameId, me);
		}
		RoundItem round = new RoundItem();
		round.Gameid = game.result.Gameid;
		round.Round = request.Round;
		round.Quesiontype = request.QuestionType;
		round.Question1 = request.Question1;
		round.Question2 = request.Question2;
		round.Question3 = request.Question3;
		round.Answhere1 = request.Answhere1;
		round.Answhere2 = request.Answhere2;
		round.Answhere3 = request.Answhere3;
		round.Ans1p1 = round.Ans2p1 = round.Ans3p1 = round.Ans1p2 = round.Ans2p2 = round.Ans3p2 = "";
		round.Created = round.Updated = Now();
		game.rounds.add(round);
		// The opener counts as the last to act, so the opponent's turn follows once it played.
		game.result.CurrentRound = request.Round;
		game.result.Lastplayedby = me;
		game.result.BothplayedCurrentRound = 0;
		return RoundResultOf(game);
	}

	private String PostPlayerResult(String me, PostPlayerResultRequest request) {
		Game game = FindGame(request.GameId, me);
		RoundItem round = null;
		for (RoundItem r : game.rounds)
			if (r.Round == request.Round)
				round = r;
		if (me.equals(game.result.Player1)) {
			round.Ans1p1 = request.Ans1;
			round.Ans2p1 = request.Ans2;
			round.Ans3p1 = request.Ans3;
		} else {
			round.Ans1p2 = request.Ans1;
			round.Ans2p2 = request.Ans2;
			round.Ans3p2 = request.Ans3;
		}
		round.Updated = Now();
		game.result.Lastplayedby = me;
		boolean both = !round.Ans1p1.equals("") && !round.Ans1p2.equals("");
		game.result.BothplayedCurrentRound = both && round.Round == game.result.CurrentRound ? 1 : 0;
		game.result.ScoreP1 = 0;
		game.result.ScoreP2 = 0;
		for (RoundItem r : game.rounds) {
			game.result.ScoreP1 += Right(r.Answhere1, r.Ans1p1) + Right(r.Answhere2, r.Ans2p1) + Right(r.Answhere3, r.Ans3p1);
			game.result.ScoreP2 += Right(r.Answhere1, r.Ans1p2) + Right(r.Answhere2, r.Ans2p2) + Right(r.Answhere3, r.Ans3p2);
		}
		if (both && round.Round == 6)
			game.result.Done = 1;
		return RoundResultOf(game);
	}

	private int Right(String expected, String answer) {
		return expected.equals(answer) ? 1 : 0;
	}

	private String RoundResultOf(Game game) {
		RoundResult result = new RoundResult();
		result.Rounds = game.rounds;
		result.CurrentGame = game.result;
		return gson.toJson(result);
	}

	/** The sender's running games and its last ten finished ones, newest first. */
	private String PendingGames(String me) {
		List<GameResult> running = new ArrayList<GameResult>();
		List<GameResult> finished = new ArrayList<GameResult>();
		for (int i = games.size() - 1; i >= 0; i--) {
			Game game = games.get(i);
			if (Plays(game, me))
				(game.result.Done == 0 ? running : finished).add(game.result);
		}
		running.addAll(finished.subList(0, Math.min(10, finished.size())));
		return gson.toJson(running);
	}

	private String PostStats(PostSingleplayerRequest request) {
		long check = request.Spielmodus + (request.AnzahlFragen * (request.Richtig + request.Falsch)) + request.Zeit;
		if (request.Check != (int) check)
			return Md(101, "check failed");
		// The app encodes only the spaces of the name, as "%20".
		request.Name = request.Name.replace("%20", " ");
		Posted posted = new Posted();
		posted.request = request;
		posted.postedAt = System.currentTimeMillis();
		stats.add(posted);
		return Md(100, "posted");
	}

	private int Score(PostSingleplayerRequest r) {
		return new HighScoreReccord(r.Schnitt, r.Zeit, r.Name).GetScore();
	}

	/** Results of one complexity, mode and count in the period (0 today, 1 this month, -1 all), best first. */
	private List<PostSingleplayerRequest> Results(Map<String, String> p, String period) {
		String format = period.equals("0") ? "yyyyMMdd" : period.equals("1") ? "yyyyMM" : "";
		String now = new SimpleDateFormat(format).format(new Date());
		List<PostSingleplayerRequest> result = new ArrayList<PostSingleplayerRequest>();
		for (Posted posted : stats) {
			PostSingleplayerRequest r = posted.request;
			if (("" + r.Schwierigkeit).equals(p.get("p1")) && ("" + r.Spielmodus).equals(p.get("p2"))
					&& ("" + r.AnzahlFragen).equals(p.get("p3"))
					&& new SimpleDateFormat(format).format(new Date(posted.postedAt)).equals(now))
				result.add(r);
		}
		Collections.sort(result, (a, b) -> Integer.compare(Score(b), Score(a)));
		return result;
	}

	private String GetRank(Map<String, String> p) {
		int score = new HighScoreReccord(Double.parseDouble(p.get("p4")), Long.parseLong(p.get("p5")), "").GetScore();
		int rank = 1;
		for (PostSingleplayerRequest r : Results(p, p.get("p6")))
			if (Score(r) >= score)
				rank++;
		return "" + rank;
	}

	private String ShowStats(Map<String, String> p) {
		StringBuilder html = new StringBuilder("<html><body><table>");
		int rank = 1;
		for (PostSingleplayerRequest r : Results(p, p.get("p4")))
			html.append("<tr><td>").append(rank++).append("</td><td>")
					.append(r.Name.replace("&", "&amp;").replace("<", "&lt;")).append("</td><td>")
					.append(String.format("%.2f", r.Schnitt)).append("&#37;</td><td>").append(r.StringZeit)
					.append("</td></tr>");
		return html.append("</table></body></html>").toString();
	}

	private static String ReadBody(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		return body.toString("UTF-8");
	}

	private static Map<String, String> Decode(String form) throws java.io.IOException {
		Map<String, String> result = new HashMap<String, String>();
		if (form == null || form.isEmpty())
			return result;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return result;
	}
}
