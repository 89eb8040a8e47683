/*
 * Sends SOAP 1.1 requests to platform web services: a logout report built from a pipe-delimited
 * record, and an ad statistics report. Each method builds a SoapObject in one namespace, reads its
 * endpoint from string resources through ExternalMethods.instance, calls it synchronously with
 * HttpTransportSE and keeps the first property of the response body in the shared public result
 * field.
 */
package com.cytabex.playplus2;

import android.content.res.Resources;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// 壹加贰平台服务器连接类
public class Gamews {

	public String result = "";

	// 上报退出信息
	public void quitInfo(String str) {
		// The pipe is escaped because split takes a regex; fields must come in the fixed order
		// mapped below, and any past the ninth are ignored.
		String[] temp = str.split("\\|");
		// Fewer than nine fields sends nothing and leaves result unchanged.
		if (temp.length >= 9) {// 确认提交的字段数不少于9
			String NAMESPACE = "http://service.cytabex.com/";
			String methodName = "logout";
			Resources res = ExternalMethods.instance.getResources();
			final String URL = res.getString(R.string.QUIT_INFO);
			SoapObject request = new SoapObject(NAMESPACE, methodName);
			request.addProperty("gamecode", temp[0]);// 壹加贰游戏ID
			request.addProperty("channelid", temp[1]);// 渠道
			request.addProperty("phonecode", temp[2]);// 手机串号
			request.addProperty("usercode", temp[3]);// SOCO用户ID
			request.addProperty("phonemodel", temp[4]);// 手机型号
			request.addProperty("andrver", temp[5]);// 安卓版本
			request.addProperty("ip", temp[6]);// ip地址
			request.addProperty("intime", temp[7]);// 进入时间
			System.out.println("intime===========================>>>>"
					+ temp[7]);
			request.addProperty("outtime", temp[8]);// 本次退出时间
			System.out.println("outtime===========================>>>>"
					+ temp[8]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = false;
			// 序列化请求参数
			envelope.setOutputSoapObject(request);
			HttpTransportSE transportSE = new HttpTransportSE(URL);
			try {
				// Errors are only logged; bodyIn is checked afterwards, so on failure result keeps
				// the value from the previous call.
				transportSE.call(null, envelope);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("getScoreTops", e.toString());
			}
			// A body that is not a SoapObject, such as a fault or none at all, yields null and
			// leaves result as it was.
			SoapObject result_soap = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
			if (result_soap != null) {
				result = result_soap.getProperty(0).toString();
			}
			Log.i("test", result);
		}
	}

	// 发送广告统计信息
	public void sendAdInfo(String gameId, String channelType, String info) {
		String NAMESPACE = "http://service.cytabex.com/";
		String methodName = "selectAdCounter";
		// Same request pattern as quitInfo, but sent without any field check; the three arguments
		// go out as given.
		Resources res = ExternalMethods.instance.getResources();
		final String URL = res.getString(R.string.SEND_AD_INFO);
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		request.addProperty("gameid", gameId);// 壹加贰游戏ID
		request.addProperty("channelid", channelType);// 渠道
		request.addProperty("content", info);// 内容
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = false;
		// 序列化请求参数
		envelope.setOutputSoapObject(request);
		HttpTransportSE transportSE = new HttpTransportSE(URL);
		try {
			transportSE.call(null, envelope);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("getScoreTops", e.toString());
		}
		SoapObject result_soap = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
		if (result_soap != null) {
			result = result_soap.getProperty(0).toString();
		}
		Log.i("test", result);
	}
}
