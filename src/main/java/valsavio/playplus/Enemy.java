/*
 * Drives one enemy whose type index, 0 to 6, selects a row in every per-type table: life, speed,
 * movement mode, firing pattern, frames, size and score. Its state moves from FLASH (only yellow
 * enemies spawn in it) to STOP, where it moves and shoots. A caller then sets DIED to play the
 * death animation, and DISA marks it ready to discard. Each tick the caller runs enemyRun, which
 * advances frames, steers, moves and queues bullets on the GameCanvas with bullet id 4, then
 * drawEnemy. setLife reports death but leaves the state to the caller.
 */
package valsavio.playplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class Enemy {
	public byte enemyIndex = 0;// 敌人类型，见ENEMY_*常量
	private int myLife = 0;// 生命
	public Point enemyXY = new Point(), enemyMoveXY = new Point();// 当前坐标与直线移动目标点
	private int bulletTimer = 0;// 射击计时
	/**
	 * Indexed by firing pattern, not enemy type, so each pattern waits 70 ticks between volleys.
	 */
	private final int[] BULLETTIME = new int[] { 0, 70, 70, 70 };// 射击时间的间隔
	private static final byte BULLET_NO = 0, BULLET_ONLY = 1, BULLET_THREE = 2,
			BULLET_FIVE = 3;
	/**
	 * One row of image indices per enemy type; the rows differ in length, so each type loops its
	 * own number of frames.
	 */
	private static final byte[][] ENEMYFRAME = { { 0, 1, 2, 47 }, { 6, 7, 8 },
			{ 29, 30 }, { 3, 4, 5 }, { 9, 10, 11 }, { 12, 13, 14, 15, 16 },
			{ 31, 32, 33, 34 } };
	/**
	 * Row 1 is used only for ENEMY_BLACK; every other type uses row 0.
	 */
	private static final byte[][] ENEMY_DIEFRAME = {
			{ 35, 36, 37, 38, 39 },
			{ 40, 41, 42, 43, 44, 45, 46 } };
	/**
	 * The spawn flash plays these 16 images once, then the enemy switches to STOP.
	 */
	private static final byte[] ENEMY_FLASHFRAME = { 17, 18, 19, 20, 19, 20,
			21, 22, 23, 24, 25, 26, 27, 28, 27, 28 };
	public static final short[][] enemyWH = { { 50, 50 }, { 90, 90 }, { 20, 20 },
			{ 36, 34 }, { 72, 80 }, { 50, 50 }, { 100, 120 } };
	private static final int[] LIFE = 
			new int[] { 3, 30, 3, 1, 30, 3, 200 };

	/**
	 * Starts at 5, so a tracking enemy first re-aims at the hero after 5 ticks; after that it
	 * waits 20.
	 */
	private byte enemyIntTime = 5;// 间隔时间,换向时间
	private int enemyAngle = 0;// 控制敌机移动方向
	public static final byte SPEED_LINE = 0, SPEED_HERO = 1;
	// 无子弹，1个子弹，3个子弹，5个子弹
	private static final byte[] BULLETTYPE = new byte[] { BULLET_NO, BULLET_ONLY, BULLET_NO, BULLET_NO,
			BULLET_THREE, BULLET_NO, BULLET_FIVE };
	// 速度
	private static final int[] ENEMYSPEED = new int[] {
			6, 2, 6, 8, 4, 6, 2 };
	// 0直线运动 1追踪
	public static final byte[] SPEEDDIR = new byte[] {
			0, 1, 1, 1, 1, 1, 1 };
	// 分数
	public static final short[] enemyScore = { 100, 500, 200, 150, 600, 300,
			5000 };

	public static final byte STATE_STOP = 0, STATE_DIED = 1, STATE_FLASH = 2,
			STATE_DISA = 3, ENEMY_GRAY = 0, ENEMY_GREEN = 1, ENEMY_RED = 2,
			ENEMY_PURPLE = 3, ENEMY_BLUE = 4, ENEMY_YELLOW = 5,
			ENEMY_BLACK = 6;
	private byte state = 0;
	private byte frame = 0;

	public Enemy(byte index, int x, int y, int movex, int movey) {
		enemyIndex = index;
		myLife = LIFE[enemyIndex];
		enemyXY.x = x;
		enemyXY.y = y;
		enemyMoveXY.x = movex;
		enemyMoveXY.y = movey;
		// The starting heading points at the move target, which matters for tracking types until
		// their first re-aim.
		this.enemyAngle = GameInfo.getAngle(movex - x, movey - y);
		if (index == ENEMY_YELLOW)
			state = STATE_FLASH;
		else
			state = STATE_STOP;
	}

	public void enemyRun(Point cXY, GameCanvas gc) {
		if (state == STATE_DIED) {
			frame++;
			// Death frames only count up here, and DISA is set once the row length is reached;
			// drawing clamps the index in the meantime.
			if (enemyIndex == ENEMY_BLACK) {
				if (frame >= ENEMY_DIEFRAME[1].length)
					setState(STATE_DISA);
			} else {
				if (frame >= ENEMY_DIEFRAME[0].length)
					setState(STATE_DISA);
			}
		} else if (state == STATE_FLASH) {
			frame++;
			if (frame >= ENEMY_FLASHFRAME.length) {
				setState(STATE_STOP);
			}
		} else if (state == STATE_STOP) {
			// 针对敌人帧图移动
			frame++;
			// The movement animation wraps to 0 instead of ending.
			if (frame >= ENEMYFRAME[enemyIndex].length)
				frame = 0;
			// -----------------控制前进方向---------------------
			if (SPEEDDIR[enemyIndex] == SPEED_HERO) {
				enemyIntTime--;
				if (enemyIntTime == 0) {
					enemyIntTime = 20;// 两次追踪间隔20帧
					enemyAngle = GameInfo.getAngle(cXY.x - enemyXY.x, cXY.y
							- enemyXY.y);
				}
			} else {
				// Straight-line types re-aim at their fixed target every tick, so after passing it
				// they turn back toward it.
				enemyAngle = GameInfo.getAngle(enemyMoveXY.x - enemyXY.x,
						enemyMoveXY.y - enemyXY.y);
			}
			// -----------------坐标移动---------------------------
			int sinV = GameInfo.sineTimes65536(enemyAngle), cosV = GameInfo
					.cosineTimes65536(enemyAngle);
			// Fixed-point step: speed times the scaled cosine or sine, shifted right 16. Speed 3
			// at half scale gives 98304>>16 = 1, but -98304>>16 = -2, because the shift rounds
			// down.
			enemyXY.x += (ENEMYSPEED[enemyIndex] * cosV) >> 16;
			enemyXY.y += (ENEMYSPEED[enemyIndex] * sinV) >> 16;
			// ---------------发射子弹逻辑---------------------
			if (enemyXY.x >= -20
					&& enemyXY.x <= 874
					&& enemyXY.y >= -20
					&& enemyXY.y <= 500) {

				if (BULLETTYPE[enemyIndex] != BULLET_NO) {
					// A volley fires when the timer is 0, and the timer is then set to 70. It
					// counts down one step per tick, so volleys come every 71 ticks.
					if (bulletTimer == 0) {
						bulletTimer = BULLETTIME[BULLETTYPE[enemyIndex]];
						// cosV is reused here to hold the aim angle from the enemy to the hero.
						cosV = GameInfo.getAngle(cXY.x - enemyXY.x, cXY.y
								- enemyXY.y);
						if (BULLETTYPE[enemyIndex] == BULLET_ONLY) {
							gc.addEnemyButtle((byte) 4, enemyXY,
									cosV);
						} else if (BULLETTYPE[enemyIndex] == BULLET_THREE) {

							// Spread shots offset the aim by 30 degrees either side, and five-shot
							// volleys add 60. Each offset is passed through the one-argument
							// GameInfo.getAngle.
							gc.addEnemyButtle((byte) 4, enemyXY,
									GameInfo.getAngle(cosV - 30));
							gc.addEnemyButtle((byte) 4, enemyXY, cosV);
							gc.addEnemyButtle((byte) 4, enemyXY,
									GameInfo.getAngle(cosV + 30));
						} else if (BULLETTYPE[enemyIndex] == BULLET_FIVE) {
							gc.addEnemyButtle((byte) 4, enemyXY,
									GameInfo.getAngle(cosV - 60));
							gc.addEnemyButtle((byte) 4, enemyXY,
									GameInfo.getAngle(cosV - 30));
							gc.addEnemyButtle((byte) 4, enemyXY, cosV);
							gc.addEnemyButtle((byte) 4, enemyXY,
									GameInfo.getAngle(cosV + 30));
							gc.addEnemyButtle((byte) 4, enemyXY,
									GameInfo.getAngle(cosV + 60));
						}
					} else {
						bulletTimer--;
					}
				}
			}
		}
	}

	// 生命减少，返回是否死亡
	public boolean setLife(int decre) {
		// Life can go below zero, and any result at or under 0 returns true.
		myLife -= decre;
		return myLife <= 0;
	}

	public void drawEnemy(Canvas g, Paint p, Bitmap[] imgs) {
		// The frame is clamped to the current row before indexing, because setState or enemyRun
		// may leave it past the end.
		if (state != STATE_DISA) {
			// --------非针对移动物体，绘图时不用控制帧增加------------
			if (state == STATE_DIED) {
				if (enemyIndex == ENEMY_BLACK) {
					if (frame >= ENEMY_DIEFRAME[1].length)
						frame = (byte) (ENEMY_DIEFRAME[1].length - 1);
				} else {
					if (frame >= ENEMY_DIEFRAME[0].length)
						frame = (byte) (ENEMY_DIEFRAME[0].length - 1);
				}
			} else if (state == STATE_FLASH) {
				if (frame >= ENEMY_FLASHFRAME.length)
					frame = (byte) (ENEMY_FLASHFRAME.length - 1);
			} else {
				if (frame >= ENEMYFRAME[enemyIndex].length)
					frame = (byte) (ENEMYFRAME[enemyIndex].length - 1);
			}
			if (state == STATE_STOP) {
				// Only the live sprite is rotated, using the current heading; death and flash
				// images are drawn unrotated.
				GameInfo.drawTranImg(g, imgs[ENEMYFRAME[enemyIndex][frame]],
						enemyXY.x, enemyXY.y, p, GameInfo.MODE_MID, enemyAngle);
			} else if (state == STATE_DIED) {
				if (enemyIndex == ENEMY_BLACK)
					GameInfo.drawImage(g, imgs[ENEMY_DIEFRAME[1][frame]], enemyXY.x,
							enemyXY.y, p, GameInfo.MODE_MID);
				else
					GameInfo.drawImage(g, imgs[ENEMY_DIEFRAME[0][frame]], enemyXY.x,
							enemyXY.y, p, GameInfo.MODE_MID);
			} else if (state == STATE_FLASH) {
				GameInfo.drawImage(g, imgs[ENEMY_FLASHFRAME[frame]], enemyXY.x,
						enemyXY.y, p, GameInfo.MODE_MID);
			}
		}
	}

	// 设置状态
	public void setState(byte state) {
		// Resetting the frame makes every new state start its animation from its first image.
		this.frame = 0;
		this.state = state;
	}

	// 返回是否需要碰撞监测状态
	public boolean hastohit() {
		// Only an enemy in STOP takes part in collisions, so flashing and dying enemies cannot be
		// hit.
		if (this.state == STATE_STOP)
			return true;
		return false;
	}

	// 返回是否需要碰撞监测状态
	public boolean canHit() {
		if (this.state == STATE_STOP)
			return true;
		return false;
	}

	// 返回是否可以清空状态
	public boolean isDisa() {
		// True once the death animation has finished, meaning the enemy can be removed.
		if (this.state == Enemy.STATE_DISA)
			return true;
		return false;
	}
}
