/*
 * Holds one projectile's position, heading angle, type id and explosion progress. drawBullet draws
 * the rotated live sprite or, once isdie is set, the current explosion frame. dieRun, called each
 * tick after isdie is set, steps that explosion and returns true once its frame row has played
 * through.
 */
package valsavio.playplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class Bullet {
	public Point XY = new Point();//坐标
	public boolean isdie;

	public static final boolean[] isRange = { false, false, true, false };
	public static final byte[][] boomFrame = { { 0, 1, 2, 3 },
			{ 4, 5, 6, 7 }, { 8, 9, 10, 11, 12 }, { 0, 1, 2, 3 } };
	public static final byte[][] bulletWH = { { 15, 9 }, { 15, 10 },
			{ 48, 40 }, { 20, 20 } };
	// 子弹id，4为敌人子弹
	public byte bulletID = 0;
	private byte dieIndex = 0;
	public static final byte bulletSpeed = 30;
	public static final byte bulletEnemySpeed = 5;
	public static final short[] bulletPower = { 1, 2, 30,
		2 };
	public int angle;
	public Bullet(int x, int y, int angle, byte bulletID) {
		this.XY.x = x;
		this.XY.y = y;
		this.angle = angle;
		this.bulletID = bulletID;
		isdie = false;
		dieIndex = 0;
	}

	public void drawBullet(Canvas g, Paint paint, Bitmap[] imgs) {
		// Type 3 reuses image 0 and type 4 uses image 3; the boom rows are still looked up by the
		// unmapped bulletID.
		byte id = bulletID;
		if (id == 3)
			id = 0;
		if (id == 4)
			id = 3;
		if (isdie) {
			if (dieIndex >= boomFrame[bulletID].length)
				dieIndex = (byte) (boomFrame[bulletID].length - 1);
			// Explosion images start at slot 4, so frame 12 of row 2 draws imgs[16].
			GameInfo.drawImage(g, imgs[4 + boomFrame[bulletID][dieIndex]],
					XY.x, XY.y, paint, GameInfo.MODE_MID);
		} else {
			GameInfo.drawTranImg(g, imgs[id], XY.x, XY.y, paint,
					GameInfo.MODE_MID, angle);
		}
	}

	public boolean dieRun() {
		boolean over = false;
		if (isdie) {
			dieIndex++;
			// After the last frame, dieIndex resets to 0 and over is true on this call only.
			if (dieIndex >= boomFrame[bulletID].length) {
				dieIndex = 0;
				over = true;
			}
		}
		return over;
	}
}
