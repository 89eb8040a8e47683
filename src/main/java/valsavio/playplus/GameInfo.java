/*
 * Static helpers for game screens drawn on a SurfaceView with a fixed 854x480 design size:
 * fixed-width text layout, bitmap drawing with centering, rotation and mirroring, fixed-point
 * trigonometry with collision tests, and byte-array serialization. Text helpers place every glyph
 * using FONT_WIDTH and FONT_HEIGHT, so those must be assigned first. Angle, circle and distance
 * math runs on the SIN table scaled by 65536 and an integer square root. The qy_write methods
 * append little-endian values to a byte array, and the qy_read methods read them back in the same
 * order through one shared static cursor. Several helpers reuse static Matrix, Rect and Path
 * objects that every call rewrites.
 */
package valsavio.playplus;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public abstract class GameInfo extends SurfaceView {
	/**
	 * Design resolution; the full-screen drawImage overload scales by the ratio of the real
	 * surface size to these values.
	 */
	public static final int LCD_WIDTH 	= 854;
	public static final int LCD_HEIGHT 	= 480;

	/**
	 * Values 7 to 23 equal the Android KeyEvent codes for the digits and the D-pad, so raw key
	 * events can be compared against them directly.
	 */
	public static final int KEY_UP = 19;
	public static final int KEY_DOWN = 20;
	public static final int KEY_LEFT = 21;
	public static final int KEY_RIGHT = 22;
	public static final int KEY_FIRE = 23;
	public static final int KEY_NUM1 = 8;
	public static final int KEY_NUM2 = 9;
	public static final int KEY_NUM3 = 10;
	public static final int KEY_NUM4 = 11;
	public static final int KEY_NUM5 = 12;
	public static final int KEY_NUM6 = 13;
	public static final int KEY_NUM7 = 14;
	public static final int KEY_NUM8 = 15;
	public static final int KEY_NUM9 = 16;
	public static final int KEY_NUM0 = 7;

	public static final int KEY_LEFT_SOFT = 57;
	public static final int KEY_RIGHT_SOFT = 58;
	
	/**
	 * Transform codes read by the region drawImage overload; 0 takes the plain rectangle copy, and
	 * every other code builds a rotate or mirror matrix.
	 */
	public final static byte	TRANS_NONE					= 0;
	public final static byte    TRANS_ROT270				= 1;
	public final static byte  	TRANS_ROT180                = 2;
	public final static byte  	TRANS_ROT90					= 3;
	public final static byte    TRANS_MIRROR 				= 4;
	public final static byte    TRANS_MIRROR_ROT180			= 5;
	public final static byte    TRANS_MIRROR_ROT270 		= 7;
	public final static byte    TRANS_MIRROR_ROT90			= 6;

	public static final int MODE_TOP = 0;				//定位模式:左上
	public static final int MODE_MID = 1;				//定位模式:居中
	
	/**
	 * Glyph cell size used by every fixed-width layout here; both start at 0, and a FONT_WIDTH of
	 * 0 makes the frame and wrap helpers throw ArithmeticException.
	 */
	public static int FONT_WIDTH;
	public static int FONT_HEIGHT;
	
	public GameInfo(Context context) {
		super(context);
	}
	/**
	 *绘制字符串	
	 *用于其余参数采用默认值设置 
	 **/
	public static void drawString(String s, Canvas gs ,int color, int x, int y,Paint paint) {
		// A null string draws nothing instead of failing inside drawText.
		if (s == null)
			return;
		paint.setTextAlign(Paint.Align.LEFT);
		GameInfo.setColor(paint, color);		
		// The baseline goes FONT_HEIGHT below y, so y acts as the top of the text line.
		gs.drawText(s, x, FONT_HEIGHT+y, paint);
	}
	/**
	 *绘制子字符串	
	 *
	 **/
	public static void drawSubString(String s, Canvas gs, int begin, int count, int x, int y, Paint paint) {
		// Each character is drawn on its own and advanced by FONT_WIDTH rather than its measured
		// width; the paint colour is left as the caller set it.
		int endIndex = begin+count; 
		paint.setTextAlign(Paint.Align.LEFT);
		for(int i = begin; i < endIndex; i++) {
			gs.drawText(s, i, i+1, x, FONT_HEIGHT+y, paint);
			x += FONT_WIDTH;
		}
	}

	// 在一个矩形框中绘制文字
	/**
	 *s 要绘制的字符串
	 *offset 从要绘制字符串中的哪个位置开始绘制
	 *len 要绘制的字符的个数
	 *color 文本颜色
	 *frameWidth 框的width
	 *frameHeight 框的height
	 *frameX 框的左上点x坐标
	 *frameY 框的左上点y坐标
	 **/
	public static void drawStringInFrame(Canvas gs, String s, int offset, int len, int color,
			   int frameWidth, int frameHeight, int frameX, int frameY,
			   Paint paint) {
		// This is characters per row minus one. With frameWidth 100 and FONT_WIDTH 10 each row
		// holds 10 characters. FONT_WIDTH must be set non-zero before any text call.
		int orinumrow = frameWidth / FONT_WIDTH - 1;
		int row = 0 ;	
		int startCur = frameX;
		paint.setTextAlign(Paint.Align.LEFT);
		GameInfo.setColor(paint,color);
		// The loop compares i to len directly, so it stops at absolute index len or at the
		// string's end, whichever comes first.
		for (int i=offset; (i < len) && (i<s.length()); i++) {
			gs.drawText(s, i, i+1, startCur, FONT_HEIGHT+frameY+row * FONT_HEIGHT, paint);
			startCur += FONT_WIDTH;
			// Wraps after orinumrow+1 characters: with orinumrow 9, the tenth character (i-offset
			// 9) moves drawing to row 1 at frameX.
			if(((i-offset)-row * (orinumrow+1)) >= orinumrow) {
				row++;
				startCur = frameX;
				// Stops only once FONT_HEIGHT*(row-1) exceeds frameHeight, so the check runs after
				// each wrap, not before each glyph.
				if(FONT_HEIGHT*row-FONT_HEIGHT > frameHeight) {
					break;
				}
			}
		}
	}
	
	
	
	
	
	
	public static Bitmap createImage(View v, String Image)
	{
		// Stays null when the asset cannot be opened, so callers get null rather than an
		// exception.
		Bitmap idImage=null;
		AssetManager mag;   
		mag=v.getResources().getAssets(); 
        InputStream is;
		try {
			is = mag.open(Image+".png");
			idImage=BitmapFactory.decodeStream(is);
			is.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		} 
		  return idImage;		
	}
	public static void drawImage(Canvas g, Bitmap image, int x, int y, Paint paint, int anchor) {
    	if(image == null || paint == null||g==null)
    		return;

    	// Any anchor other than MODE_TOP centres the image: a 100x50 bitmap at (200,200) is drawn
    	// from (150,175).
    	if(anchor!=MODE_TOP)
    	{
    		x-=image.getWidth()/2;
    		y-=image.getHeight()/2;
    	}
    g.drawBitmap(image, x, y, paint);
	}
	public static void drawImage(Canvas g, Bitmap img, 
			 int x, int y, int w, int h, Paint p, int path){
		g.save();
		// clipRect takes left, top, right and bottom, so w and h act as right and bottom edges
		// here; save and restore keep the clip from reaching later drawing.
		g.clipRect(x, y, w, h);
		drawImage(g,img,x,y,p,MODE_TOP);
		g.restore();
	}

	/**
	 * Shared matrix reset at the start of each drawTranImg and full-screen drawImage call.
	 */
	public static Matrix bmpm = new Matrix();
	public static void drawTranImg(Canvas g, Bitmap img, int x, int y, Paint paint, int anchor, int path) {
    	bmpm.reset();
    	
    	// Angles strictly between 90 and 270 degrees are mirrored horizontally and turned by
    	// path+180, so the sprite faces left instead of being drawn upside down.
    	if(path>90 && path<270){
    		bmpm.setScale(-1,1);
    		// Example: path 180 gives np 0, a pure horizontal mirror; path 120 gives a mirror
    		// turned 300 degrees.
    		int np=(path+180)%360;
    		bmpm.postRotate(np, img.getWidth()/2, img.getHeight()/2);
    	}
    	else 
    		bmpm.postRotate(path, img.getWidth()/2, img.getHeight()/2);
    	// A new filtered bitmap is built on every call, then positioned by the anchor rules of
    	// drawImage.
    	Bitmap bitmp=Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), bmpm, true);
    	drawImage(g, bitmp, x,  y,  paint,  anchor);
    }
	public static void drawImage(Canvas g, Bitmap img, Paint paint ,int sw, int sh) {
	float w,h;
		// Scale factors are real size over design size: a 1708x960 surface gives 2.0 on both axes,
		// with the image drawn from the origin.
		w=(float)sw/LCD_WIDTH;
		h=(float)sh/LCD_HEIGHT;
    bmpm.reset();
    bmpm.postScale(w,h);
    g.drawBitmap(img, bmpm, paint);
	}

		public static void drawImage(Canvas g, Bitmap image, int x, int y, int anchor, Paint paint) {
				if(image != null) {				
						// Draws the whole bitmap by passing its full bounds as the source region.
						drawImage(g, image, 0, 0, image.getWidth(), image.getHeight(), x, y, anchor, paint);
				}
		}

		/**
		 * Shared between calls; the region overload overwrites them every time.
		 */
		private static Matrix mat= new Matrix();

		private static Rect srcRect=new Rect();
		private static Rect dstRect=new Rect();
		public static void drawImage(Canvas g, Bitmap image, int x0, int y0, int w, int h, int x, int y, int anchor, Paint paint) {
				Bitmap img;
				// Code 0 copies the source region straight to the same size at (x,y), with no
				// cropping or matrix.
				if(anchor == 0) {

						srcRect.left=x0;
						srcRect.top=y0;
						srcRect.right=x0+w;
						srcRect.bottom=y0+h;
						dstRect.left=x;
						dstRect.top=y;
						dstRect.right=x+w;
						dstRect.bottom=y+h;
						g.drawBitmap(image, srcRect, dstRect, paint);

				}
				else {
						// Crops the region into its own bitmap so the matrix turns only that part
						// about its top-left corner.
						img = Bitmap.createBitmap(image, x0, y0, w, h);
						mat.reset();
						switch(anchor) {
								case TRANS_NONE:
										drawImage(g,mat,img,x,y,h,w,paint);
										break;
								case TRANS_ROT90:
										// A 90 degree turn about the origin moves the image into x
										// from -h to 0, so adding h brings its left edge back to
										// x.
										x += h;
										mat.postRotate(90);
										drawImage(g,mat,img,x,y,h,w,paint);
										break;
								case TRANS_ROT180:
										x += w;
										y += h;
										mat.postRotate(180);
										drawImage(g,mat,img,x,y,w,h,paint);
										break;
								case TRANS_ROT270:
										y += w;
										mat.postRotate(270);
										drawImage(g,mat,img,x,y,h,w,paint);
										break;
								case TRANS_MIRROR:
										x += w;
										// Flipping y and then turning 180 degrees maps (px,py) to
										// (-px,py), a horizontal mirror lying in x from -w to 0,
										// hence x += w.
										mat.setScale(1,-1);
										mat.postRotate(180);
										drawImage(g,mat,img,x,y,w,h,paint);
										break;
								case TRANS_MIRROR_ROT90:
										x += h;
										y += w;
										mat.setScale(1,-1);
										mat.postRotate(270);
										drawImage(g,mat,img,x,y,h,w,paint);
										break;
								case TRANS_MIRROR_ROT180:
										y += h;
										mat.setScale(1,-1);
										drawImage(g,mat,img,x,y,w,h,paint);
										break;
								case TRANS_MIRROR_ROT270:
										// Flipping y and then turning 90 degrees maps (px,py) to
										// (py,px), which already lies in the positive quadrant, so
										// no offset is needed.
										mat.setScale(1,-1);
										mat.postRotate(90);
										drawImage(g,mat,img,x,y,h,w,paint);
										break;

						}
				}
		}


		public static void drawImage(Canvas g, Matrix mat, Bitmap img, int x, int y, int w, int h, Paint paint)
		{
				// The translation is appended after the rotations, so x and y shift in screen
				// space; the passed matrix is changed by this call.
				mat.postTranslate(x, y);
		g.drawBitmap(img, mat, paint);
		}

	/**
	 * 取绝对值
	 * 
	 * @param org
	 * @return
	 */
	public static final int abs(int org) {
		return org < 0 ? -org : org;
	}
	/**
	 * Moves one step of the remaining distance per frame: from 0 to 100 with 10 frames at frame 5
	 * gives 100/5 = 20; integer division truncates.
	 */
	public int setLoction(int fromLocation, int toLocation,int sumFrame,int CurFrame){
		if(sumFrame>CurFrame){
			int tempLocation=(toLocation-fromLocation)/(sumFrame-CurFrame);
			tempLocation+=fromLocation;
			return tempLocation;
		}
		return toLocation;
	}
	public static Random rand=new Random();
	/**
	 * 随机数
	 * 
	 * @param frome
	 *            随机范围
	 * @param to
	 *            随机范围
	 * @return
	 */

	public static int getRandom(int frome, int to) {
		if (frome<to) {
			// Gives a value from frome to to-1; when frome is not below to, frome comes back
			// unchanged.
			frome = frome + abs(rand.nextInt()) % (to - frome);
		}	
		return frome;
	}
	/**
	 * 将字长不符合屏幕尺寸的字符串转换为符合屏幕尺寸的字符串
	 * 
	 * @param String
	 *            str待转换成符合符合屏幕字符长度的字符串数组;
	 * 
	 */
	public String[] getStringToScreen(String str) {
		String[] allstring;
		int startindex = 0;
		int stringNum = 0;
		int isExpendNum = 1;
		// Number of characters per line; longer runs are cut at this width.
		int stringlen = 814 / FONT_WIDTH;
		// The first pass only counts lines so the array can be sized before the second pass fills
		// it.
		for (int i = 0; i < str.length(); i++) {
			char tempchar = str.charAt(i);
			if (tempchar == '\n') {
				isExpendNum++;
				startindex = i+1;
			} else if (tempchar == '@') {
				isExpendNum++;
				startindex = i;
			} else if ((i - startindex) >= stringlen) {
				isExpendNum++;
				startindex = i;
			} else if (i == (str.length() - 1)) {
				isExpendNum++;
			}
		}
		allstring = new String[isExpendNum];
		startindex = 0;
		stringNum = 0;
		// Newlines end a line and are dropped; when a line cut at a newline starts with '@', the
		// next slot is skipped, and slots never filled stay null.
		for (int i = 0; i < str.length(); i++) {
			char tempchar = str.charAt(i);
			if (tempchar == '\n') {
				allstring[stringNum] = str.substring(startindex, i);
				startindex = i+1;
				if (allstring[stringNum].startsWith("@")) {
					stringNum++;
				}
				stringNum++;
			} else if ((i - startindex) >= stringlen) {
				allstring[stringNum] = str.substring(startindex, i);
				startindex = i;
				stringNum++;
			} else if (i == (str.length() - 1)) {
				allstring[stringNum] = str.substring(startindex, str
						.length());
			}
		}
		return allstring;
	}

	/**
	 * 判断点是否在区域内
	 * 
	 * @param x0
	 *            触屏点x轴
	 * @param y0
	 *            触屏点y轴
	 * @param x
	 *            区域x轴
	 * @param y
	 *            区域y轴
	 * @param m
	 *            区域w轴
	 * @param n
	 *            区域h轴
	 * @return
	 */
		protected boolean isHit(int x0, int y0, int x, int y, int m, int n) {
			// Edges count as inside: a point exactly on x+m is a hit.
			return x0 >= x && x0 <= x + m && y0 >= y && y0 <= y + n;
		}

		//区域碰撞
		public static boolean isHit(int x0, int y0, int m0, int n0, int x1, int y1, int m1, int n1) {
				// Rectangles that only touch along an edge count as colliding.
				return  x0 + m0 >= x1 && x0 <= x1 + m1 && y0 + n0 >= y1 && y0 <= y1 + n1;
		}
		//圆形碰撞
		public static Point getRoundXY(int x1, int y1, int r1, int x2, int y2, int r2)
		{
				Point xy=new Point();
				int angle;
				// Direction in degrees from circle 1 toward circle 2.
				angle=getAngle(x2-x1,y2-y1);
				int sinB = sineTimes65536(angle);
				int cosB = cosineTimes65536(angle);
				// Places the point r1+r2 from (x1,y1) along that direction; the >>16 undoes the
				// 65536 scale of the table values.
				xy.x = ((r1+r2)*cosB>>16)+x1;
				xy.y = ((r1+r2)*sinB>>16)+y1;
				return xy;
		}

		public static boolean isHitRound(int x0,int y0,int r0,int x1,int y1,int r1)
		{
				// Uses a strict comparison, so circles that just touch do not collide; the integer
				// square root rounds the distance down.
				return (r0+r1)>sqrt((x0-x1)*(x0-x1)+(y0-y1)*(y0-y1));
		}
		public static int getXYlength(int x1,int y1,int x2,int y2){
			return sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
		}
	//绘制三角形
		public static Path path2=new Path();
		/**
		 * Fills the closed triangle; setColor forces full opacity.
		 */
		public static void fillTriangle(Canvas gs, int x1, int y1, int x2, int y2, int x3, int y3, int color, Paint paint)
		{
			path2.reset();
			path2.moveTo(x1, y1);
		    //下一个点坐标
			path2.lineTo(x2, y2);
			path2.lineTo(x3, y3);
			path2.lineTo(x1, y1);
		    path2.close();
				paint.setStyle(Paint.Style.FILL);
				GameInfo.setColor(paint,color);
		    gs.drawPath(path2, paint);
		}
		/**
		 * Uses the paint's current colour; only the style is set here.
		 */
		public static void fillRect(Canvas gs,Paint paint,int x,int y,int w,int h){
			paint.setStyle(Paint.Style.FILL);
			gs.drawRect(x, y, x+w, y+h, paint);
		}
		public static void drawRect(Canvas gs,Paint paint,int x,int y,int w,int h){
			paint.setStyle(Paint.Style.STROKE);
			gs.drawRect(x, y, x+w, y+h, paint);
		}
		/**
		 * Unlike the other drawString, y is the baseline and no offset or colour is applied.
		 */
		public static void drawString(String s,int x,int y,Canvas gs,Paint paint){
			gs.drawText(s, x, y, paint);
		}
		public static Rect strRect=new Rect();
		
		public static int getStrW(String str,Paint paint){
			// Measures the tight glyph bounds into the shared strRect, so the width can differ
			// from the advance width.
			paint.getTextBounds(str,0,str.length(),strRect);
			return strRect.width();
		}
		public static void setColor(Paint paint,int col)
		{
			// Forces the alpha byte to 0xff, so callers pass plain 0xRRGGBB values.
			col=0xff000000|col;
			paint.setColor(col);
		}
			public static void setColor(Paint paint,int col,int att)
		{
			// ORs att into the colour, so att supplies the alpha bits and col should leave them
			// clear.
			col=att|col;
			paint.setColor(col);
		}
	/**
	 * Sine of each whole degree from 0 to 90 times 65536 (91 entries); SIN[30] is 32767, about
	 * half of 65536.
	 */
	private static final int[] SIN =
	{
		0, 1143, 2287, 3429,
		4571, 5711, 6850, 7986,
		9120, 10252, 11380, 12504,
		13625, 14742, 15854, 16961,
		18064, 19160, 20251, 21336,
		22414, 23486, 24550, 25606,
		26655, 27696, 28729, 29752,
		30767, 31772, 32767, 33753,
		34728, 35693, 36647, 37589,
		38521, 39440, 40347, 41243,
		42125, 42995, 43852, 44695,
		45525, 46340, 47142, 47929,
		48702, 49460, 50203, 50931,
		51643, 52339, 53019, 53683,
		54331, 54963, 55577, 56175,
		56755, 57319, 57864, 58393,
		58903, 59395, 59870, 60326,
		60763, 61183, 61583, 61965,
		62328, 62672, 62997, 63302,
		63589, 63856, 64103, 64331,
		64540, 64729, 64898, 65047,
		65176, 65286, 65376, 65446,
		65496, 65526, 65536
	};
	public static int sineTimes65536(int angle) {				//精度2^16
		// Adding 3600 brings angles down to -3600 into range before the modulo.
		angle = (angle+3600)%360;

		// Folds the quadrants onto the table: 200 degrees returns -SIN[20], which is -22414.
		if(angle <= 90)
			return SIN[angle];
		if(angle <= 180)
			return SIN[180 - angle];
		if(angle <= 270)
			return -SIN[angle - 180];
		return -SIN[360 - angle];
	}

	public static int cosineTimes65536(int angle) {			//精度2^16
		angle = (angle+3600)%360;									//化为0=360
		// Cosine is sine shifted by 90 degrees: 0 returns SIN[90] (65536), and 300 returns sine of
		// 30.
		if(angle <= 270)
			return sineTimes65536(angle + 90);
		return sineTimes65536(angle - 270);
	}
	//x,y 坐标变化量
	public static int getAngle(int x,int y){
		int angle;
		if(x==0){
			angle=(y>0?90:270);

		}else{
			int tempangle=0;
			// Looks up the table index of |y|/length scaled by 65536: (3,4) gives 52428, which
			// falls between SIN[53] and SIN[54], so 53 degrees.
			tempangle=getIn90Angle(abs(65536*y/sqrt(x*x+y*y)),0);					
			if (x > 0 && y >= 0) {
				angle = tempangle;
			} else if (x > 0 && y < 0) {
				angle = 360 - tempangle;
			} else if (x < 0 && y >= 0) {
				angle = 180 - tempangle;
			} else {
				angle = 180 + tempangle;
			}
		}
		return angle;
	}
	/**
	 * Scans upward from i one entry per recursive call and returns the first i with SIN[i] <=
	 * acSin < SIN[i+1], or 90 once the table runs out.
	 */
	public static int getIn90Angle(int acSin,int i){
		int tempinti;
		if((i+1)>90){
			tempinti=90;
		}else if(acSin>=SIN[i] && acSin<SIN[i+1] ){
				return i;
		}else{
			tempinti=getIn90Angle(acSin, i+1);
		}
		return tempinti;
	}
	//得到一个0-360的角度
	public static int getAngle(int angle) {
		// Maps angles from -360 upward into 0 to 359.
		return (angle + 360) % 360;
	}
	/**
	 * Bit-by-bit integer square root trying powers of four from 1<<20 down: for 10, d 4 leaves c 6
	 * and g 4, then d 1 gives g 3, the floor of the root.
	 */
	public static final int sqrt(int n) {
		int c = n;
		int g = 0;
		int d;
		for (d = 1 << 20; d != 0; d >>= 2) {
			int t = g + d;
			g >>= 1;
			if (t <= c) {
				c -= t;
				g += d;

			}
		}
		return g;
	}
	/**
	 * Write helpers never change their input: each returns a new, longer array with the value
	 * appended, and a null input acts as empty.
	 */
	public static byte[] qy_writeByte(byte[] filedata,byte dataadd){
		byte[] tempdata=null;
		
		if(filedata==null){
			tempdata=new byte[1];
			tempdata[0]=dataadd;			
		}else{
			tempdata=new byte[filedata.length+1];
			System.arraycopy(filedata,0,tempdata,0,filedata.length);
			tempdata[filedata.length]=dataadd;
		}
		return tempdata;
	}
	/**
	 * Little-endian: writing 0x1234 appends 0x34 and then 0x12.
	 */
	public static byte[] qy_writeShort(byte[] filedata,int dataadd){
		byte[] tempdata=null;
		
		if(filedata==null){
			tempdata=new byte[2];
			tempdata[1]=(byte)((dataadd>>8)&0xff);
			tempdata[0]=(byte)(dataadd&0xff);		
		}else{
			tempdata=new byte[filedata.length+2];
			System.arraycopy(filedata,0,tempdata,0,filedata.length);
			tempdata[filedata.length+1]=(byte)((dataadd>>8)&0xff);
			tempdata[filedata.length+0]=(byte)((dataadd)&0xff);
		}
		return tempdata;
	}
	public static byte[] qy_writeInt(byte[] filedata,int dataadd){
		byte[] tempdata=null;

		if(filedata==null){
			tempdata=new byte[4];
			tempdata[3]=(byte)((dataadd>>24)&0xff);
			tempdata[2]=(byte)((dataadd>>16)&0xff);
			tempdata[1]=(byte)((dataadd>>8)&0xff);
			tempdata[0]=(byte)(dataadd&0xff);
		}else{
			tempdata=new byte[filedata.length+4];
			System.arraycopy(filedata,0,tempdata,0,filedata.length);
			tempdata[filedata.length+3]=(byte)((dataadd>>24)&0xff);
			tempdata[filedata.length+2]=(byte)((dataadd>>16)&0xff);
			tempdata[filedata.length+1]=(byte)((dataadd>>8)&0xff);
			tempdata[filedata.length+0]=(byte)(dataadd&0xff);
		}
		return tempdata;
	}
	public static byte[] qy_writeBoolean(byte[] filedata,boolean dataadd){
		byte[] tempdata=null;

		if(filedata==null){
			tempdata=new byte[1];
			tempdata[0]=(byte)(dataadd?1:0);
		}else{
			tempdata=new byte[filedata.length+1];
			System.arraycopy(filedata,0,tempdata,0,filedata.length);
			tempdata[filedata.length]=(byte)(dataadd?1:0);
		}
		return tempdata;
	}
	public static byte[] qy_writeString(byte[] filedata,String dataadd){
		byte[] tempdata=null;
		// Encodes with the platform default charset, which readers must share.
		byte[] strbyte=dataadd.getBytes();

		if(filedata==null){
			
			tempdata=new byte[strbyte.length+1];
			// The byte count is stored in a single prefix byte, which the reader masks back to 0
			// to 255.
			tempdata[0]=(byte)strbyte.length;
			System.arraycopy(strbyte,0,tempdata,1,strbyte.length);
		}else{
			tempdata=new byte[filedata.length+1+strbyte.length];
			System.arraycopy(filedata,0,tempdata,0,filedata.length);
			tempdata[filedata.length]=(byte)strbyte.length;
			System.arraycopy(strbyte,0,tempdata,filedata.length+1,strbyte.length);
		}
		return tempdata;
	}
	/**
	 * Shared read cursor for every qy_read call; reset it before reading each buffer, and read in
	 * the same order the values were written.
	 */
	public static int fileindex=0;
	public static void qy_resetFileIndex(){
		fileindex=0;
	}
	/**
	 * Each read throws a plain Exception on a null buffer or when too few bytes remain, and only
	 * then leaves the cursor where it was.
	 */
	public static byte qy_readByte(byte[] readfromfile_)throws Exception{
		if(readfromfile_==null){
			throw new Exception();
		}
		if(fileindex>=readfromfile_.length){
			throw new Exception();
		}
		byte temp=readfromfile_[fileindex];
		fileindex++;
		return temp;
	}
	public static short qy_readShort(byte[] readfromfile_)throws Exception{
		if(readfromfile_==null){
			throw new Exception();
		}
		if(fileindex>=(readfromfile_.length-1)){
			throw new Exception();
		}
		// The cast to short restores the sign, so bytes 0xff 0xff read as -1.
		short index=(short)((readfromfile_[fileindex+1]<<8)&0xff00|(readfromfile_[fileindex+0]&0xff));
		fileindex+=2;
		return index;
	}
	public static int qy_readInt(byte[] readfromfile_)throws Exception{
		if(readfromfile_==null){
			throw new Exception();
		}
		if(fileindex>=(readfromfile_.length-3)){
			throw new Exception();
		}
		// The top byte is not masked, so its sign carries into the result and negative ints
		// round-trip.
		int index=(readfromfile_[fileindex+3]<<24)|(readfromfile_[fileindex+2]<<16)&0xff0000|(readfromfile_[fileindex+1]<<8)&0xff00|(readfromfile_[fileindex+0]&0xff);
		fileindex+=4;
		return index;
	}
	public static boolean qy_readBool(byte[] readfromfile_)throws Exception{
		if(readfromfile_==null){
			throw new Exception();
		}
		if(fileindex>=readfromfile_.length){
			throw new Exception();
		}
		fileindex++;
		return readfromfile_[fileindex-1]!=0;
	}
	public static String qy_readString(byte[] readfromfile_)throws Exception{
		if(readfromfile_==null){
			throw new Exception();
		}
		if(fileindex>=readfromfile_.length){
			throw new Exception();
		}
		// Masking turns the length byte into 0 to 255; if fewer bytes remain, arraycopy throws.
		int len=readfromfile_[fileindex]&0xFF;
		fileindex++;
		byte[] strdata=new byte[len];
		System.arraycopy(readfromfile_,fileindex,strdata,0,len);
		fileindex+=len;
		return new String(strdata);
	}
}
