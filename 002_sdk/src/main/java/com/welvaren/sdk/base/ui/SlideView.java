/*
 * Builds a list row that slides sideways to reveal an action button. A white 48 dp content strip
 * sits to the left of a fixed-width button area, and the view's horizontal scroll offset decides
 * how much of the button shows. The owner forwards touch events to handleTouch. In delete mode a
 * drag moves the offset between 0 and the button width, and on release a Scroller, advanced frame
 * by frame by computeScroll, animates it fully open or closed. In bind mode dragging is ignored
 * and the content is narrowed so the button fits beside it.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.update.SlideClickListener;

/**
* 用来实现侧滑效果的View
* 核心代码为每次scroll时检测X轴滑过的距离是否大于Y轴的滑动距离的2倍，是则视为水平滑动，可以绘制界面
*/
public class SlideView extends LinearLayout{
    private LinearLayout contentLayout;        
    private RelativeLayout buttonLayout;        
    private TextView labelView;        
    private Context context;        
    private Scroller scroller;       
    /**
     * Width of the button area in dp. It is converted to pixels wherever it is used, and it is
     * also the furthest the row can scroll open.
     */
    private int buttonWidth = 80;  // 单位为 dp

    /**
     * Coordinates of the previous touch event, so each MOVE delta is measured against the event
     * just before it rather than the touch-down point.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Reset on DOWN and raised on each MOVE; fewer than 5 moves by UP counts as a tap.
     */
    private int moveCount;
    private boolean clickable = true;
    /** 控制这个View是否可以侧滑，用来标记绑定与移除功能 */
    private boolean bindMode;
    private SlideClickListener clickListener;        
    
    /**
     * 绑定模式的View，不可侧滑
     * @param listener
     * @param context 
     * @param rowWidth 
     */
    public SlideView(SlideClickListener listener, Context context, int rowWidth) {            
        // Bind-mode constructor: rowWidth, in pixels, fixes the content width so the button fits
        // beside it in the row.
        super(context);            
        clickListener = listener;
        setupViews(rowWidth, true);
    }
        
    /**
     * 删除模式的View，可侧滑
     * @param listener
     * @param context 
     */
    public SlideView(SlideClickListener listener, Context context) {
        super(context);
        clickListener = listener;
        setupViews(0, false);
    }
 
    /**
     * Layout-inflation constructor: builds a delete-mode row with no listener, so taps are not
     * reported.
     */
    public SlideView(Context context, AttributeSet attrs) {            
        super(context, attrs);            
        setupViews(0, false);        
    }        
     
    /**
     * The animation takes 3 ms per pixel of travel, e.g. closing from 160 px gives a delta of -160
     * and 480 ms. destY is ignored and the vertical offset stays 0. Invalidating requests the
     * redraw during which computeScroll advances the Scroller.
     */
    private void smoothScrollTo(int destX, int destY) {                
        int scrollX = getScrollX();                
        int delta = destX - scrollX;     
        scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        contentLayout.invalidate();        
    }           
    
    /**
     * Every constructor runs this because it creates the Scroller and child views that handleTouch
     * and computeScroll rely on.
     */
    private void setupViews(int rowWidth, boolean bindMode) {
        this.bindMode = bindMode;
        context = getContext();
        scroller = new Scroller(context);
        setOrientation(HORIZONTAL);

        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        // In bind mode the content gets the row width minus the button, e.g. 360 px with a 160 px
        // button leaves 200 px.
        FrameLayout.LayoutParams contentParams =
                new FrameLayout.LayoutParams((bindMode ? (rowWidth - DisplayUtils.dp(buttonWidth)) : LayoutParams.FILL_PARENT),
                                DisplayUtils.dp(48.0F));
        // The content is added before the button, so the button lies to its right and comes into
        // view as the scroll offset grows.
        addView(contentLayout, contentParams);

        buttonLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(DisplayUtils.dp(buttonWidth), LayoutParams.FILL_PARENT);
        buttonLayout.setGravity(Gravity.CENTER);

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(Color.WHITE);

        // Each branch sets the icon bounds because setCompoundDrawables draws a drawable only at
        // bounds already set on it; the two modes use different icon heights.
        Drawable leftIcon;
        if (bindMode) {
            leftIcon = DisplayUtils.drawable("account_temp_bind.png");
            
            buttonLayout.setBackgroundDrawable(DisplayUtils.drawable("account_temper_bg.png"));

            labelView.setText(Strings.get("绑定"));
            leftIcon.setBounds(0, 0, DisplayUtils.dp(40.0F), DisplayUtils.dp(15.0F));
        } else {
            leftIcon = DisplayUtils.drawable("account_4399_del.png");
            buttonLayout.setBackgroundColor(0xFF333333);
            labelView.setText(Strings.get("删除"));
            leftIcon.setBounds(0, 0, DisplayUtils.dp(40.0F), DisplayUtils.dp(35.0F));
        }
        labelView.setCompoundDrawables(leftIcon, null, null, null);
        
        buttonLayout.addView(labelView);
        addView(buttonLayout, buttonParams);
    }
    
    @Override
    public void computeScroll() {                
        // While the animation runs, each frame jumps to the Scroller's current position and posts
        // another redraw; the chain ends once computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {                        
            scrollTo(scroller.getCurrX(), scroller.getCurrY());                        
            postInvalidate();                
        }        
    }            
    
    public ViewGroup getButtonLayout(){
        return buttonLayout;        
    }        
    
    /**
     * Callers forward touch events here. UP calls the listener, if any; only the two listener
     * constructors set it.
     */
    public void handleTouch(MotionEvent ev) {
        // Positions relative to this view, truncated to whole pixels.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int scrollX = getScrollX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveCount = 0;
                // Stopping a running snap animation lets a new drag start from wherever the row
                // currently sits.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snaps open only past three quarters of the button. With a 160 px button the
                // threshold is 120, so releasing at 130 opens to 160 and releasing at 100 closes
                // to 0. This runs in bind mode too, where the offset stays 0.
                smoothScrollTo(scrollX - DisplayUtils.dp(buttonWidth) * 0.75 > 0 ? DisplayUtils.dp(buttonWidth) : 0, 0);
                // 移动次数很少时视为点击
                if (moveCount < 5 && clickListener != null) {
                    clickListener.onSlideClick(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                clickable = false;
                if (!bindMode) {
                    int deltaX = x - lastX;
                    int deltaY = y - lastY;
                    // Dragging left gives a negative deltaX and a larger offset, e.g. scrollX 50
                    // with deltaX -20 targets 70.
                    int to = scrollX - deltaX;
                    // 当 X 轴滑动距离不小于 Y 轴 2 倍时视为水平滑动
                    if (Math.abs(deltaX) >= 2 * Math.abs(deltaY) && deltaX != 0) {
                        // For example, deltaX -10 with deltaY 6 fails the test because 10 is under
                        // 12, so such a move leaves the row still. Moves that pass are clamped to
                        // between 0 and the button width in pixels.
                        if (to < 0) {
                            to = 0;
                        } else if (to > DisplayUtils.dp(buttonWidth)) {
                            to = DisplayUtils.dp(buttonWidth);
                        }
                        scrollTo(to, 0);
                    }
                }
                break;
        }
        // Stored after every action, including DOWN, so the first MOVE measures from the
        // touch-down point.
        lastX = x;
        lastY = y;
    }
 
    /**
     * Each added child fills the strip's width at the same 48 dp height as the strip.
     */
    public void addContent(View view){
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dp(48.0F));
        contentLayout.addView(view, contentParams);
    }
    
    /**
     * Skips the animation when the row is already closed.
     */
    public void closeSlide(){
        if (getScrollX() != 0)
            smoothScrollTo(0, 0);
    }
}
