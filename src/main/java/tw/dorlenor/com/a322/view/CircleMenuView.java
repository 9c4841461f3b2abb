/*
 * Lays module icons out as a ring of twelve 30-degree slots around a centre at mid-width on the
 * bottom edge of the display; dragging turns the ring and a short tap near an icon reports that
 * module's index. setModules should run before SetDisplayMetrics, because setupViews sizes mTmp
 * and icons from moduleCount. The first pre-draw of mHome builds the paint, the icon bitmaps, the
 * slot angles and the coordinates, in that order. Modules past twelve share slot i % 12, and
 * onDraw picks which run of twelve to show from the accumulated turn totalDegree.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.dorlenor.com.a322.R;
import tw.dorlenor.com.a322.object.ModuleObject;
import tw.dorlenor.com.a322.pic.PicImageView;
import tw.dorlenor.com.a322.tool.BelleRoLog;

public class CircleMenuView extends FrameLayout implements View.OnTouchListener {

	private static final String CUSTOM = "自定义";
	/**
	 * Number of slots on the ring; 360 / 12 gives the 30-degree step between slots.
	 */
	private static final int POINT_NUM = 12;
	private float density;
	private Bitmap[] icons;
	private DisplayMetrics mDm;
	private Point[] points;
	/**
	 * Radius in pixels. Nothing in this class assigns it, so it must be set before the first
	 * pre-draw, or every icon collapses onto the centre.
	 */
	public int mRadius;
	private int mDegreeDelta;
	/**
	 * One entry per module, handed with its index to each PicImageView; imageHandler marks entries
	 * refreshed.
	 */
	private List<BitmapData> mTmp = new ArrayList<BitmapData>();

	private Paint textPaint = new Paint();

	private int mPointX = 0;
	private int mPointY = 0;

	/**
	 * Touch angle from the previous move sample; 0 means no previous sample, so the first move of
	 * each drag turns nothing.
	 */
	private int tempDegree = 0;
	/**
	 * 999 means no icon is chosen.
	 */
	private int chooseBtn = 999;
	private String[] twleveStatus = new String[POINT_NUM];
	private String currentStatu;
	private int nonius = -1;
	/**
	 * Kept between 0 and totalPageCount by onDraw.
	 */
	private int mMovePage = 0;
	private boolean customFlag = false;

	private boolean hasMeasured = false;
	private int moduleCount;
	/**
	 * Integer division, so 25 modules give 2 and 11 modules give 0.
	 */
	private int totalPageCount = 0;

	List<ModuleObject> mModuleList = new ArrayList<ModuleObject>();
	private Context mContext;

	private ImageView mHome;

	private OnClickIconListener mOnClickListener;

	public CircleMenuView(Context context) {
		super(context);
		this.mContext = context;
	}

	public CircleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public void setOnClickListener(OnClickIconListener listener) {
		this.mOnClickListener = listener;
	}

	public void SetDisplayMetrics(Context context, DisplayMetrics dm) {
		this.mDm = dm;
		this.mContext = context;
		this.setupViews();
	}

	public void setModules(List<ModuleObject> list) {
		this.mModuleList = list;
		moduleCount = mModuleList.size();
		totalPageCount = moduleCount / POINT_NUM;
	}

	/**
	 * Angle of slot 0 in degrees. Screen y grows downward, so angles between 180 and 360 lie above
	 * the centre; the slots run 200, 230, ... up to 170.
	 */
	private static final int START_ANGLE = 200;

	public void setupViews() {
		getDensity();

		for (int i = 0; i < this.moduleCount; i++) {
			mTmp.add(new BitmapData());
		}

		mHome = new ImageView(mContext);
		addView(mHome);

		// Never fewer than twelve entries, so initPoints' twelve-slot branch can read icons[i]
		// even with fewer modules; those slots keep null bitmaps.
		if (moduleCount > POINT_NUM) {
			icons = new Bitmap[moduleCount];
		} else {
			icons = new Bitmap[POINT_NUM];
		}

		// The listener runs on every pre-draw, but hasMeasured limits the setup to one pass, and
		// returning true lets drawing go ahead.
		mHome.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!hasMeasured && moduleCount > 0) {
							mPointX = mDm.widthPixels / 2;
							// cos(PI / 2) is almost zero, so the centre's y is in effect the
							// screen height.
							mPointY = (int) (mDm.heightPixels + mRadius
									* Math.cos(Math.PI / 2));
							hasMeasured = true;

							initTextPaint();
							// loadIcons runs before initPoints, so loadBitmaps only fills icons
							// here and initPoints then copies them into the points.
							loadIcons();
							initPoints();
							computeCoordinates();
						}
						return true;
					}
				});
	}

	/**
	 * Replaces mDm with the application's display metrics, so the metrics passed to
	 * SetDisplayMetrics are overwritten.
	 */
	private void getDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		mDm = mContext.getApplicationContext().getResources()
				.getDisplayMetrics();
		density = dm.density;
	}

	/**
	 * status needs at least twelve comma-separated entries; with fewer, data[i] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void settingAllStatus(String status, String currentStatu) {
		this.currentStatu = currentStatu;
		String[] data = status.split(",");
		for (int i = 0; i < POINT_NUM; i++) {
			twleveStatus[i] = data[i];
		}
	}

	/**
	 * rotate with 0 degrees returns its input, so the stored bitmap is the copy made from the
	 * drawable. Once points exist, the matching point gets it too, so a later redraw shows
	 * refreshed pictures. position must be within icons and points.
	 */
	public void loadBitmaps(int position, BitmapDrawable drawable) {
		Bitmap tmpBitmap = drawable.getBitmap();
		Bitmap useBitmap = Bitmap.createBitmap(tmpBitmap);
		Bitmap iconsBitmap = rotate(useBitmap, 0);
		Canvas canvas = new Canvas(useBitmap);
		drawable.draw(canvas);
		icons[position] = iconsBitmap;
		if (points != null) {
			points[position].bitmap = iconsBitmap;
		}
	}

	/**
	 * Turns the canvas about (x, y), draws, then turns it back, so later drawing is not tilted.
	 */
	void drawText(Canvas canvas, String text, float x, float y, Paint paint,
			float degrees) {
		if (0 != degrees) {
			canvas.rotate(degrees, x, y);
		}
		canvas.drawText(text, x, y, paint);
		if (0 != degrees) {
			canvas.rotate(-degrees, x, y);
		}
	}

	/**
	 * Each module's layout is inflated, filled with its title and picture, and rendered to a
	 * bitmap for slot i. With at most twelve modules, i % POINT_NUM equals i, so both branches
	 * read the same modules.
	 */
	public void loadIcons() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		if (mModuleList.size() > POINT_NUM) {
			for (int i = 0; i < moduleCount; i++) {
				
				viewHelp = mInflater.inflate(R.layout.view_type9_icon, null);
				text = (TextView) viewHelp.findViewById(R.id.item_module_name);
				icon = (PicImageView) viewHelp.findViewById(R.id.item_module_icon);
				text.setText(mModuleList.get(i).title);
				icon.setPic(mModuleList.get(i).icon);
				final int index = i;
				// When the picture changes, message 0 to imageHandler re-renders every icon on the
				// handler's thread.
				icon.setTmpBitmapData(index, mTmp, new OnRefeshCallback() {
					
					@Override
					public void OnIconRefesh() {
						imageHandler.sendEmptyMessage(0);
						BelleRoLog.d("這裡2");
					}
				});

				Bitmap bitmap = convertViewToBitmap(viewHelp);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				loadBitmaps(i, drawable);
			}
		} else{
			for (int i = 0; i < moduleCount; i++) {
				
				viewHelp = mInflater.inflate(R.layout.view_type9_icon, null);
				text = (TextView) viewHelp.findViewById(R.id.item_module_name);
				icon = (PicImageView) viewHelp.findViewById(R.id.item_module_icon);
				text.setText(mModuleList.get(i % POINT_NUM).title);
				icon.setPic(mModuleList.get(i % POINT_NUM).icon);
				final int index = i;
				icon.setTmpBitmapData(index, mTmp, new OnRefeshCallback() {
					
					@Override
					public void OnIconRefesh() {
						imageHandler.sendEmptyMessage(0);
						BelleRoLog.d("這裡");
					}
				});

				Bitmap bitmap = convertViewToBitmap(viewHelp);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				loadBitmaps(i, drawable);
			}
		}

	}

	/**
	 * Shared by loadIcons and imageHandler; they hold only the most recently inflated views.
	 */
	TextView text;
	PicImageView icon;
	View viewHelp;

	/**
	 * Bound to the looper of the thread that builds the view. On message 0 every module is
	 * rendered again from its layout, its bitmap replaced, and its mTmp entry marked refreshed.
	 */
	Handler imageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 0) {
				for (int i = 0; i < moduleCount; i++) {
					LayoutInflater mInflater = LayoutInflater.from(mContext);
					viewHelp = mInflater.inflate(R.layout.view_type9_icon, null);
					text = (TextView) viewHelp
							.findViewById(R.id.item_module_name);
					icon = (PicImageView) viewHelp
							.findViewById(R.id.item_module_icon);
					icon.setPic(mModuleList.get(i).icon,false,false);
					text.setText(mModuleList.get(i).title);

					Bitmap bitmap = convertViewToBitmap(viewHelp);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);

					loadBitmaps(i, drawable);
					invalidate();
					mTmp.get(i).isRefresh = true;
				}
			}
		}
	};

	/**
	 * Measuring with UNSPECIFIED gives the view its natural size; it is laid out at the origin and
	 * its drawing cache is returned.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * For non-zero degrees, builds a copy turned about the bitmap's centre and recycles the source
	 * if a new bitmap was made. On OutOfMemoryError, or with 0 degrees or null, b comes back
	 * unchanged.
	 */
	private Bitmap rotate(Bitmap b, int degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth() / 2,
					(float) b.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b != b2) {
					b.recycle();
					b = b2;
				}
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
		return b;
	}

	private void initTextPaint() {
		textPaint.setTextSize(31);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
	}

	/**
	 * degree holds the last migration from resetPointAngle; onDraw reads its sign as the direction
	 * of the turn.
	 */
	int degree = 0;
	float totalDegree = 0;
	boolean Isfirst = true;

	// 起始角度
	private float firstAngle;

	/**
	 * Slot i gets 200 + 30 * i, mod 360. With more than twelve modules, module i past eleven
	 * copies slot i % 12's angle but keeps its own icon and flag; module 13 sits at slot 1's 230
	 * degrees.
	 */
	private void initPoints() {
		mDegreeDelta = 360 / POINT_NUM;

		firstAngle = START_ANGLE;
		int startAngle = START_ANGLE;
		if (mModuleList.size() > POINT_NUM) {
			points = new Point[moduleCount];
			for (int i = 0; i < moduleCount; i++) {
				Point p = new Point();
				if (i < POINT_NUM) {
					p.angle = startAngle % 360;
					startAngle += mDegreeDelta;
					p.bitmap = icons[i];
					p.flag = i;
					points[i] = p;
				} else {
					p.angle = points[i % POINT_NUM].angle;
					p.bitmap = icons[i];
					p.flag = i;
					points[i] = p;
				}
			}
		} else {
			points = new Point[POINT_NUM];
			for (int i = 0; i < POINT_NUM; i++) {
				Point p = new Point();
				p.angle = startAngle % 360;
				startAngle += mDegreeDelta;
				p.bitmap = icons[i];
				p.flag = i;
				points[i] = p;
			}
		}
	}

	/**
	 * Only the twelve slots are turned; modules past eleven follow through computeCoordinates. A
	 * positive turn that would take totalDegree to zero or below snaps the ring back to its start.
	 * A negative turn stops when shiftCount + 6 passes moduleCount. At equality the slots are laid
	 * out from 350 degrees, starting at slot moduleCount % 12; with 20 modules and shiftCount 14,
	 * slot 8 gets 350.
	 */
	private void resetPointAngle(float x, float y) {
		degree = computeMigrationAngle(x, y);

		if (degree > 0) {
			if (totalDegree - degree <= 0) {
				points[0].angle = START_ANGLE;
				totalDegree = 0;
				// onDraw then sees no turn of slot 0 to take off totalDegree again.
				tmpAngle = START_ANGLE;
				int startAngle = START_ANGLE;
				for (int i = 0; i < POINT_NUM; i++) {
					points[i].angle = startAngle % 360;
					startAngle += mDegreeDelta;
				}
			} else {
				for (int i = 0; i < POINT_NUM; i++) {
					points[i].angle += degree;
					// Keeps each slot angle within 0 to 360 after the turn.
					if (points[i].angle > 360)
						points[i].angle -= 360;
					else if (points[i].angle < 0)
						points[i].angle += 360;
				}
			}

		} else {
			if (shiftCount + 6 > moduleCount) {

			} else {
				if (shiftCount + 6 >= moduleCount) {
					points[moduleCount % POINT_NUM].angle = 350;
					int startAngle2 = 350;
					for (int i = 0; i < POINT_NUM; i++) {
						points[(moduleCount + i) % POINT_NUM].angle = startAngle2 % 360;
						startAngle2 += mDegreeDelta;
					}
				} else {
					for (int i = 0; i < POINT_NUM; i++) {
						points[i].angle += degree;
						if (points[i].angle > 360)
							points[i].angle -= 360;
						else if (points[i].angle < 0)
							points[i].angle += 360;
					}
				}
			}
		}

	}

	/**
	 * Polar to screen coordinates. With a centre of (540, 1920) and radius 300, angle 270 gives
	 * (540, 1620), the top of the ring. Modules past eleven copy their slot's position.
	 */
	private void computeCoordinates() {
		for (int i = 0; i < moduleCount; i++) {
			Point p = points[i];
			if (i < POINT_NUM) {
				p.x = (float) (mPointX + mRadius
						* Math.cos(p.angle * Math.PI / 180));
				p.y = (float) (mPointY + mRadius
						* Math.sin(p.angle * Math.PI / 180));
			} else {
				p.x = points[i % POINT_NUM].x;
				p.y = points[i % POINT_NUM].y;

			}
		}
	}

	/**
	 * acos gives 0 to 180 degrees, and a touch above the centre is negated, matching the
	 * downward-y slot angles. The result is the change since the last sample: -90 then -80 returns
	 * +10.
	 */
	private int computeMigrationAngle(float x, float y) {
		float distance = (float) Math.sqrt((x - mPointX) * (x - mPointX)
				+ (y - mPointY) * (y - mPointY));

		int degree = (int) (Math.acos((x - mPointX) / distance) * 180 / Math.PI);
		if (y < mPointY) {
			degree = -degree;
		}
		int migration;
		if (tempDegree != 0) {
			migration = degree - tempDegree;
		} else {
			migration = 0;
		}
		tempDegree = degree;
		return migration;
	}

	/**
	 * Checks only the modules now drawn. chooseBtn becomes the flag of the first icon whose turned
	 * centre lies within POINT_RADIUS of the touch; if none is hit, it is left at 999.
	 */
	private void computeCurrentDistance(float touchX, float touchY) {
		for (int i = shiftCount; i < shiftCount + POINT_NUM; i++) {
			if (i < moduleCount) {
				// The icon is drawn turned by rotAngle about its top-left corner, so its centre
				// turns with it.
				double rot = Math.toRadians(points[i % POINT_NUM].rotAngle);
				int halfW = points[i].bitmap.getWidth() / 2, halfH = points[i].bitmap.getHeight() / 2;
				float cirX = (float) (points[i].x + halfW * Math.cos(rot) - halfH * Math.sin(rot));
				float cirY = (float) (points[i].y + halfW * Math.sin(rot) + halfH * Math.cos(rot));
				float dis = (float) Math.sqrt(Math.pow(touchX - cirX, 2)
						+ Math.pow(touchY - cirY, 2));

				if (dis < POINT_RADIUS) {
					if (points[i].flag < moduleCount) {
						chooseBtn = points[i].flag;
						return;
					}
				}
				chooseBtn = 999;
			}
		}
	}

	/**
	 * Tap tolerance in pixels around an icon's centre.
	 */
	public static final int POINT_RADIUS = 100;

	private void switchScreen(MotionEvent event) {
		computeCurrentDistance(event.getX(), event.getY());
		if (chooseBtn != 999 && chooseBtn < moduleCount) {
			if (mOnClickListener != null)
				mOnClickListener.OnSelect(chooseBtn);
		}
	}

	float ori_x;
	float ori_y;

	/**
	 * Touches above the top of the ring are refused; a refused ACTION_DOWN keeps the rest of that
	 * gesture from this view. super is never called, so child views get no touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ori_x = event.getX();
			ori_y = event.getY();
			if (event.getY() < mPointY - mRadius) {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY() < mPointY - mRadius) {
				return false;
			}
			resetPointAngle(event.getX(), event.getY());
			computeCoordinates();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (event.getY() < mPointY - mRadius) {
				tempDegree = 0;
				return false;
			}
			// A tap needs less than 5 px of travel: down at (100, 100) and up at (103, 104) moves
			// exactly 5 and is not a tap.
			float fx = (float) Math.pow((ori_x - event.getX()), 2);
			float fy = (float) Math.pow((ori_y - event.getY()), 2);
			float moved = (float) Math.sqrt(fx + fy);
			if (moved < 5) {
				switchScreen(event);
			}
			invalidate();
			tempDegree = 0;
			break;
		}
		return true;
	}

	int pos;
	int round;

	int count = 1;

	boolean isSetCount = false;
	boolean isSetCount2 = false;

	/**
	 * Slot 0's angle at the last draw; onDraw measures the turn from it.
	 */
	float tmpAngle = START_ANGLE;

	/**
	 * First module index drawn: totalDegree / 30, truncated and kept at 0 or above; 65 degrees
	 * gives 2, so modules 2 to 13 are drawn.
	 */
	int shiftCount = 0;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (points != null) {
			if (degree > 0) {
				// A drop of more than 300 means slot 0 wrapped past 0 while turning.
				if (points[0].angle - tmpAngle < -300) {
					if (mMovePage - 1 < 0) {
						mMovePage = 0;
					} else {
						mMovePage = mMovePage - 1;
					}
				}

				float angleChange = Math.abs(points[0].angle - tmpAngle);
				// A change over 300 is taken as a wrap: 350 to 10 reads as 340 and becomes 20.
				if (angleChange > 300) {
					angleChange = Math.abs(360 - angleChange);
				}

				totalDegree -= angleChange;

			} else if (degree < 0) {
				if (points[0].angle - firstAngle < 0) {
					if (mMovePage + 1 >= totalPageCount) {
						mMovePage = totalPageCount;
					} else {
						mMovePage = mMovePage + 1;
					}
				}

				float angleChange = Math.abs(points[0].angle - tmpAngle);
				if (angleChange > 300) {
					angleChange = Math.abs(360 - angleChange);
				}

				totalDegree += angleChange;

			}

			shiftCount = (int) (totalDegree / mDegreeDelta);
			
			if (shiftCount < 0) {
				shiftCount = 0;
			} 

			System.out.println("@@@@" + points[0].angle + "$$$$" + totalDegree
					+ "shiftCount" + shiftCount);

			// Saved after use, so the next draw counts only new movement.
			tmpAngle = points[0].angle;

			for (int i = shiftCount; i < shiftCount + POINT_NUM; i++) {
				if (i < moduleCount) {

					// The tilt is stored in the slot's rotAngle, so hit testing turns the icon's
					// centre by the same amount. Module i is drawn with its own bitmap at slot i %
					// 12.
					float rotation = (float) (((Math.asin((points[i].y - mPointY)
							/ mPointY) * Math.PI) + 100 + points[i % POINT_NUM].angle) % 360);
					points[i % POINT_NUM].rotAngle = rotation;
					drawInCenter(canvas, points[i].bitmap, points[i % POINT_NUM].x,
							points[i % POINT_NUM].y, points[i % POINT_NUM].flag, i,
							rotation);

					if (rotation > 360) {
						break;
					}
				}
			}
		}
	}

	void drawInCenter(Canvas canvas, Bitmap bitmap, float x, float y,
			int flag, int tag, float degrees) {
		drawBitmaps(canvas, bitmap, x, y, null, degrees);
	}

	/**
	 * drawBitmap puts the bitmap's top-left corner at (cx, cy), and the canvas turns about that
	 * corner, then back.
	 */
	void drawBitmaps(Canvas canvas, Bitmap bitmap, float cx, float cy,
			Paint textPaint, float degrees) {
		if (0 != degrees) {
			canvas.rotate(degrees, cx, cy);
		}
		canvas.drawBitmap(bitmap, cx, cy, null);
		if (0 != degrees) {
			canvas.rotate(-degrees, cx, cy);
		}
	}

	/**
	 * Receives the chosen module's index, which is its point's flag.
	 */
	public interface OnClickIconListener {
		public void OnSelect(int position);
	}

	/**
	 * x and y are the icon's top-left corner; angle is the slot angle in whole degrees; rotAngle
	 * is the tilt last drawn; flag is the module index.
	 */
	class Point {
		Bitmap bitmap;
		float x;
		float y;
		int angle;
		float rotAngle;
		int flag;
	}

	public class BitmapData {
		public Bitmap bitmap;
		public boolean isRefresh = false;
	}

	public interface OnTouchStatusListener {
		public void onStatuTouch(String status);
	}

	/**
	 * Returns false, so touches passed here are never consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Called through PicImageView when an icon's picture has been refreshed.
	 */
	public interface OnRefeshCallback {
		public void OnIconRefesh();
	}

}
