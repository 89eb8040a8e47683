/*
 * Callback contract through which a caller opens a game identified by its code.
 */
package com.cytabex.playplus2;

public interface ChallengeListener {
	void openGameModel(String gameCode);
}
