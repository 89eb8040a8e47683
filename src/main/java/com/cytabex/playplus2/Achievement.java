/*
 * One achievement: its id, its name, and an achieved flag that stays false until the server sync
 * or a successful unlock sets it.
 */
package com.cytabex.playplus2;

// 游戏的一个成就：ID、名字，以及当前用户是否已获得
public class Achievement {
	public String achievementID;
	public String achievementName;
	public boolean achieved;

	public Achievement(String achievementID, String achievementName) {
		this.achievementID = achievementID;
		this.achievementName = achievementName;
	}
}
