/*
 * Static helpers for the platform pages: an installed-package snapshot kept as two parallel
 * arrays, a numeric version comparison, opening a URL, an SD card space check and two bitmap
 * transforms. The two package arrays are the only state, and getPackageName replaces them
 * together.
 */
package com.cytabex.playplus2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.util.List;

// 平台公用方法
public class Library {
	// 已安装的程序包名和版本名，下标一一对应
	public static String[] strPackageName = new String[0];
	/**
	 * Both start empty, so lookups made before getPackageName find no packages.
	 */
	public static String[] versionName = new String[0];

	// 读取已安装的程序包
	public static void getPackageName(Activity activity) {
		List<PackageInfo> packages = activity.getPackageManager()
				.getInstalledPackages(0);
		String[] names = new String[packages.size()];
		String[] versions = new String[packages.size()];
		for (int i = 0; i < packages.size(); i++) {
			names[i] = packages.get(i).packageName;
			// A null version becomes "0", so later comparisons never meet null.
			versions[i] = packages.get(i).versionName == null ? "0"
					: packages.get(i).versionName;
		}
		// Built in locals and assigned after the loop, so readers never see partly filled arrays.
		versionName = versions;
		strPackageName = names;
	}

	// 版本号逐段按数字比较，newer 是否高于 older：如 "1.10" 高于 "1.9"，"1.2.3" 高于 "1.2"
	public static boolean isNewerVersion(String newer, String older) {
		// split takes a regex, hence the escaped dot. Missing parts count as 0, so "1.0" against
		// "1" compares 1 with 1, then 0 with 0, and returns false.
		String[] a = newer.split("\\."), b = older.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int c = versionPart(a, i).compareTo(versionPart(b, i));
			if (c != 0)
				return c > 0;
		}
		return false;
	}

	// 一段开头的数字，缺的段或不以数字开头的段按 0
	private static java.math.BigInteger versionPart(String[] parts, int i) {
		// Only leading digits count: "3beta" gives 3 and "rc1" gives 0.
		String digits = i < parts.length ? parts[i].trim().replaceFirst("\\D.*", "") : "";
		// BigInteger takes digit runs of any length, where int or long parsing would overflow.
		return digits.isEmpty() ? java.math.BigInteger.ZERO : new java.math.BigInteger(digits);
	}

	public static String getCurrentPackageName(Context context) {
		return context.getPackageName();
	}

	// 用浏览器打开网址
	public static void openWeb(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// SD卡已挂载且可用空间不少于size MB
	public static boolean isAvaiableSpace(int size) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// The cast to long stops size * 1024 * 1024 overflowing int, which would happen from 2048
		// MB up.
		return stat.getAvailableBytes() >= (long) size * 1024 * 1024;
	}

	// 缩放图片到指定宽高
	public static Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
		Matrix matrix = new Matrix();
		// Factors are target over source: 200x100 scaled to 100x100 gives 0.5 and 1.0.
		matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	// 圆角图片
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is a mask; SRC_IN then keeps the bitmap's pixels only inside it,
		// so the corners stay transparent.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
