/*
 * Image view that lets the user choose a region of a photo and saves it as a small JPEG. setPath
 * decodes a downsampled bitmap; the first onDraw maps its bounds into view coordinates (mDst) and
 * centers a square selection (mChooseArea) there. Touches drag the selection from its interior or
 * resize it from a corner handle, kept inside mDst. save maps the selection back to bitmap pixels,
 * crops, scales and writes it to getPath().
 */
package com.dalralor.x1;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Crop_Canvas extends ImageView {
	private Bitmap mBitMap = null;  /*bitmap*/
	private RectF mSrc = null;
	/**
	 * Image area in view coordinates, computed on the first draw; selection moves and resizes are
	 * kept inside it.
	 */
	private RectF mDst = null; 
	private Matrix mMatrix = null;
	
	/*X and Y coordinate*/
	private int mx = 0;
	/**
	 * Last touch point, reset after each applied step so MOVE deltas are measured from the
	 * previous event rather than from the press.
	 */
	private int my = 0; 
	
	private boolean mTouchFlag = false; /*Is clicked*/
	private boolean mCutFlag = false;   
	private boolean mFirstFlag = false; /*Is enter first*/
	/**
	 * Value -1 means no corner is held; otherwise one of the PRESS_ constants, set on ACTION_DOWN
	 * and reset on ACTION_UP.
	 */
	private int mRecFlag = -1;  /*Mark for the 4 rectangular area by click*/
	
	/*4 recs for select*/
	private RectF mRecLT = null;
	private RectF mRecRT = null;
	private RectF mRecLB = null;
	private RectF mRecRB = null;
	
	private RectF mChooseArea = null;  /*selected*/
	private Paint mPaint = null;  /*paint for select*/
	private static final int LEFT_AREA_ALPHA = 127;  /*Alpha Outside the selection area*/
	private RectF mLeftRectL = null;
	private RectF mLeftRectR = null;
	private RectF mLeftRectT = null;
	private RectF mLeftRectB = null;
	private Paint mLeftAreaPaint = null;
	
	/**
	 * Minimum selection width and height, also reused by isInRect as the extra hit margin around
	 * each corner handle.
	 */
	private static final int CHOOSEAREA_MIN_WIDTH = 20;
	private static final int CHOOSEAREA_MIN_HEIGHT = 20;
	
	private static final int PRESS_LB = 0;
	private static final int PRESS_LT = 1;
	private static final int PRESS_RB = 2;
	private static final int PRESS_RT = 3;
	
	public Crop_Canvas(Context context) {
		super(context);
		init();
	}
	
	public Crop_Canvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mCutFlag = true;
		mRecLT = new RectF();
		mRecLB = new RectF();
		mRecRT = new RectF();
		mRecRB = new RectF();
		
		mDst = new RectF();
		mPaint = new Paint();
		mPaint.setColor(0xffff0000);
		mPaint.setStyle(Paint.Style.STROKE);
		
		mChooseArea = new RectF();
		setPressRecLoc();	
		
		mSrc = null; 
		mFirstFlag = true;
		
		mLeftAreaPaint = new Paint();
		mLeftAreaPaint.setStyle(Paint.Style.FILL);
		mLeftAreaPaint.setAlpha(LEFT_AREA_ALPHA);
	}
	
	/**
	 * A bounds-only decode reads the size first, then the sample size is the integer ratio to 480
	 * wide for landscape images or 800 high otherwise; for example 1920x1080 gives 4 and 1080x1920
	 * gives 2, while a smaller image gives 0, raised to 1.
	 */
	private Bitmap compress(String imagePath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opt);
		opt.inJustDecodeBounds = false;
		
		int bitmapWidth = opt.outWidth;
		int bitmapHeight = opt.outHeight;
		
		final float hh = 800f;
		final float ww = 480f;
		
		int be = 1;//be = 1 Don't scale in any ratio
	    if (bitmapWidth > bitmapHeight && bitmapWidth > ww) {
			be = (int) (bitmapWidth / ww);  //Landscape, so compress by width
		} else {
			be = (int) (bitmapHeight / hh);  //Otherwise compress by height
		}
		if (be <= 0) 
			be = 1;
		opt.inSampleSize = be; //Set compression ratio, such as two in size to a reduction in the original picture
		return  BitmapFactory.decodeFile(imagePath, opt);
	}
	
	/**
	 * Must run before the first draw, because onDraw fills the four shade rectangles created here.
	 */
	public void setPath(Resources res, String path) {
		mBitMap = compress(path);
		BitmapDrawable bd = new BitmapDrawable(res, mBitMap);
		mSrc = new RectF(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
		setImageBitmap(mBitMap);
		mLeftRectB = new RectF();
		mLeftRectL = new RectF();
		mLeftRectR = new RectF();
		mLeftRectT = new RectF();
	}

	/**
	 * Example: a displayed image of 400 by 600 gives a crop length of 320, so the selection is a
	 * 320 square centered on mDst, reaching 160 from its center on each side.
	 */
	private void imageScale() {
		mMatrix = getImageMatrix();  
		mMatrix.mapRect(mDst, mSrc);

		int padding = getPaddingBottom();
		mDst.set(mDst.left + padding,mDst.top + padding,mDst.right + padding,mDst.bottom + padding);
		
		final float scale = 0.8f;
		float real_width = mDst.width();
		float real_height = mDst.height();
		final float question_pic_crop_area = 2.0f;
		float crop_length = (real_width < real_height? real_width:real_height)*scale;
		float dst_mid_x = mDst.centerX();
		float dst_mid_y = mDst.centerY();
		mChooseArea = new RectF(dst_mid_x - crop_length/question_pic_crop_area, dst_mid_y - crop_length/question_pic_crop_area,dst_mid_x+crop_length/question_pic_crop_area,dst_mid_y+crop_length/question_pic_crop_area);
		setPressRecLoc();
	}

	//Save pictures that need to cut
	public boolean save() {

		
		//The original image and the cut frame (mDst) The scale image of the comparison
		float w_scale = mBitMap.getWidth() / (mDst.right - mDst.left);
		float h_scale = mBitMap.getHeight() / (mDst.bottom - mDst.top);
		
		// View offsets are scaled into bitmap pixels; for example a 960-pixel-wide bitmap shown
		// 480 wide gives w_scale 2, so a selection starting 50 right of mDst.left starts at column
		// 100.
		int left = (int) ((mChooseArea.left - mDst.left) * w_scale);  
		int tempWidth = (int) ((mChooseArea.right - mChooseArea.left) * w_scale);
		int right = left + tempWidth;

		int top = (int) ((mChooseArea.top - mDst.top) * h_scale);
		int tempHeight = (int) ((mChooseArea.bottom - mChooseArea.top)* h_scale);
		int bottom = top + tempHeight;  

		Bitmap temp = Bitmap
				.createBitmap(mBitMap, left, top, right - left, bottom - top); 
		
		// Whatever the selection's shape, the output is stretched to 118 by 118.
		Bitmap scaled = Bitmap.createScaledBitmap(temp, 118, 118, true);  
		File file = saveToFile(scaled);
		
		//Garbage 
		cleanBitmap(temp);
		cleanBitmap(scaled);
		// The loaded bitmap is recycled as well, so after a save the view no longer holds a usable
		// source image.
		cleanBitmap(mBitMap);
		
		if (null != file) {
			Log.d("Crop_Canvas","output file size: " + file.length());
		}
		return (null != file);
	}
	
	/*Move rectangle selection*/
	private void moveChooseArea(int move_x, int move_y) {
		
		// If the whole translated rectangle stays in mDst it is shifted as is; otherwise only the
		// edges that would cross are snapped to mDst with the size kept.
		if (!(mChooseArea.left + move_x < mDst.left
				|| mChooseArea.right + move_x > mDst.right
				|| mChooseArea.top + move_y < mDst.top || mChooseArea.bottom
				+ move_y > mDst.bottom)) {
			
			mChooseArea.set(mChooseArea.left + move_x,
					mChooseArea.top + move_y, mChooseArea.right + move_x,
					mChooseArea.bottom + move_y);
		}
		else {
			
			// In this branch the move itself is not applied, so a drag past the left edge places
			// left exactly on mDst.left and also drops that event's vertical movement unless it
			// too crosses an edge.
			if (mChooseArea.left + move_x < mDst.left) {
				mChooseArea.set(mDst.left, mChooseArea.top, mChooseArea.right
						+ mDst.left - mChooseArea.left, mChooseArea.bottom);
			}
			
			if (mChooseArea.right + move_x > mDst.right) {
				mChooseArea.set(mChooseArea.left + mDst.right
						- mChooseArea.right, mChooseArea.top, mDst.right,
						mChooseArea.bottom);
			}
			
			if (mChooseArea.top + move_y < mDst.top) {
				mChooseArea.set(mChooseArea.left, mDst.top,
						mChooseArea.right, mChooseArea.bottom + mDst.top
								- mChooseArea.top);
			}
			
			if (mChooseArea.bottom + move_y > mDst.bottom) {
				mChooseArea.set(mChooseArea.left, mChooseArea.top
						+ mDst.bottom - mChooseArea.bottom,
						mChooseArea.right, mDst.bottom);
			}
		}
		
		setPressRecLoc();
		mPaint.setColor(0xff00ff00);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPaint.setColor(0xffff0000);
		// The user click
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			/* If in the cut phase */
			if (mCutFlag == true) {
				mx = (int) event.getX();
				my = (int) event.getY();
				// Click on the selection box
				if (judgeLocation(mx, my)) {
					mTouchFlag = true;

					mPaint.setColor(0xff00ff00);	
					invalidate();
					return true;
				}
				if (findPressedCorner((int) event.getX(), (int) event.getY())) {
					mTouchFlag = true;
					mPaint.setColor(0xffff0000);
					return true;
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mTouchFlag) {
				/* A pressed corner resizes the selection instead of moving it */
				if (isOutOfArea((int) event.getX(), (int) event.getY())) {
					return true;
				}
				if (!(mChooseArea.left == mDst.left
						&& mChooseArea.top == mDst.top
						&& mChooseArea.right == mDst.right && mChooseArea.bottom == mDst.bottom)) {
					moveChooseArea((int) event.getX() - mx, (int) event.getY()
							- my);
					
					mx = (int) event.getX();
					my = (int) event.getY();
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Clearing mRecFlag ends any resize so the next press starts from the interior and
			// corner tests again.
			mRecFlag = -1;
			invalidate();
			mTouchFlag = false;
		}
		return super.onTouchEvent(event);
	}

	//Rectangular area of drag
	private boolean isOutOfArea(int x, int y) {

		// Returns true only when a corner was pressed, after resizing by the delta from the last
		// point; false lets the caller move the selection instead.
		switch (mRecFlag) {
		case PRESS_LB:
			pressLB(x - mx, y - my);
			break;

		case PRESS_LT:
			pressLT(x - mx, y - my);
			break;

		case PRESS_RB:
			pressRB(x - mx, y - my);
			break;

		case PRESS_RT:
			pressRT(x - mx, y - my);
			break;

		default:
			return false;
		}
		mx = x;
		my = y;

		invalidate();
		return true;
	}

	private boolean findPressedCorner(int x, int y) {
		boolean returnFlag = false;

		if (isInRect(x, y, mRecLB)) {
			mRecFlag = PRESS_LB;
			returnFlag = true;
		} else if (isInRect(x, y, mRecLT)) {
			mRecFlag = PRESS_LT;
			returnFlag = true;
		} else if (isInRect(x, y, mRecRB)) {
			mRecFlag = PRESS_RB;
			returnFlag = true;
		} else if (isInRect(x, y, mRecRT)) {
			mRecFlag = PRESS_RT;
			returnFlag = true;
		}
		return returnFlag;
	}

	private boolean isInRect(int x, int y, RectF rect) {
		
		// The 10 by 10 handle grows by 20 on each side, giving a 50 by 50 hit area around each
		// corner; x bounds are inclusive and y bounds exclusive.
		if (x >= rect.left-CHOOSEAREA_MIN_WIDTH && x <= rect.right+CHOOSEAREA_MIN_WIDTH
				&& y > rect.top-CHOOSEAREA_MIN_HEIGHT && y < rect.bottom+CHOOSEAREA_MIN_HEIGHT) {
			return true;
	    } else {
			return false;
	    }
	}

	/**
	 * Returns the argument with larger magnitude, preferring x on a tie, so a diagonal drag uses
	 * its dominant axis.
	 */
	private int absMax(int x, int y) {
		return (Math.abs(x) >= Math.abs(y) ? x : y);
	}

	/*
	 * This scale
	 * "Bottom left corner of the rectangle is pressed then call this function." 
	 */
	private void pressLB(int x, int y) {

		// Vertical drag is negated so dragging down grows the box as dragging left does; for x -6,
		// y 4 temp is -6, so left moves out by 6 and bottom down by 6.
		int temp = absMax(x, y);
		if (temp != x) {
			temp = -y;
		}

		float left = mChooseArea.left + temp;
		float right = mChooseArea.right;
		float top = mChooseArea.top;
		float bottom = mChooseArea.bottom - temp;

		// The step is rejected whole if it would leave mDst or shrink either side below 20.
		if (left <= right - CHOOSEAREA_MIN_WIDTH && left >= mDst.left
				&& bottom <= mDst.bottom
				&& bottom >= top + CHOOSEAREA_MIN_HEIGHT) {
			mChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	/*
	 * This scale
	 */
	private void pressLT(int x, int y) {

		// Left and top both move by the dominant delta, so dragging up or left by 8 grows width
		// and height by 8 each.
		int temp = absMax(x, y); 

		float left = mChooseArea.left + temp;
		float right = mChooseArea.right;
		float top = mChooseArea.top + temp;
		float bottom = mChooseArea.bottom;

		if (left <= right - CHOOSEAREA_MIN_WIDTH && left >= mDst.left
				&& top <= bottom - CHOOSEAREA_MIN_HEIGHT && top >= mDst.top) {
			mChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	/*
	 * This scale
	 */
	private void pressRT(int x, int y) {

		// Vertical drag is negated so dragging up grows the box; for x 5, y -9 temp becomes 9,
		// moving right out by 9 and top up by 9.
		int temp = absMax(x, y);
		if (temp != x) {
			temp = -y;
		}

		float left = mChooseArea.left;
		float right = mChooseArea.right + temp;
		float top = mChooseArea.top - temp;
		float bottom = mChooseArea.bottom;

		if (right <= mDst.right && right >= left + CHOOSEAREA_MIN_WIDTH
				&& top <= bottom - CHOOSEAREA_MIN_HEIGHT && top >= mDst.top) {
			mChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	/*
	 * This scale
	 */
	private void pressRB(int x, int y) {

		// Right and bottom both move by the dominant delta, so dragging right or down grows both
		// sides by that amount.
		int temp = absMax(x, y); 

		float left = mChooseArea.left;
		float right = mChooseArea.right + temp;
		float top = mChooseArea.top;
		float bottom = mChooseArea.bottom + temp;

		if (right <= mDst.right && right >= left + CHOOSEAREA_MIN_WIDTH
				&& bottom <= mDst.bottom && bottom >= top + CHOOSEAREA_MIN_HEIGHT) {
			mChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	private void setPressRecLoc() {
		// Each handle is a 10 by 10 square centered on a selection corner; hit testing reads
		// these, so they are rebuilt after every change to mChooseArea.
		final float HANDLE_HALF_SIZE = 5;
		
		mRecLT.set(mChooseArea.left - HANDLE_HALF_SIZE, mChooseArea.top - HANDLE_HALF_SIZE,
				mChooseArea.left + HANDLE_HALF_SIZE, mChooseArea.top + HANDLE_HALF_SIZE);

		mRecLB.set(mChooseArea.left - HANDLE_HALF_SIZE, mChooseArea.bottom
				- HANDLE_HALF_SIZE, mChooseArea.left + HANDLE_HALF_SIZE, mChooseArea.bottom
				+ HANDLE_HALF_SIZE);

		mRecRT.set(mChooseArea.right - HANDLE_HALF_SIZE, mChooseArea.top
				- HANDLE_HALF_SIZE, mChooseArea.right + HANDLE_HALF_SIZE, mChooseArea.top
				+ HANDLE_HALF_SIZE);

		mRecRB.set(mChooseArea.right - HANDLE_HALF_SIZE, mChooseArea.bottom
				- HANDLE_HALF_SIZE, mChooseArea.right + HANDLE_HALF_SIZE, mChooseArea.bottom
				+ HANDLE_HALF_SIZE);
	}


	
	private boolean judgeLocation(float x, float y) {
		final float area_sensitive_offset = 10;
		
		float bottom_y = mChooseArea.bottom;
		float top_y = mChooseArea.top;
		float right_x = mChooseArea.right;
		float left_x = mChooseArea.left;
		
		
		// Only points more than 10 pixels inside every edge count, so presses near an edge fall
		// through to the corner test.
		return (x > (left_x + area_sensitive_offset) && x < (right_x - area_sensitive_offset) &&
				y > (top_y + area_sensitive_offset) && y < (bottom_y - area_sensitive_offset));
	}

	/*paint CHOOSEAREA, 4 corner rectangle,  4 angle*/
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The image matrix reflects the laid-out view only by draw time, so mDst and the initial
		// selection are computed here once rather than in setPath.
		if (mFirstFlag) {
			imageScale();
			mFirstFlag = false;
			mPaint.setColor(0xffff0000);
			setLeftAreaAlpha();
		}
		else {
			setLeftAreaAlpha();
		}
		
		canvas.drawRect(mChooseArea, mPaint);
		
		mPaint.setColor(0xff0000ff);
		canvas.drawRect(mRecLT, mPaint);
		canvas.drawRect(mRecLB, mPaint);		
		canvas.drawRect(mRecRT, mPaint);
		canvas.drawRect(mRecRB, mPaint);
		
		canvas.drawRect(mLeftRectL, mLeftAreaPaint);
		canvas.drawRect(mLeftRectR, mLeftAreaPaint);
		canvas.drawRect(mLeftRectT, mLeftAreaPaint);
		canvas.drawRect(mLeftRectB, mLeftAreaPaint);
	}
	
	private void setLeftAreaAlpha() {
		
		// The left and right strips span the full image height and the top and bottom strips only
		// the selection's width, so the four cover the image outside the selection without
		// overlapping.
		mLeftRectL.set(mDst.left, mDst.top, mChooseArea.left, mDst.bottom);

		mLeftRectR.set(mChooseArea.right, mDst.top, mDst.right, mDst.bottom);

		mLeftRectT.set(mChooseArea.left, mDst.top, mChooseArea.right,
				mChooseArea.top);

		mLeftRectB.set(mChooseArea.left, mChooseArea.bottom,
				mChooseArea.right, mDst.bottom);
	}

	private void cleanBitmap(Bitmap bm) {
		if (null != bm) {
			bm.recycle();
		}
		System.gc();
	}
	
	public String getPath() {
		String writePath = Cocos2dxHelper.getCocos2dxWritablePath();
        // The file name is fixed, so each save overwrites the previous output.
        return writePath + "/picked.jpg";
	}
	
	private File saveToFile(Bitmap bm) {
		if (null != bm) {
			File file = new File(getPath());
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try (FileOutputStream out = new FileOutputStream(file)) {
				// The file is returned only when compress reports success; a failed compress or
				// stream error yields null, which save reports as false.
				if (bm.compress(Bitmap.CompressFormat.JPEG, 80,
						out)) { //80 is the JPEG quality
					out.flush();
					
					return file;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
