/*
 * Runs a rotating advertising overlay on top of a host view, with a banner that slides in from the
 * top or bottom edge and a centred panel with a close button. adGetThread fetches the ad list over
 * HTTP into adInfo, and a background loop started by init ticks every 50 ms, advancing a per-type
 * state machine that picks ads, loads their images and times each phase. Views are only touched
 * through Handlers bound to the main looper, which the loop posts to. Every show, click and image
 * request is appended as a pipe-separated record to adShowInfo, persisted to a private file, and
 * later aggregated per ad id and uploaded by sendAdInfo.
 */
package com.cytabex.playplus2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertising {
	private Activity context;

	/**
	 * Filled by adGetThread and read by the loop and the click listeners; the cursors adPosition
	 * and adBigPosition index into it, so it must not shrink while they are in use.
	 */
	public List<AdData> adInfo;

	private RelativeLayout advertisingLayout;

	/**
	 * The loop's switch has no case for CLOSE, so once adType is CLOSE the loop idles until
	 * setAdView or showCenterAd sets another type.
	 */
	private final byte CLOSE = -1;

	private final byte TOP = 0;

	private final byte BOTTOM = 1;

	private final byte CENTER = 2;

	private final byte ALIGN_LEFT = 0;

	private final byte ALIGN_RIGHT = 1;

	private final byte ALIGN_CENTER = 2;

	/**
	 * The six states are the values 0 to 5 used as the inner switch cases; state 4
	 * (AD_MOVE_STATE_5) has no case and acts as idle, and state 5 (AD_MOVE_STATE_6) is the waiting
	 * phase before a banner slides in.
	 */
	private byte AD_MOVE_STATE_1 = 0;

	private byte AD_MOVE_STATE_2 = 1;

	private byte AD_MOVE_STATE_3 = 2;

	private byte AD_MOVE_STATE_4 = 3;

	private byte AD_MOVE_STATE_5 = 4;

	private byte AD_MOVE_STATE_6 = 5;

	private RelativeLayout advertisingLayoutUp;

	private ImageView adUpImageView;

	private RelativeLayout advertisingLayoutDown;

	private ImageView adDownImageView;

	private RelativeLayout advertisingLayoutCenter;

	private ImageView adBigImageViewExit;

	private ImageView adBigImageView;

	private int screen_height;

	private int screen_width;
	private int adw;
	private int adh;
	/**
	 * Scale factors from an 854 by 480 layout grid to the real screen, swapped between axes for
	 * portrait; every ad size below is multiplied by them.
	 */
	private float f_zoomx = 0, f_zoomy = 0;

	/**
	 * Written by both the loop thread and the main-thread handlers and listeners, so a transition
	 * set from one side can be overwritten by the other within a tick.
	 */
	private byte adMoveState;

	private byte adType;

	/**
	 * Volatile so that closeAd, called from another thread, is seen by the loop on its next check.
	 */
	private volatile boolean adThreadRun;

	private byte adPosition;

	/**
	 * Separate cursor for centre ads (type "0"), so banner rotation through adPosition (type "1")
	 * does not disturb it.
	 */
	private byte adBigPosition;

	/**
	 * Counted in 50 ms ticks, not seconds; it is the delay before the next banner slides in.
	 */
	private short adWaitingShowTime;

	private short adShowTime;

	private short adCenterWaitingShowTime;

	private short adCenterShowTime;

	/**
	 * Top margin of the top banner: -adh hides it fully above the screen, 0 shows it fully.
	 */
	private int adUpHeight;

	/**
	 * Offset added to screen_height for the bottom banner's top margin: 0 hides it just below the
	 * screen, -adh shows it fully.
	 */
	private int adDownHeight;

	/**
	 * The most recently loaded ad image, shared by the loop and the change handlers; a handler
	 * draws whatever it holds when the main thread runs the message.
	 */
	private Bitmap AdImage;

	private HttpConnect httpConnect;

	/**
	 * Pending records, each six fields of the form
	 * gameId|channel|adId|requestState|showTimes|clickTimes| with a trailing pipe, concatenated
	 * without separator.
	 */
	private String adShowInfo;

	/**
	 * When false the loop keeps sleeping but runs no state logic, pausing all timers and slides.
	 */
	private boolean enterPlayPlus;

	/**
	 * True only after a fetch returned at least one ad; banner selection in state 0 waits until
	 * then.
	 */
	private boolean isAd;

	public Advertising(Activity context) {
		this.context = context;
		httpConnect = new HttpConnect();
		adShowInfo = "";
	}

	/**
	 * Must be called before any show or align call, since it builds every layout those handlers
	 * touch, and it must run on the main thread because it creates views and calls setContentView;
	 * it also resets adInfo, so a fetch started earlier would fill a list that is then discarded.
	 */
	public void init(View v, int screen_width, int screen_height) {
		adInfo = new ArrayList<AdData>();
		adThreadRun = true;
		enterPlayPlus = true;
		adPosition = 0;
		adBigPosition = 0;
		isAd = false;
		setAdView(TOP);
		// Example: a 1280 by 720 landscape screen gives f_zoomx 1280/854 ≈ 1.499 and f_zoomy
		// 720/480 = 1.5.
		if (screen_width > screen_height) {
			f_zoomx = screen_width / 854f;
			f_zoomy = screen_height / 480f;
		} else {
			f_zoomx = screen_width / 480f;
			f_zoomy = screen_height / 854f;
		}
		this.screen_width = screen_width;
		this.screen_height = screen_height;
		// With the factors above, adw = (int) 719.4 = 719 and adh = (int) 108 = 108 pixels.
		adw = (int) (480 * f_zoomx);
		adh = (int) (72 * f_zoomy);
		advertisingLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(
				screen_width, screen_height);
		advertisingLayout.setLayoutParams(alp);
		advertisingLayout.addView(v);
		advertisingLayoutUp = new RelativeLayout(context);
		alp = new RelativeLayout.LayoutParams(screen_width, adh);
		// Starts the top strip fully above the screen so showAdView can slide it down.
		adUpHeight = -adh;
		alp.setMargins(0, adUpHeight, 0, 0);
		advertisingLayoutUp.setLayoutParams(alp);
		advertisingLayout.addView(advertisingLayoutUp);
		adUpImageView = new ImageView(context);
		alp = new RelativeLayout.LayoutParams(adw, adh);
		alp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adUpImageView.setLayoutParams(alp);
		adUpImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set to 1 only for the duration of the record so that exactly one
				// record carries the click; resetting it afterwards keeps later show and request
				// records from also counting as clicks.
				adInfo.get(adPosition).setClickTimes((short) 1);
				setAdInfo(adInfo.get(adPosition).getAdId() + "|"
						+ adInfo.get(adPosition).getRequestState() + "|"
						+ adInfo.get(adPosition).getShowTimes() + "|"
						+ adInfo.get(adPosition).getClickTimes() + "|");
				adInfo.get(adPosition).setClickTimes((short) 0);
				Library.openWeb(context, adInfo.get(adPosition).getGotoUrl());
			}

		});
		advertisingLayoutUp.addView(adUpImageView);
		advertisingLayoutUp.setVisibility(View.GONE);
		advertisingLayoutCenter = new RelativeLayout(context);
		// The panel is 8 grid units larger than the big image on each axis, leaving room at the
		// top right for the close button, which overlaps the image's corner.
		alp = new RelativeLayout.LayoutParams((int) (328 * f_zoomx),
				(int) (448 * f_zoomy));
		alp.addRule(RelativeLayout.CENTER_IN_PARENT);
		advertisingLayoutCenter.setLayoutParams(alp);
		advertisingLayout.addView(advertisingLayoutCenter);
		adBigImageView = new ImageView(context);
		alp = new RelativeLayout.LayoutParams((int) (320 * f_zoomx),
				(int) (440 * f_zoomy));
		alp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adBigImageView.setLayoutParams(alp);
		adBigImageView.setBackgroundResource(R.drawable.playplus_advertising);
		adBigImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty list there is no ad to credit, so the click records nothing and
				// opens a fixed default page.
				if (adInfo.size() > 0) {
					adInfo.get(adBigPosition).setClickTimes((short) 1);
					setAdInfo(adInfo.get(adBigPosition).getAdId() + "|"
							+ adInfo.get(adBigPosition).getRequestState() + "|"
							+ adInfo.get(adBigPosition).getShowTimes() + "|"
							+ adInfo.get(adBigPosition).getClickTimes() + "|");
					adInfo.get(adBigPosition).setClickTimes((short) 0);
					Library.openWeb(context, adInfo.get(adBigPosition)
							.getGotoUrl());
				} else {
					Library.openWeb(context, "http://www.adportal.example");
				}
			}
		});
		advertisingLayoutCenter.addView(adBigImageView);
		adBigImageViewExit = new ImageView(context);
		// Both sides use f_zoomx so the close button stays square on screens whose axes scale
		// differently.
		alp = new RelativeLayout.LayoutParams((int) (48 * f_zoomx),
				(int) (48 * f_zoomx));
		alp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adBigImageViewExit.setLayoutParams(alp);
		adBigImageViewExit
				.setBackgroundResource(R.drawable.playplus_advertising_exit);
		adBigImageViewExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check ignores clicks that arrive after the panel has already been hidden by
				// stopAd.
				if (advertisingLayoutCenter.getVisibility() == View.VISIBLE) {
					adType = CLOSE;
					adMoveState = AD_MOVE_STATE_5;
					advertisingLayoutCenter.setVisibility(View.GONE);
				}
			}
		});
		advertisingLayoutCenter.addView(adBigImageViewExit);
		advertisingLayoutCenter.setVisibility(View.GONE);
		advertisingLayoutDown = new RelativeLayout(context);
		alp = new RelativeLayout.LayoutParams(screen_width, adh);
		adDownHeight = 0;
		// A top margin of screen_height puts the bottom strip just below the visible area;
		// adDownMove later subtracts from it to slide it up.
		alp.setMargins(0, screen_height, 0, 0);
		advertisingLayoutDown.setLayoutParams(alp);
		advertisingLayout.addView(advertisingLayoutDown);
		adDownImageView = new ImageView(context);
		alp = new RelativeLayout.LayoutParams(adw, adh);
		alp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adDownImageView.setLayoutParams(alp);
		adDownImageView.setBackgroundResource(R.drawable.play);
		adDownImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adInfo.get(adPosition).setClickTimes((short) 1);
				setAdInfo(adInfo.get(adPosition).getAdId() + "|"
						+ adInfo.get(adPosition).getRequestState() + "|"
						+ adInfo.get(adPosition).getShowTimes() + "|"
						+ adInfo.get(adPosition).getClickTimes() + "|");
				adInfo.get(adPosition).setClickTimes((short) 0);
				Library.openWeb(context, adInfo.get(adPosition).getGotoUrl());
			}
		});
		advertisingLayoutDown.addView(adDownImageView);
		advertisingLayoutDown.setVisibility(View.GONE);
		// The host view v now lives inside advertisingLayout, which replaces the activity's
		// content, so the ads are drawn over it.
		context.setContentView(advertisingLayout);
		// Started last so every view and size the loop and handlers use is already assigned.
		adThread();
	}

	/**
	 * Each handler is bound to the main looper so that the loop thread, which may not touch views,
	 * can change them by posting a message.
	 */
	private Handler closeUpAd = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			advertisingLayoutUp.setVisibility(View.GONE);
		}
	};

	private Handler closeDownAd = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			advertisingLayoutDown.setVisibility(View.GONE);
		}
	};

	private Handler closeCenterAd = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			advertisingLayoutCenter.setVisibility(View.GONE);
		}
	};

	/**
	 * Hides all three ad areas and parks the loop in the idle state with type CLOSE, so no further
	 * slide or timer runs until a new show call.
	 */
	public void stopAd() {
		closeDownAd.sendEmptyMessage(0);
		closeUpAd.sendEmptyMessage(0);
		closeCenterAd.sendEmptyMessage(0);
		adType = CLOSE;
		adMoveState = AD_MOVE_STATE_5;
	}

	private Handler showUpAd = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			advertisingLayoutUp.setVisibility(View.VISIBLE);
		}
	};

	private Handler showDownAd = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			advertisingLayoutDown.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Runs on the main thread, so the countdowns it sets (60 ticks = 3 s of waiting, 100 ticks = 5
	 * s of showing) start only when the message is handled; the 5 s default applies when no centre
	 * ad image is loaded.
	 */
	private Handler showCenterAd = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			advertisingLayoutCenter.setVisibility(View.VISIBLE);
			adBigImageViewExit.setVisibility(View.GONE);
			adBigImageView.setBackgroundResource(R.drawable.playplus_advertising);
			adType = CENTER;
			adMoveState = AD_MOVE_STATE_1;
			adCenterWaitingShowTime = 60;
			adCenterShowTime = 100;
		}
	};

	private Handler showCenterAdExit = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			adBigImageViewExit.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Puts the banner at its hidden position and enters state 0 so the loop selects the next ad;
	 * for any type other than TOP or BOTTOM it only resets the state.
	 */
	public void showAdView() {
		if (adType == TOP) {
			adUpHeight = -adh;
			showUpAd.sendEmptyMessage(0);
			adUpMove.sendEmptyMessage(0);
		} else if (adType == BOTTOM) {
			adDownHeight = 0;
			showDownAd.sendEmptyMessage(0);
			adDownMove.sendEmptyMessage(0);
		}
		adMoveState = AD_MOVE_STATE_1;
	}

	public void showCenterAdView() {
		showCenterAd.sendEmptyMessage(0);
	}

	/**
	 * Selects the banner edge but leaves the loop idle; showAdView is needed to start the cycle.
	 */
	public void setAdView(byte type) {
		adType = type;
		adMoveState = AD_MOVE_STATE_5;
	}

	private Handler setAdUp = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(
					adw, adh);
			// Fresh LayoutParams each time, so only the newly chosen alignment rule applies and
			// the previous one is dropped.
			alp.addRule(msg.arg1);
			adUpImageView.setLayoutParams(alp);
		}
	};

	private Handler setAdDown = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(
					adw, adh);
			alp.addRule(msg.arg1);
			adDownImageView.setLayoutParams(alp);
		}
	};

	public void setAdAlign(int type) {
		Message msg = new Message();
		if (type == ALIGN_LEFT) {
			msg.arg1 = RelativeLayout.ALIGN_PARENT_LEFT;
		} else if (type == ALIGN_RIGHT) {
			msg.arg1 = RelativeLayout.ALIGN_PARENT_RIGHT;
		} else if (type == ALIGN_CENTER) {
			msg.arg1 = RelativeLayout.CENTER_HORIZONTAL;
		}
		// Any adType other than TOP, including CENTER and CLOSE, realigns the bottom banner.
		if (adType == TOP)
			setAdUp.sendMessage(msg);
		else
			setAdDown.sendMessage(msg);
	}

	/**
	 * Ends the loop after its current tick; there is no restart except another init.
	 */
	public void closeAd() {
		adThreadRun = false;
	}

	private Handler adUpMove = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(
					screen_width, adh);
			// Rebuilds the params on every step; with 1 pixel per 50 ms tick, a 108-pixel banner
			// takes 108 ticks, about 5.4 s, to slide fully in or out.
			alp.setMargins(0, adUpHeight, 0, 0);
			advertisingLayoutUp.setLayoutParams(alp);
		}
	};

	private Handler adDownMove = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(
					screen_width, adh);
			// Top margin screen_height + adDownHeight moves the strip up as adDownHeight goes from
			// 0 to -adh.
			alp.setMargins(0, screen_height + adDownHeight, 0, screen_height
					+ adh);
			advertisingLayoutDown.setLayoutParams(alp);
		}
	};

	// The loop ticks every 50 ms, so times given in seconds are multiplied by 20.
	private void adThread() {
		// A single thread owns all timing; every view change it causes goes through a main-looper
		// handler.
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (adThreadRun) {
					if (enterPlayPlus) {
						switch (adType) {
							case TOP :
								switch (adMoveState) {
									// State 0 selects the next banner ad of type "1", loads its
									// image and sets the waiting time; it does nothing until a
									// fetch has set isAd.
									case 0 :
										if (isAd) {
											boolean result = false;
											long t = System.currentTimeMillis();
											// Advancing first makes each pass start after the
											// previously shown ad, wrapping to 0 at the end of the
											// list.
											adPosition++;
											if (adPosition >= adInfo.size())
												adPosition = 0;
											boolean middle = false;
											if (adPosition != 0)
												middle = true;
											// Scans to the end and, if it started past index 0,
											// wraps once to the start; if nothing matches the
											// cursor is left equal to the list size.
											while (adPosition < adInfo.size()) {
												if (adInfo.get(adPosition)
														.getType()
														.equals("1")) {
													result = true;
													break;
												}
												adPosition++;
												if (adPosition == adInfo.size()
														&& middle) {
													adPosition = 0;
													middle = false;
												}
											}
											// No ad of this type exists, so the loop goes idle
											// instead of retrying every tick.
											if (!result)
												adMoveState = AD_MOVE_STATE_5;
											else {
												// Seconds become ticks by multiplying by 20; a
												// non-numeric value makes parseShort throw
												// NumberFormatException, which is not caught here
												// and ends the loop thread, and values above 1638
												// seconds do not fit in a short once multiplied.
												adWaitingShowTime = Short
														.parseShort(adInfo
																.get(adPosition)
																.getWaitingTime());
												adWaitingShowTime *= 20;
												// Loading may download over the network, so the time
												// it takes is measured and charged against the wait.
												AdImage = getImageForSD(adPosition);
												if (AdImage != null) {
													changeAdUp
															.sendEmptyMessage(0);
													t = System
															.currentTimeMillis()
															- t;
													// Example: a waiting time of "3" gives 60 ticks; a
													// 400 ms load is 8 ticks, leaving 52, and the result
													// is clamped at 0.
													adWaitingShowTime = (short) (adWaitingShowTime - t
															/ 50);
													if (adWaitingShowTime < 0)
														adWaitingShowTime = 0;
												} else {
													// Without an image there is nothing to wait for, so
													// state 5 falls straight through to selecting the
													// next ad.
													adWaitingShowTime = 0;
												}
												System.out
														.println(adPosition
																+ "<<<=====adWaitingShowTime=============================>>>>"
																+ adWaitingShowTime);
												// State 5 counts down the wait, then either records
												// a show and slides in or, with no image, returns to
												// state 0.
												adMoveState = AD_MOVE_STATE_6;
											}
										}
										break;
									case 1 :
										// Slides one pixel per tick until the strip is fully on
										// screen, then starts the show countdown taken from the
										// ad's showTime in seconds.
										if (adUpHeight < 0) {
											adUpHeight += 1;
											adUpMove.sendEmptyMessage(0);
										} else {
											adShowTime = Short.parseShort(adInfo
													.get(adPosition)
													.getShowTime());
											adShowTime *= 20;
											adMoveState = AD_MOVE_STATE_3;
										}
										break;
									case 2 :
										// Holds the banner on screen for the show time, then
										// starts the slide out.
										if (adShowTime > 0) {
											adShowTime--;
										} else {
											adMoveState = AD_MOVE_STATE_4;
										}
										break;
									case 3 :
										// Once fully hidden again, state 0 picks the next ad, so
										// the cycle repeats for as long as the loop runs.
										if (adUpHeight > -adh) {
											adUpHeight -= 1;
											adUpMove.sendEmptyMessage(0);
										} else {
											adMoveState = AD_MOVE_STATE_1;
										}
										break;
									case 5 :
										if (adWaitingShowTime > 0) {
											adWaitingShowTime--;
										} else {
											if (AdImage != null) {
												// The show flag is set only while the record is
												// built, so this single record counts as one show.
												adInfo.get(adPosition).setShowTimes((short) 1);
												setAdInfo(adInfo.get(adPosition)
														.getAdId()
														+ "|"
														+ adInfo.get(adPosition)
																.getRequestState()
														+ "|"
														+ adInfo.get(adPosition)
																.getShowTimes()
														+ "|"
														+ adInfo.get(adPosition)
																.getClickTimes()
														+ "|");
												adInfo.get(adPosition).setShowTimes((short) 0);
												adMoveState = AD_MOVE_STATE_2;
											} else {
												adMoveState = AD_MOVE_STATE_1;
											}
										}
										break;
								}
								break;
							case BOTTOM :
								switch (adMoveState) {
									// Same cycle as TOP, but the strip slides up from below and
									// the change goes to the bottom image view.
									case 0 :
										if (isAd) {
											boolean result = false;
											long t = System.currentTimeMillis();
											adPosition++;
											if (adPosition >= adInfo.size())
												adPosition = 0;
											boolean middle = false;
											if (adPosition != 0)
												middle = true;
											while (adPosition < adInfo.size()) {
												if (adInfo.get(adPosition)
														.getType()
														.equals("1")) {
													result = true;
													break;
												}
												adPosition++;
												if (adPosition == adInfo.size()
														&& middle) {
													adPosition = 0;
													middle = false;
												}
											}
											if (!result)
												adMoveState = AD_MOVE_STATE_5;
											else {
												adWaitingShowTime = Short
														.parseShort(adInfo
																.get(adPosition)
																.getWaitingTime());
												adWaitingShowTime *= 20;
												AdImage = getImageForSD(adPosition);
												if (AdImage != null) {
													changeAdDown
															.sendEmptyMessage(0);
													t = System
															.currentTimeMillis()
															- t;
													adWaitingShowTime = (short) (adWaitingShowTime - t
															/ 50);
													if (adWaitingShowTime < 0)
														adWaitingShowTime = 0;
												} else {
													adWaitingShowTime = 0;
												}
												System.out
														.println(adPosition
																+ "<<<=====adWaitingShowTime=============================>>>>"
																+ adWaitingShowTime);
												adMoveState = AD_MOVE_STATE_6;
											}
										}
										break;
									case 1 :
										// adDownHeight runs from 0 to -adh while sliding in, the
										// reverse of the top banner's direction.
										if (adDownHeight > -adh) {
											adDownHeight -= 1;
											adDownMove.sendEmptyMessage(0);
										} else {
											adShowTime = Short.parseShort(adInfo
													.get(adPosition)
													.getShowTime());
											adShowTime *= 20;
											adMoveState = AD_MOVE_STATE_3;
										}
										break;
									case 2 :
										if (adShowTime > 0) {
											adShowTime--;
										} else {
											adMoveState = AD_MOVE_STATE_4;
										}
										break;
									case 3 :
										if (adDownHeight < 0) {
											adDownHeight += 1;
											adDownMove.sendEmptyMessage(0);
										} else {
											adMoveState = AD_MOVE_STATE_1;
											adWaitingShowTime = 10;
										}
										break;
									case 5 :
										if (adWaitingShowTime > 0) {
											adWaitingShowTime--;
										} else {
											if (AdImage != null) {
												adInfo.get(adPosition).setShowTimes((short) 1);
												setAdInfo(adInfo.get(adPosition)
														.getAdId()
														+ "|"
														+ adInfo.get(adPosition)
																.getRequestState()
														+ "|"
														+ adInfo.get(adPosition)
																.getShowTimes()
														+ "|"
														+ adInfo.get(adPosition)
																.getClickTimes()
														+ "|");
												adInfo.get(adPosition).setShowTimes((short) 0);
												adMoveState = AD_MOVE_STATE_2;
											} else {
												adMoveState = AD_MOVE_STATE_1;
											}
										}
										break;
								}
								break;
							case CENTER :
								switch (adMoveState) {
									case 0 :
										// Centre ads are started by showCenterAd, which sets this
										// count to 60; the ad is chosen on the first tick while it
										// is still exactly 60.
										if (adCenterWaitingShowTime > 0) {
											if (adCenterWaitingShowTime == 60) {
												if (isAd) {
													boolean result = false;
													long t = System
															.currentTimeMillis();
													adBigPosition++;
													if (adBigPosition >= adInfo
															.size())
														adBigPosition = 0;
													boolean middle = false;
													if (adBigPosition != 0)
														middle = true;
													while (adBigPosition < adInfo
															.size()) {
														// Centre ads use type "0", unlike banners.
														if (adInfo
																.get(adBigPosition)
																.getType()
																.equals("0")) {
															result = true;
															break;
														}
														adBigPosition++;
														if (adBigPosition == adInfo
																.size()
																&& middle) {
															adBigPosition = 0;
															middle = false;
														}
													}
													// When no centre ad matched, AdImage keeps whatever
													// was last loaded, and adBigPosition equals the list
													// size.
													if (result) {
														AdImage = getImageForSD(adBigPosition);
														t = System
																.currentTimeMillis()
																- t;

														// Example: a 500 ms load is 10 ticks, taking 60 to
														// 50, and the decrement below then makes it 49.
														adCenterWaitingShowTime = (short) (adCenterWaitingShowTime - t
																/ 50);
														if (adCenterWaitingShowTime < 0)
															adCenterWaitingShowTime = 0;
													}
												}
											}
											adCenterWaitingShowTime--;
										} else {
											// The close button appears only once the wait is over,
											// so the panel cannot be dismissed during it.
											showCenterAdExit
													.sendEmptyMessage(0);
											// The index check excludes the case where the scan
											// found nothing, so a stale banner image is not shown
											// or credited as a centre ad.
											if (AdImage != null
													&& adBigPosition < adInfo
															.size()) {
												changeAdBig.sendEmptyMessage(0);
												adInfo.get(adBigPosition).setShowTimes((short) 1);
												setAdInfo(adInfo.get(adBigPosition)
														.getAdId()
														+ "|"
														+ adInfo.get(adBigPosition)
																.getRequestState()
														+ "|"
														+ adInfo.get(adBigPosition)
																.getShowTimes()
														+ "|"
														+ adInfo.get(adBigPosition)
																.getClickTimes()
														+ "|");
												adInfo.get(adBigPosition).setShowTimes((short) 0);
												// Replaces the 100-tick default from showCenterAd
												// with the ad's own show time, in seconds times 20.
												adCenterShowTime = Short.parseShort(adInfo
														.get(adBigPosition)
														.getShowTime());
												adCenterShowTime *= 20;
											}
											adMoveState = AD_MOVE_STATE_2;
										}
										break;
									case 1 :
										// When the show time runs out, stopAd hides every ad area,
										// not only the centre panel.
										if (adCenterShowTime > 0) {
											adCenterShowTime--;
										} else {
											stopAd();
										}
										break;
								}
								break;
						}
					}
					try {
						// Sets the tick length the 20-per-second conversions assume; an interrupt
						// is ignored and the loop simply continues.
						Thread.sleep(50);
					} catch (Exception e) {
					}
				}
			}
		});
		mThread.start();
	}

	/**
	 * Reads the shared AdImage when the main thread handles the message, not when it was sent.
	 */
	public Handler changeAdUp = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BitmapDrawable bd = new BitmapDrawable(AdImage);
			Drawable drawable = bd;
			adUpImageView.setBackgroundDrawable(drawable);
		}
	};

	public Handler changeAdDown = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BitmapDrawable bd = new BitmapDrawable(AdImage);
			Drawable drawable = bd;
			adDownImageView.setBackgroundDrawable(drawable);
		}
	};

	public Handler changeAdBig = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BitmapDrawable bd = new BitmapDrawable(AdImage);
			Drawable drawable = bd;
			adBigImageView.setBackgroundDrawable(drawable);
		}
	};

	/**
	 * Fetches the ad list on its own thread, since it performs network I/O; it appends to adInfo,
	 * so it must run after init has created the list.
	 */
	public void adGetThread() {
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (httpConnect.sendUrl(context.getResources().getString(
						R.string.GET_AD), httpConnect.CMD_GET_AD, 1)) {
					try {
						// The reply is a count byte followed, per ad, by six UTF strings in the
						// order id, image URL, target URL, show time, waiting time and type.
						byte len = httpConnect.dis.readByte();
						System.out
								.println("0=======================================>>>>"
										+ len);
						for (int i = 0; i < len; i++) {
							AdData data = new AdData();
							data.setAdId(httpConnect.dis.readUTF());
							System.out
									.println("1=======================================>>>>"
											+ data.getAdId());
							data.setImgUrl(httpConnect.dis.readUTF());
							System.out
									.println("2=======================================>>>>"
											+ data.getImgUrl());
							data.setGotoUrl(httpConnect.dis.readUTF());
							System.out
									.println("3=======================================>>>>"
											+ data.getGotoUrl());
							data.setShowTime(httpConnect.dis.readUTF());
							System.out
									.println("4=======================================>>>>"
											+ data.getShowTime());
							data.setWaitingTime(httpConnect.dis.readUTF());
							System.out
									.println("5=======================================>>>>"
											+ data.getWaitingTime());
							data.setType(httpConnect.dis.readUTF());
							System.out
									.println("6=======================================>>>>"
											+ data.getType());
							// Counters start at 0 and the request state at -1, which is the
							// neutral value that record aggregation treats as not being a request
							// result.
							data.setClickTimes((short) 0);
							data.setShowTimes((short) 0);
							data.setRequestState((short) -1);
							adInfo.add(data);
						}
						if (len == 0)
							isAd = false;
						else
							isAd = true;
						// Restores records persisted earlier, then tries to upload them; both run
						// only when the list was read without an I/O error.
						loadData();
						sendAdInfo();
						return;
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// When the request fails, isAd stays false and the loop never selects a
					// banner.
					isAd = false;
				}
			}
		});
		mThread.start();
	}

	/**
	 * Synchronized so that appends from the loop, the click listeners and the upload's trimming do
	 * not interleave; both branches produce the same result.
	 */
	public synchronized void setAdInfo(String info) {
		if (adShowInfo.equals("")) {
			adShowInfo = ExternalMethods.gameId + "|"
					+ ExternalMethods.CHANNEL_TYPE + "|" + info;
		} else {
			adShowInfo += ExternalMethods.gameId + "|"
					+ ExternalMethods.CHANNEL_TYPE + "|" + info;
		}
		// Persisting after every append keeps the file a full copy of the pending records.
		saveData();
	}

	public String getAdInfo() {
		return adShowInfo;
	}

	public void setEnterPlayPlus(boolean enter) {
		this.enterPlayPlus = enter;
	}

	/**
	 * Writes the whole pending string with writeUTF into a private file whose name combines the
	 * game id and channel type, replacing the previous contents; failures are only printed.
	 */
	public void saveData() {
		OutputStream ostream;
		try {
			ostream = context.openFileOutput(ExternalMethods.gameId
					+ ExternalMethods.CHANNEL_TYPE + "playplusAdData.txt",
					Context.MODE_PRIVATE);
			ObjectOutputStream p = new ObjectOutputStream(ostream);
			p.writeUTF(adShowInfo);
			p.flush();
			ostream.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Replaces the in-memory records with the stored ones; a missing or unreadable file leaves
	 * adShowInfo unchanged.
	 */
	public void loadData() {
		try {
			InputStream instream = context.openFileInput(ExternalMethods.gameId
					+ ExternalMethods.CHANNEL_TYPE + "playplusAdData.txt");
			ObjectInputStream p = new ObjectInputStream(instream);
			adShowInfo = p.readUTF();
			instream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Aggregates the pending records per ad id and uploads the totals; the game id and channel
	 * type sent are those of the first record.
	 */
	public void sendAdInfo() {
		if (adShowInfo != null && !adShowInfo.equals("")) {
			String sent = adShowInfo;
			String str[] = sent.split("\\|");
			String gameId = "null", channelType = "null";
			List<sendAdInfo> info = new ArrayList<sendAdInfo>();
			// Split drops the trailing empty field, so six tokens make one record; for
			// "G|C|7|-1|1|0|G|C|7|1|0|0|" there are 12 tokens, two records, and ad 7 ends with one
			// show and one request success.
			for (int i = 0; i < str.length / 6; i++) {
				if (info.size() == 0) {
					gameId = str[i * 6];
					channelType = str[i * 6 + 1];
					sendAdInfo data = new sendAdInfo();
					data.adId = str[i * 6 + 2];
					// Each record counts once, checked in this order: a request state other than
					// -1 is a failure when "0" and a success otherwise, then a show flag of "1",
					// then a click flag of "1".
					if (!str[i * 6 + 3].equals("-1")) {
						if (str[i * 6 + 3].equals("0"))
							data.requestLoseState++;
						else
							data.requestSuccesState++;
					} else if (str[i * 6 + 4].equals("1"))
						data.showTimes++;
					else if (str[i * 6 + 5].equals("1"))
						data.clickTimes++;
					info.add(data);
				} else {
					boolean result = false;
					for (int j = 0; j < info.size(); j++) {
						if (str[i * 6 + 2].equals(info.get(j).adId)) {
							result = true;
							if (!str[i * 6 + 3].equals("-1")) {
								if (str[i * 6 + 3].equals("0"))
									info.get(j).requestLoseState++;
								else
									info.get(j).requestSuccesState++;
							} else if (str[i * 6 + 4].equals("1"))
								info.get(j).showTimes++;
							else if (str[i * 6 + 5].equals("1"))
								info.get(j).clickTimes++;

						}
					}
					if (!result) {
						sendAdInfo data = new sendAdInfo();
						data.adId = str[i * 6 + 2];
						if (!str[i * 6 + 3].equals("-1")) {
							if (str[i * 6 + 3].equals("0"))
								data.requestLoseState++;
							else
								data.requestSuccesState++;
						} else if (str[i * 6 + 4].equals("1"))
							data.showTimes++;
						else if (str[i * 6 + 5].equals("1"))
							data.clickTimes++;
						info.add(data);
					}
				}
			}
			// Each ad becomes adId|clicks|shows|requestFailures|requestSuccesses| in that order;
			// the example above gives "7|0|1|0|1|".
			String sendInfo = "";
			for (int i = 0; i < info.size(); i++) {
				if (sendInfo.equals("")) {
					sendInfo = info.get(i).adId + "|" + info.get(i).clickTimes
							+ "|" + info.get(i).showTimes + "|"
							+ info.get(i).requestLoseState + "|"
							+ info.get(i).requestSuccesState + "|";
				} else {
					sendInfo += info.get(i).adId + "|" + info.get(i).clickTimes
							+ "|" + info.get(i).showTimes + "|"
							+ info.get(i).requestLoseState + "|"
							+ info.get(i).requestSuccesState + "|";
				}
			}
			str = null;
			info.clear();
			Gamews gws = new Gamews();
			// The upload blocks this thread; its reply is read from gws.result as JSON, and a
			// reply that fails to parse is printed and the records are kept.
			gws.sendAdInfo(gameId, channelType, sendInfo);
			try {
				// The records sent are cleared only when the reply's "result" is "0"; otherwise
				// they stay for the next attempt. Records added meanwhile stay.
				if((new JSONObject(gws.result)).get("result").toString().equals("0")){
					synchronized (this) {
						// Removes exactly the prefix that was aggregated, relying on records only
						// ever being appended at the end.
						adShowInfo = adShowInfo.substring(sent.length());
						saveData();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the image for the ad at index id, from a cache directory on external storage when
	 * possible or by download otherwise, and records one request outcome per call, 1 for a bitmap
	 * and 0 for null; it may block on the network.
	 */
	public Bitmap getImageForSD(int id) {
		Bitmap bmp = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			String sdPath = file.getAbsolutePath();
			// The cached file name is the part of the image URL after its last slash, so two URLs
			// ending in the same name share one cache file.
			String picPath = sdPath
					+ "/playplusAdImage/"
					+ adInfo.get(id).getImgUrl()
							.substring(
									adInfo.get(id).getImgUrl().lastIndexOf("/")
											+ 1);
			File f = new File(sdPath + "/playplusAdImage/");
			if (!f.exists())
				f.mkdir();
			File picFile = new File(picPath);
			// A cached file is decoded directly; otherwise the image is downloaded and, when there
			// is room, saved for later calls.
			if (!picFile.exists()) {
				if (Library.isAvaiableSpace(100)) {
					try {
						bmp = httpConnect.getUrlImage(
								adInfo.get(id).getImgUrl(), 0, 0);
						// The state is set to 1 or 0 only for this record and then put back to -1,
						// so show and click records made later do not count as requests.
						short requestState = 1;
						if (bmp == null)
							requestState = 0;
						adInfo.get(id).setRequestState(requestState);
						setAdInfo(adInfo.get(id).getAdId() + "|"
								+ adInfo.get(id).getRequestState() + "|"
								+ adInfo.get(id).getShowTimes() + "|"
								+ adInfo.get(id).getClickTimes() + "|");
						adInfo.get(id).setRequestState((short) -1);
						if (bmp != null) {
							FileOutputStream out = new FileOutputStream(
									sdPath
											+ "/playplusAdImage/"
											+ File.separator
											+ adInfo.get(id)
													.getImgUrl()
													.substring(
															adInfo.get(id)
																	.getImgUrl()
																	.lastIndexOf(
																			"/") + 1));
							// PNG is lossless, so the quality argument 80 has no effect on the
							// saved file.
							bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
							out.flush();
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// When the download itself threw, it is tried once more and that outcome
						// is recorded; when only the save failed, the bitmap already loaded is
						// returned and no second record is made.
						if (bmp == null) {
							bmp = httpConnect.getUrlImage(adInfo.get(id)
									.getImgUrl(), 0, 0);
							short requestState = 1;
							if (bmp == null)
								requestState = 0;
							adInfo.get(id).setRequestState(requestState);
							setAdInfo(adInfo.get(id).getAdId() + "|"
									+ adInfo.get(id).getRequestState() + "|"
									+ adInfo.get(id).getShowTimes() + "|"
									+ adInfo.get(id).getClickTimes() + "|");
							adInfo.get(id).setRequestState((short) -1);
						}
					}
				} else {
					// Without enough free space the image is downloaded without caching, so the
					// next call for this ad downloads again.
					bmp = httpConnect.getUrlImage(adInfo.get(id).getImgUrl(), 0, 0);
					short requestState = 1;
					if (bmp == null)
						requestState = 0;
					adInfo.get(id).setRequestState(requestState);
					setAdInfo(adInfo.get(id).getAdId() + "|"
							+ adInfo.get(id).getRequestState() + "|"
							+ adInfo.get(id).getShowTimes() + "|"
							+ adInfo.get(id).getClickTimes() + "|");
					adInfo.get(id).setRequestState((short) -1);
				}

			} else {
				// A cached image that decodes is recorded as a successful request as well, so
				// request counts include cache hits.
				bmp = BitmapFactory.decodeFile(picPath);
				short requestState = 1;
				if (bmp == null)
					requestState = 0;
				adInfo.get(id).setRequestState(requestState);
				setAdInfo(adInfo.get(id).getAdId() + "|"
						+ adInfo.get(id).getRequestState() + "|"
						+ adInfo.get(id).getShowTimes() + "|"
						+ adInfo.get(id).getClickTimes() + "|");
				adInfo.get(id).setRequestState((short) -1);
			}
		} else {
			// Without mounted external storage every call downloads and nothing is cached.
			bmp = httpConnect.getUrlImage(adInfo.get(id).getImgUrl(), 0, 0);
			short requestState = 1;
			if (bmp == null)
				requestState = 0;
			adInfo.get(id).setRequestState(requestState);
			setAdInfo(adInfo.get(id).getAdId() + "|"
					+ adInfo.get(id).getRequestState() + "|"
					+ adInfo.get(id).getShowTimes() + "|"
					+ adInfo.get(id).getClickTimes() + "|");
			adInfo.get(id).setRequestState((short) -1);
		}
		return bmp;
	}

	/**
	 * Per-ad totals built by sendAdInfo from the pending records; each counter starts at 0.
	 */
	public class sendAdInfo {
		private String adId;
		private short clickTimes;
		private short showTimes;
		private short requestLoseState;
		private short requestSuccesState;

	}

	/**
	 * One ad as read from the fetch reply; the three short fields are transient flags used only
	 * while a record is built.
	 */
	public class AdData {

		private String adId;

		private String imgUrl;

		private String gotoUrl;

		/**
		 * Both times are kept as strings of whole seconds and parsed with parseShort when a banner
		 * or centre ad is scheduled.
		 */
		private String showTime;

		private String waitingTime;

		/**
		 * "1" marks a banner ad and "0" a centre ad; other values are never selected.
		 */
		private String type;

		private short clickTimes;

		private short showTimes;
		/**
		 * -1 between requests; 1 or 0 only while a request outcome is being recorded.
		 */
		private short requestState;

		public void setAdId(String id) {
			this.adId = id;
		}

		public String getAdId() {
			return this.adId;
		}

		public void setImgUrl(String url) {
			this.imgUrl = url;
		}

		public String getImgUrl() {
			return this.imgUrl;
		}

		public void setGotoUrl(String url) {
			this.gotoUrl = url;
		}

		public String getGotoUrl() {
			return this.gotoUrl;
		}

		public void setShowTime(String t) {
			this.showTime = t;
		}

		public String getShowTime() {
			return this.showTime;
		}

		public void setWaitingTime(String t) {
			this.waitingTime = t;
		}

		public String getWaitingTime() {
			return this.waitingTime;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}

		public void setClickTimes(short times) {
			this.clickTimes = times;
		}

		public short getClickTimes() {
			return this.clickTimes;
		}

		public void setShowTimes(short times) {
			this.showTimes = times;
		}

		public short getShowTimes() {
			return this.showTimes;
		}

		public void setRequestState(short state) {
			this.requestState = state;
		}

		public short getRequestState() {
			return this.requestState;
		}
	}
}
