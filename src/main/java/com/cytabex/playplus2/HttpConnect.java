/*
 * Posts binary commands to the game server over HTTP and fetches remote images. A caller sets any
 * request fields this object holds, such as gameModelCode or the paging counters, and then calls
 * sendUrl with a command code. sendUrl opens a POST connection and has sendData write that
 * command's body with a DataOutputStream. On HTTP 200 it reads one status byte into results and
 * leaves dis open at the rest of the reply for the caller to parse. Most request values come from
 * static state in ExternalMethods, and the fields here stay set between calls, so one instance
 * carries context from one request to the next.
 */
package com.cytabex.playplus2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cytabex.playplus2.page.ChallengePage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnect {
	/**
	 * Holds the encoded image between sendImage and sendData; sendData writes it out and then sets
	 * it to null.
	 */
	byte[] array;
	public int responseCode;
	/**
	 * Reply stream of the last sendUrl call, positioned just after the status byte; null when no
	 * attempt got HTTP 200.
	 */
	public DataInputStream dis;
	public byte sendUrlTimes;
	/**
	 * Status byte of the last reply: -1 if no reply was read, 0 counts as failure and any other
	 * value as success.
	 */
	public byte results;
	public String gameModelCode;
	public String otherGameCode;
	public String otherUserCode;
	public int iPageNum;
	public int nextItemsNumber;
	public String cancelItemId;
	public String honerNumber;
	public String challengeNumber;
	public HttpURLConnection imageConnection;

	/**
	 * Command codes are sent as the leading short of a request, and sendData picks each command's
	 * body by comparing against them.
	 */
	public final short CMD_ENTER_GAME = -2;

	public final short CMD_UPLOAD_SCORE = -4;

	public final short CMD_UPLOAD_GAME_ACH = -5;

	public final short CMD_GAME_MODE = -45;
	
	public final short CMD_DAY_RANKING = -47;
	public final short CMD_WEEK_RANKING = -48;
	public final short CMD_MONTH_RANKING = -49;
	public final short CMD_TOTAL_RANKING = -50;

	public final short CMD_FRIEND_DAY_RANKING = -51;
	public final short CMD_FRIEND_WEEK_RANKING = -52;
	public final short CMD_FRIEND_MONTH_RANKING = -53;
	public final short CMD_FRIEND_TOTAL_RANKING = -54;

	public final short CMD_ALL_DAY_RANKING = -55;
	public final short CMD_ALL_WEEK_RANKING = -56;
	public final short CMD_ALL_MONTH_RANKING = -57;
	public final short CMD_ALL_TOTAL_RANKING = -58;

	public final short CMD_GAME_ACH = -59;

	public final short CMD_CHALLENGES = -60;
	public final short CMD_MY_CHALLENGE = -61;

	public final short CMD_ACCEPT_CHALLENGE = -62;
	public final short CMD_CANCEL_CHALLENGE = -63;
	public final short CMD_MY_CHALLENGE_RECORDS = -64;
	public final short CMD_CHALLENGE_FINISH = -65;
	public final short CMD_SEND_CHALLENGE = -66;
	public final short CMD_SEND_CHALLENGE_OK = -67;

	public final short CMD_All_CHALLENGE_MORE = -123;

	public final short CMD_GAME_OUT = -125;
	public final short CMD_GAME_ACH_SYN = -126;

	public final short CMD_UPLOAD_HEAD_IMG = -133;

	public final short CMD_CHALLENGE_RULE = -163;

	public final short CMD_PLAYPLUS_CLIENT = 190;
	public final short CMD_GET_AD = -164;
	public final short CMD_SEND_AD_INFO = -165;
	
	public final short CMD_GAMG_LIST = -82;
	public final short CMD_GAME_MORE = -83;
	public final short CMD_ALL_GAME_MORE = -137;
	public final short CMD_GAME_MAIN = -89;
	
	/**
	 * Returns true when either the Wi-Fi or the mobile network reports CONNECTED; any other state
	 * on both, such as CONNECTING, counts as offline.
	 */
	public boolean netCheckIn(Activity activity) {
		boolean mobileConnected = false;
		boolean wifiConnected = false;
		ConnectivityManager nw = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// devices without a radio of this type report no network info
		NetworkInfo wifiInfo = nw.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
			System.out.println("WIFI Connected");
			wifiConnected = true;
		} else {
			System.out.println("WIFI don't Connected");
		}
		NetworkInfo mobileInfo = nw.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
			System.out.println("GPRS Connected");
			mobileConnected = true;
		} else {
			System.out.println("GPRS don't Connected");
		}

		if (wifiConnected || mobileConnected) {
			return true;
		} else {
			return false;
		}
	}
	public void sendImage(Bitmap image,String Url){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 has no effect on the output.
		image.compress(Bitmap.CompressFormat.PNG, 0, baos);
		array = baos.toByteArray();
		// Only one attempt is made: sendData sets array to null once written, so a retry would
		// have no image to send.
		sendUrl(Url, CMD_UPLOAD_HEAD_IMG, 1);
	}
	/**
	 * Downloads and decodes an image, scaling it with Library.zoomBitmap only when both width and
	 * height are positive; returns null on a non-200 reply, a decode failure or any exception.
	 */
	public Bitmap getUrlImage(String Url,float width,float height) {
		Bitmap image = null;
		try {
			URL url;
			url =new URL(Url);
			 imageConnection=(HttpURLConnection)url.openConnection();   
			 // Short timeouts, 2 s to connect and 3 s to read, keep a slow image from holding up
			 // the caller as long as the 20 s used for commands would.
			 imageConnection.setConnectTimeout(2000);
			 imageConnection.setReadTimeout(3000);
			 if (imageConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {   
				 InputStream imageDis=imageConnection.getInputStream();   
	                 image=BitmapFactory.decodeStream(imageDis);   
	                 imageDis.close();   
	         }  
		} catch (Exception e) {
			 e.printStackTrace();   
		}

		if (image == null) {
			System.out.println("image is null!!!");
			return null;
		} else {
			System.out.println("image isn't null!!!");
			if(width > 0 && height > 0){
				return Library.zoomBitmap(image, width, height);
			}else{
				return image;
			}
		}

	}

	/**
	 * Tries up to mTime times, stops at the first attempt whose status byte is nonzero, and
	 * returns whether one succeeded. mTime is stored as a byte, so it must be in 1..127; for
	 * example 200 becomes -56, no attempt is made and the result is false.
	 */
	public boolean sendUrl(String Url,short streamState,int mTime) {
		sendUrlTimes = (byte) mTime;
		System.out.println("sendUrlTimes====>>"+sendUrlTimes);
		System.out.println("Url=================>>>>"+Url);
		boolean isSuccess = false;
		// Reset so a stale status from an earlier call is never read as this call's result.
		results = -1;
		for (byte j = 0; j < sendUrlTimes; j++) {
			if (isSuccess) {
				break;
			}
			// Cleared on each attempt so a failed retry never leaves the previous attempt's stream
			// behind.
			dis = null;
			try {
				URL url = new URL(Url);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setReadTimeout(20000); // 读取超时 单位毫秒
				con.setConnectTimeout(20000); // 链接超时
				con.setDoInput(true); // 允许输入流
				con.setDoOutput(true); // 允许输出流
				con.setUseCaches(true); // 允许缓存
				con.setRequestMethod("POST"); // 使用POST方法
				// 设置请求头
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + "******");
				DataOutputStream ds = new DataOutputStream(
						con.getOutputStream());
				// 发送数据
				sendData(ds, streamState);
				ds.flush();
				// Only a 200 reply opens the input stream; on any other code dis stays null and
				// the attempt counts as failed.
				if (con.getResponseCode() == 200) {
					dis = new DataInputStream(con.getInputStream());
					System.out.println("Response is Ok!");
				} else {
					System.out.println("Response is fail!");
				}
				responseCode = con.getResponseCode();
				if (dis == null) {
					isSuccess = false;
					System.out.println("dis is null!");
				} else {
					System.out.println("dis isn't null!");
					// The first byte of every reply is the status; the rest stays in dis for the
					// caller.
					results = dis.readByte();
					System.out.println("results===========>>>"+results);
					if (results == 0) {
						isSuccess = false;
					} else {
						isSuccess = true;
					}
				}
				System.out.println("--->data Send Success<---");
				ds.close();
			} catch (Exception e) {
				System.out.println("--->data Send Lose<---");
				isSuccess = false;
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * Writes the request body: a short command code (left out for head image, get-ad and
	 * send-ad-info), then userId and gameId as writeUTF strings (left out for enter-game, get-ad
	 * and send-ad-info), then the command's own fields. For example CMD_UPLOAD_SCORE writes -4,
	 * userId, gameId, CHANNEL_TYPE, scoreModel, the score as a 4-byte int, and finally gameId
	 * followed by getMD5ofStr of userId, scoreModel, score and productKey.
	 */
	private void sendData(DataOutputStream ds, short streamState)
			throws IOException {
		MD5 instance = new MD5();
		System.out.println("streamState=====>>>"+streamState);
		if (streamState == CMD_UPLOAD_HEAD_IMG || streamState == CMD_GET_AD || streamState == CMD_SEND_AD_INFO) {

		} else {
			ds.writeShort(streamState);
		}
		if (streamState == CMD_ENTER_GAME || streamState == CMD_GET_AD || streamState == CMD_SEND_AD_INFO) {

		} else {
			ds.writeUTF(ExternalMethods.userId);
			ds.writeUTF(ExternalMethods.gameId);
		}
		if (streamState == CMD_GET_AD) {
			ds.writeUTF(ExternalMethods.gameId);
			ds.writeUTF(ExternalMethods.CHANNEL_TYPE);
		}else if(streamState == CMD_SEND_AD_INFO){
			ds.writeUTF(ExternalMethods.getAdInfo());
		} else if(streamState == CMD_ENTER_GAME){
			// The literal "-1" takes the place of a user id, since this command is sent without
			// the usual userId and gameId header.
			ds.writeUTF("-1");
			ds.writeUTF(ExternalMethods.gameId);
			ds.writeUTF(ExternalMethods.gameId+instance.getMD5ofStr(ExternalMethods.productKey));
			ds.writeUTF(ExternalMethods.factoryType);
			ds.writeUTF(ExternalMethods.versionName);
			ds.writeUTF(ExternalMethods.android_ID);
			ds.writeByte(0);
			ds.writeUTF(ExternalMethods.CHANNEL_TYPE);
		} else if (streamState == CMD_UPLOAD_SCORE) {
			ds.writeUTF(ExternalMethods.CHANNEL_TYPE);
			ds.writeUTF(ExternalMethods.scoreModel);
			ds.writeInt(ExternalMethods.score);
			// The score is concatenated in decimal form, so a score of 1500 with mode "A" feeds
			// userId + "A1500" + productKey into getMD5ofStr.
			ds.writeUTF(ExternalMethods.gameId
							+ instance.getMD5ofStr(ExternalMethods.userId
									+ ExternalMethods.scoreModel
									+ ExternalMethods.score
									+ ExternalMethods.productKey));
		}else if (streamState == CMD_UPLOAD_GAME_ACH) {
			// achievementIdIndex must already point to a valid entry of
			// ExternalMethods.achievement before this command is sent.
			String achievementID = ExternalMethods.achievement[ExternalMethods.achievementIdIndex].achievementID;
			ds.writeUTF(achievementID);
			ds.writeUTF(ExternalMethods.gameId
							+ instance.getMD5ofStr(ExternalMethods.userId
									+ achievementID
									+ ExternalMethods.productKey));
		} else if (streamState == CMD_UPLOAD_HEAD_IMG) {
			
			// A 4-byte length precedes the raw image bytes so the reader knows where the image
			// ends.
			ds.writeInt(array.length);

			for (int i = 0; i < array.length; i++) {
				ds.write(array[i]);
			}
			array = null;
		} else if (streamState == CMD_GAME_MODE) {
			ds.writeUTF(ExternalMethods.gameId);
		} else if (streamState == CMD_DAY_RANKING
				|| streamState == CMD_WEEK_RANKING
				|| streamState == CMD_MONTH_RANKING
				|| streamState == CMD_TOTAL_RANKING
				|| streamState == CMD_FRIEND_DAY_RANKING
				|| streamState == CMD_FRIEND_WEEK_RANKING
				|| streamState == CMD_FRIEND_MONTH_RANKING
				|| streamState == CMD_FRIEND_TOTAL_RANKING
				|| streamState == CMD_ALL_DAY_RANKING
				|| streamState == CMD_ALL_WEEK_RANKING
				|| streamState == CMD_ALL_MONTH_RANKING
				|| streamState == CMD_ALL_TOTAL_RANKING) {
			System.out.println("gameModelCode==========================>>>"+gameModelCode);
			// gameModelCode must be set before any ranking command; writeUTF throws on null and
			// the attempt fails.
			ds.writeUTF(gameModelCode);
		} else if (streamState == CMD_GAME_ACH) {
			ds.writeUTF(ExternalMethods.userId);
			ds.writeUTF(ExternalMethods.gameId);
		} else if (streamState == CMD_All_CHALLENGE_MORE) {
			// The paging values come from fields that the caller sets before the call.
			ds.writeInt(iPageNum);
			ds.writeInt(nextItemsNumber);
		} else if (streamState == CMD_CANCEL_CHALLENGE) {
			ds.writeUTF(cancelItemId);
		} else if (streamState == CMD_SEND_CHALLENGE_OK) {
			ds.writeUTF(ExternalMethods.scoreModel);
			// Here the score is sent as text, not as the int used by CMD_UPLOAD_SCORE.
			ds.writeUTF(ExternalMethods.score + "");
			// ChallengePage.downNum must already be set before this command is sent.
			ds.writeUTF(ChallengePage.downNum);
			ds.writeUTF(ExternalMethods.gameId
							+ instance.getMD5ofStr(ExternalMethods.userId
									+ ExternalMethods.scoreModel
									+ ExternalMethods.score
									+ ChallengePage.downNum
									+ ExternalMethods.productKey));
		} else if (streamState == CMD_CHALLENGE_FINISH) {
			ds.writeUTF(ExternalMethods.gameChallengeCode);// 挑战码
			ds.writeInt(ExternalMethods.score);
			ds.writeUTF(ExternalMethods.gameId
							+ instance.getMD5ofStr(ExternalMethods.userId
									+ ExternalMethods.score
									+ ExternalMethods.productKey));
		} else if (streamState == CMD_ACCEPT_CHALLENGE) {
			ds.writeUTF(ExternalMethods.gameChallengeCode);// 挑战码
		} else if (streamState == CMD_PLAYPLUS_CLIENT) {
			ds.writeUTF(ExternalMethods.CHANNEL_TYPE);
		}else if (streamState == CMD_GAMG_LIST) {
			ds.writeUTF(ExternalMethods.CHANNEL_TYPE);
		} else if (streamState == CMD_GAME_MORE) {
			ds.writeUTF(ExternalMethods.CHANNEL_TYPE);
			ds.writeInt(iPageNum);
			ds.writeInt(nextItemsNumber);
		} else if (streamState == CMD_ALL_GAME_MORE) {
			ds.writeUTF(ExternalMethods.CHANNEL_TYPE);
			ds.writeInt(iPageNum);
			ds.writeInt(nextItemsNumber);
		} else if (streamState == CMD_GAME_MAIN) {
			ds.writeUTF(ExternalMethods.CHANNEL_TYPE);
			ds.writeUTF(otherGameCode);
		}
	}
}
