/*
 * Pairs a game's list of RoundItem entries with its GameResult.
 */
package ch.welvebex.mentalarithmetic.activities;

import ch.welvebex.mentalarithmetic.mulitplayer.GameResult;

import java.util.List;

public class RoundResult {
	public List<RoundItem> Rounds;
	public GameResult CurrentGame;
}
