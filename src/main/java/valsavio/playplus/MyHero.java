/*
 * Drives the player's sprite: position, facing angle, lives, bombs, a timed weapon and an
 * animation state machine. The game calls myHeroRun once per tick. Each tick advances the frame,
 * moves the hero using the static dirangle and the speed set by setHeroDir, counts down the
 * invulnerability, weapon and bomb timers, and asks the game to add bullets at a weapon-dependent
 * rate. Damage through setLife drops the weapon and starts the died, new, stop sequence. drawHero
 * picks frames from STATE_FRAME, and drawHeroAngle places an arrow along heroAngle.
 */
package valsavio.playplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * 英雄类
 * */
public class MyHero {

	/* 英雄状态 */
	public static final byte STATE_STOP = 0;
	/**
	 * State values double as row indices into STATE_FRAME, so they must stay 0 to 5 in this order;
	 * row 6 is the flash animation.
	 */
	public static final byte STATE_STOPACT = 1;
	public static final byte STATE_MOVE = 2;
	public static final byte STATE_MOVEACT = 3;
	public static final byte STATE_DIED = 4;
	public static final byte STATE_NEW = 5;

	/* 英雄移动方向 */
	public static final byte DIR_NONE = 0;
	/**
	 * Directions are single bits so heromove0 can combine them, e.g. DIR_UP|DIR_LEFT = 5 moves
	 * diagonally.
	 */
	public static final byte DIR_UP = 1;
	public static final byte DIR_DOWN = 2;
	public static final byte DIR_LEFT = 4;
	public static final byte DIR_RIGHT = 8;

	/* 武器类型 */
	public static final byte WEAPONS_NONE = 0;
	public static final byte WEAPONS_PEN = 1;
	public static final byte WEAPONS_CRAYON = 2;
	public static final byte WEAPONS_PENCIL = 3;

	/**
	 * Being constant false, this makes myHeroRun move the hero by angle through heromove1.
	 */
	public static final boolean isChangle = false;
	// 控制方向
	public static int dirangle = 0;

	/**
	 * Counted in myHeroRun ticks; when it runs out, the weapon reverts to WEAPONS_NONE.
	 */
	private final int MAXWEAPONSTIME = 200;

	// 尺寸
	public static final byte heroWH[] = { 15, 15 };
	public static final byte heroHitToolWH[] = { 40, 40 };

	// 英雄生命
	public int myLife = 0;

	// 子弹发射点
	public static byte[][] bulletx = new byte[][] { { 46, 24 }, { 39, 28 }, { 32, 37 }, { 24, 43 },
			{ 6, 48 }, { 12, 48 }, { -6, 48 }, { -8, 49 }, { -17, 48 }, { -25, 46 }, { 14, 46 },
			{ 6, 49 }, { -6, 46 }, { -13, 54 }, { -18, 48 }, { -31, 43 }, { -38, 39 }, { -41, 31 },
			{ -47, 24 }, { -49, 16 }, { -50, 6 }, { -50, -2 }, { -48, -11 }, { -46, -20 },
			{ -46, -27 }, { -38, -33 }, { -29, -38 }, { 21, -39 }, { 30, -36 }, { 35, -30 },
			{ 38, -23 }, { 44, -15 }, { 44, -8 }, { 44, 0 }, { 44, 10 }, { 46, 15 }, };
	// 英雄状态帧
	private static final byte[][] STATE_FRAME = { { 0, 1, 0, 1 }, { 2, 3, 2, 3 }, { 4, 5, 6, 7 },
			{ 8, 9, 10, 11 }, { 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 },
			{ 24, 25, 26, 27, 28, 29, 30, 31, 32 }, { 33, 34, 33, 34, 33, 34, 33, 34, 33, 34 }, };
	// 英雄子弹
	private byte weaponsIndex = 0;
	private int weaponsTime = 0;
	// 英雄当前状态
	private byte state = 0;
	/**
	 * Index into the current state's row of STATE_FRAME; setState resets it to 0.
	 */
	private byte stateframe = 0;
	// 英雄是否死亡
	public boolean isover = false;
	// -----------英雄动画-----------
	// 英雄爆闪动画
	public boolean isJa = false;
	/**
	 * Index into STATE_FRAME[6]; after its 10 frames myHeroRun clears isJa.
	 */
	private byte jaframe = 0;

	// 英雄方向
	private byte heroDir = 0;
	private int bullettime = 0;

	// 英雄格挡无敌时间
	public byte heroinvtime = 0;

	// 英雄位置
	public Point heroXY;
	// 英雄角度
	public int heroAngle = 0;
	// 英雄速度
	private byte heroSpeed = 0;
	// 炸弹的数量
	public int bombNum;
	// 炸弹使用间隔
	private byte bombtime = 20;
	// 铅笔帧参数
	private byte[][] penlicXY = { { 0, 0 }, { -20, 13 }, { 7, 9 }, { -14, 25 }, { 9, 29 },
			{ -22, 44 }, { 0, 31 }, { -8, 58 }, { 0, 0 } };

	/**
	 * Only heroXY is allocated here, so initData must set life, bombs and state before use.
	 */
	public MyHero() {
		super();
		this.heroXY = new Point();
	}

	// 初始化
	public void initData(int x, int y, int Life, int bomb, int angle) {
		this.heroXY.x = x;
		this.heroXY.y = y;
		this.myLife = Life;
		this.bombNum = bomb;
		// dirangle is static, so this reset affects every MyHero instance.
		dirangle = 0;
		bullettime = 0;
		this.heroAngle = angle;
		this.setState(MyHero.STATE_STOP);
		this.heroinvtime = 0;
		isover = false;
		isJa = false;
	}

	/**
	 * Stores the stick angle for heromove1 and clears the bit direction, while mod still chooses
	 * the speed.
	 */
	public void setDirAngle(int dir, int mod) {
		dirangle = dir;
		this.setHeroDir(DIR_NONE, mod);
	}

	public void setHeroDir(byte dir, int mod) {
		this.heroDir = dir;
		// Speed is 0 below 4, 10 at 40 or more and 5 between; e.g. mod 25 gives speed 5.
		if (mod < 4)
			heroSpeed = 0;
		else if (mod >= 40) {
			this.heroSpeed = 10;
		} else
			this.heroSpeed = 5;
	}

	/**
	 * 改变英雄动作
	 * 0=等待1=等待动作2=移动3=移动动作
	 * */
	public void setState(byte state) {
		if (state >= STATE_STOP && state <= STATE_NEW) {
			this.state = state;
			this.stateframe = 0;
		}
		// This runs even when an out-of-range state was rejected above; speed comes back only
		// through setHeroDir.
		if (state == STATE_STOP) {
			heroSpeed = 0;
		}
	}

	public void setWeapons(byte num) {
		// Weapons 1 to 3 refill the timer to 200; any other value clears both the weapon and the
		// timer.
		if (num > WEAPONS_NONE && num <= WEAPONS_PENCIL) {
			weaponsIndex = num;
			weaponsTime = MAXWEAPONSTIME;
		} else {
			this.weaponsIndex = WEAPONS_NONE;
			this.weaponsTime = 0;
		}
	}

	/**
	 * 英雄线程
	 * */
	public void myHeroRun(GameCanvas game) {
		// While flashing, the whole tick is spent on the flash, so there is no movement, firing or
		// timer countdown.
		if (this.isJa) {
			// 英雄爆闪动画
			jaframe++;
			if (jaframe >= STATE_FRAME[6].length) {
				jaframe = 0;
				this.isJa = false;
			}
		} else {
			// 动作帧
			stateframe++;
			// At the end of a frame row: died leads to new, new leads to stop, and the attack
			// states return to their plain states.
			if (stateframe >= STATE_FRAME[state].length) {
				stateframe = 0;
				// 状态切换
				if (state == STATE_DIED) {
					// 死亡动画
					this.setState(STATE_NEW);
					return;
				} else if (state == STATE_NEW) {
					// 新生动画
					this.setState(STATE_STOP);
					// Grants 50 ticks of invulnerability after respawning, and drawHero blinks
					// during them.
					this.heroinvtime = 50;
					game.useBomb();
					return;
				} else if (this.state == STATE_STOPACT) {
					this.setState(STATE_STOP);
				} else if (this.state == STATE_MOVEACT) {
					this.setState(STATE_MOVE);
				}
			}
			// Keeps the hero still and silent for the remaining frames of the died and new
			// animations.
			if (state == STATE_DIED || state == STATE_NEW)
				return;
			// 无敌时间判断
			if (heroinvtime > 0) {
				heroinvtime--;
				if (heroinvtime <= 0)
					heroinvtime = 0;
			}
			// 武器栏时间判断
			if (weaponsTime > 0) {
				weaponsTime--;
				if (weaponsTime <= 0)
					setWeapons(WEAPONS_NONE);
			}
			// 移动状态
			if (this.state == STATE_STOP)
				this.setState(STATE_MOVE);
			// 英雄移动
			if (isChangle) {
				heromove0();
			} else {
				heromove1();
			}
			// 发射子弹
			bullettime++;
			bullettime %= 100000;
			// The bullet type byte equals weaponsIndex. None and pen fire every 2 ticks, crayon
			// every 15, and pencil every 3 with three bullets.
			switch (weaponsIndex) {
			case WEAPONS_NONE:
				if (bullettime % 2 == 0) {
					// 攻击动作
					if (!(this.state == this.STATE_STOPACT || this.state == this.STATE_MOVEACT)) {
						// An attack animation already running is left to finish and is not
						// restarted on each shot.
						if (this.state == this.STATE_STOP)
							this.setState(STATE_STOPACT);
						else
							this.setState(STATE_MOVEACT);
					}
					// 添加子弹
					game.addHeroBuller((byte) 0, getBulletXY(), heroAngle);
				}
				break;
			case WEAPONS_PEN:
				if (bullettime % 2 == 0) {
					// 攻击动作
					if (!(this.state == this.STATE_STOPACT || this.state == this.STATE_MOVEACT)) {
						if (this.state == this.STATE_STOP)
							this.setState(STATE_STOPACT);
						else
							this.setState(STATE_MOVEACT);
					}
					// 添加子弹
					game.addHeroBuller((byte) 1, getBulletXY(), heroAngle);
				}
				break;
			case WEAPONS_CRAYON:
				if (bullettime % 15 == 0) {
					// 攻击动作
					if (!(this.state == this.STATE_STOPACT || this.state == this.STATE_MOVEACT)) {
						if (this.state == this.STATE_STOP)
							this.setState(STATE_STOPACT);
						else
							this.setState(STATE_MOVEACT);
					}
					// 添加子弹
					game.addHeroBuller((byte) 2, getBulletXY(), heroAngle);
				}
				break;
			case WEAPONS_PENCIL:
				if (bullettime % 3 == 0) {
					// 攻击动作
					if (!(this.state == this.STATE_STOPACT || this.state == this.STATE_MOVEACT)) {
						if (this.state == this.STATE_STOP)
							this.setState(STATE_STOPACT);
						else
							this.setState(STATE_MOVEACT);
					}
					// 添加子弹
					game.addHeroBuller((byte) 3, getBulletXY(), getBulletAngle(30));
					// The pencil spread is the facing angle plus and minus 30 degrees.
					game.addHeroBuller((byte) 3, getBulletXY(), heroAngle);
					game.addHeroBuller((byte) 3, getBulletXY(), getBulletAngle(-30));
				}
				break;
			}
			// 炸弹时间
			if (this.bombtime != 0) {
				// useBomb works only once this cooldown reaches 0.
				this.bombtime--;
				if (this.bombtime <= 0)
					this.bombtime = 0;
			}
		}
	}

	/**
	 * 英雄移动0
	 * */
	private void heromove0() {
		// 根据方向和速度移动
		if ((heroDir & DIR_UP) == DIR_UP) {
			// Position is clamped to 50..430 vertically and 50..804 horizontally, the same bounds
			// heromove1 uses.
			heroXY.y -= heroSpeed;
			if (heroXY.y <= 50)
				heroXY.y = 50;
		}
		if ((heroDir & DIR_DOWN) == DIR_DOWN) {
			heroXY.y += heroSpeed;
			if (heroXY.y >= 430)
				heroXY.y = 430;
		}
		if ((heroDir & DIR_LEFT) == DIR_LEFT) {
			heroXY.x -= heroSpeed;
			if (heroXY.x <= 50)
				heroXY.x = 50;
		}
		if ((heroDir & DIR_RIGHT) == DIR_RIGHT) {
			heroXY.x += heroSpeed;
			if (heroXY.x >= 804)
				heroXY.x = 804;
		}
	}

	private void heromove1() {
		int sinV = GameInfo.sineTimes65536(dirangle);
		int cosV = GameInfo.cosineTimes65536(dirangle);
		// The products are shifted right 16 bits, so the helper values act as fixed point scaled
		// by 65536; if cosV is 65536, speed 10 moves x by 10.
		heroXY.x += (heroSpeed * cosV) >> 16;
		heroXY.y += (heroSpeed * sinV) >> 16;
		if (heroXY.y <= 50)
			heroXY.y = 50;
		if (heroXY.y >= 430)
			heroXY.y = 430;
		if (heroXY.x <= 50)
			heroXY.x = 50;
		if (heroXY.x >= 804)
			heroXY.x = 804;
	}

	/**
	 * Returns true only when myLife drops below 0, in which case the state is left unchanged. E.g.
	 * life 1 with a=-1 gives 0, not game over, and starts the died animation; life 0 with a=-1
	 * gives -1 and game over.
	 */
	public boolean setLife(int a) {
		boolean gameover = false;
		this.setWeapons(WEAPONS_NONE);
		myLife += a;
		if (myLife < 0)
			gameover = true;
		else if (a < 0) {
			this.setState(STATE_DIED);
		}
		return gameover;
	}

	/**
	 * 设置子弹位置
	 * */
	private Point getBulletXY() {
		// A new Point is returned, so changes made to it never move heroXY.
		Point bulletmoveXY = new Point();
		bulletmoveXY.x = heroXY.x;
		bulletmoveXY.y = heroXY.y;
		return bulletmoveXY;
	}

	private int getBulletAngle(int changle) {
		// Adding 360 keeps negative sums positive: 0-30 gives 330, 350+30 gives 740 and then 20,
		// and 30-30 gives 360, which is kept.
		int angletmp = heroAngle + changle;
		angletmp += 360;
		// 只有超过360时才取模，恰好360时保持不变
		if (angletmp > 360)
			angletmp %= 360;
		return angletmp;
	}

	/**
	 * 使用炸弹
	 * */
	public boolean useBomb() {
		boolean isuse = false;
		// A bomb is spent only when the cooldown is 0 and one is in stock, and it restarts the
		// 20-tick cooldown.
		if (bombtime == 0 && bombNum > 0) {
			isuse = true;
			bombNum--;
			bombtime = 20;
		}
		return isuse;
	}

	public void setHeroAngle(int angle) {
		heroAngle = angle;
	}

	public void setAngle(int changle) {
		// E.g. 5 with -10 gives 355; a change of less than -360-heroAngle would leave a negative
		// result.
		heroAngle += changle;
		heroAngle += 360;
		heroAngle %= 360;
	}

	public boolean getHit() {
		// The hero can be hit only in the stop and move states and only without invulnerability.
		return state < STATE_DIED && heroinvtime == 0;
	}

	/**
	 * 绘制英雄
	 * */
	public void drawHero(Canvas g, Paint p, Bitmap[] heroImg) {
		// Every fourth tick of invulnerability draws nothing, which produces the blink; isover
		// hides the hero; isJa shows only the flash frame.
		if ((heroinvtime != 0 && heroinvtime % 4 == 0) || isover || isJa) {
			// 无敌状态的闪烁
			if (isJa)
				GameInfo.drawTranImg(g, heroImg[STATE_FRAME[6][jaframe]], heroXY.x, heroXY.y, p, GameInfo.MODE_MID, heroAngle);
		} else {
			// Clamps the frame index before it indexes the row, so drawing never reads past it.
			if (stateframe >= STATE_FRAME[state].length) {
				stateframe = (byte) (STATE_FRAME[state].length - 1);
			}
			switch (state) {
			case STATE_STOP:
			case STATE_STOPACT:
			case STATE_MOVE:
			case STATE_MOVEACT:
				GameInfo.drawTranImg(g, heroImg[STATE_FRAME[state][stateframe]], heroXY.x, heroXY.y, p, GameInfo.MODE_MID, heroAngle);
				break;
			case STATE_DIED:
				// The died and new frames are drawn without rotation, unlike the rotated stop and
				// move frames.
				GameInfo.drawImage(g, heroImg[STATE_FRAME[state][stateframe]], heroXY.x, heroXY.y, p, GameInfo.MODE_MID);
				break;
			case STATE_NEW:
				// 绘制铅笔
				GameInfo.drawImage(g, heroImg[STATE_FRAME[state][stateframe]], heroXY.x,
						heroXY.y, p, GameInfo.MODE_MID);
				// Three stacked images form the pencil, moved by the penlicXY row for the current
				// frame; its 9 rows match the 9 frames of STATE_NEW.
				GameInfo.drawImage(g, heroImg[35], heroXY.x + penlicXY[stateframe][0], heroXY.y
						- 61 + penlicXY[stateframe][1], p, GameInfo.MODE_TOP);
				GameInfo.drawImage(g, heroImg[36], heroXY.x + 29 + penlicXY[stateframe][0],
						heroXY.y - 61 - 56 + penlicXY[stateframe][1], p, GameInfo.MODE_TOP);
				GameInfo.drawImage(g, heroImg[37],
						heroXY.x + 29 + 37 + penlicXY[stateframe][0], heroXY.y - 61 - 56 - 28
								+ penlicXY[stateframe][1], p, GameInfo.MODE_TOP);
				break;
			}
		}
	}

	/**
	 * 绘制指向箭头
	 * */
	public void drawHeroAngle(Canvas g, Paint p, Bitmap map) {
		int sinV = GameInfo.sineTimes65536(heroAngle);
		int cosV = GameInfo.cosineTimes65536(heroAngle);
		int tmpx = this.heroXY.x;
		int tmpy = this.heroXY.y;
		// The arrow sits 150 pixels from the hero along heroAngle.
		int x = (150 * cosV) >> 16;
		int y = (150 * sinV) >> 16;
		tmpx += x;
		tmpy += y;
		GameInfo.drawImage(g, map, tmpx, tmpy, p, GameInfo.MODE_MID);
	}
}
