/*
 * Application subclass that registers the app name, game ID, channel, product key and achievement
 * list with the PlayPlus SDK when the process starts.
 */
package valsavio.playplus;

import com.cytabex.playplus2.ExternalMethods;
import com.cytabex.playplus2.PlayPlusApplication;

public class MyApplication extends PlayPlusApplication {
	//--------修改下面的参数-----------
	final static String AppName= "星际银狐";							//App的名字
	final static String GameID="YOUR_GAME_ID";								//游戏唯一标识码
	final static String FactoryType="YOUR_FACTORY_TYPE"; //渠道标识
	final static String ProductKey = "YOUR_PRODUCT_KEY";   //发布版本的ProductKey
	/**
	 * Kept parallel with AchievementName: index i of both arrays describes the same achievement.
	 */
	final static String[] AchievementID= new String[]{		//所有成就的ID
		"400",																		//成就1
		"401",																		//成就2
		"402",
		"403",
		"404",
	};

	final static String[] AchievementName= new String[]{		//所有成就的名字
		"初级飞行员，获得20荣誉",										
		"高级飞行员，获得40荣誉",									
		"皇牌飞行员，获得60荣誉",
		"星际毁灭者，获得20荣誉",
		"星际银狐，获得60荣誉",
	};
	//----------------------------------
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate so the base application is set up before the SDK receives
		// these settings.
		ExternalMethods.initPlayPlusSet(AppName, GameID, FactoryType, ProductKey, AchievementID, AchievementName);
	System.out.println("ExternalMethods.initPlayPlusSet!!!!!!!!!!!!!!!!!!!");
	}
	
	
}
