/*
 * A ViewPager whose swiping can be limited to one direction. While isCanScroll is true, both touch
 * handlers defer to ViewPager unchanged. Once setScrollble(false) is called, each handler records
 * the x position on down and up. On a move, it measures the finger's travel from that point and
 * swallows moves in the blocked direction by returning false without calling ViewPager. The can
 * flag, set by setCantLeftSroll and setCantRightSroll, picks which direction is blocked, and both
 * handlers share beforeX.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanotSlidingViewpager extends ViewPager {
    private boolean isCanScroll = true;

    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CanotSlidingViewpager(Context context){
        super(context);
    }

    public void setCantLeftSroll(){
        this.can=false;
    }
    public void setCantRightSroll(){
        this.can=true;
    }
    public boolean isScrollble() {
        return isCanScroll;
    }
    public void setScrollble(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
    private float beforeX;
    /**
     * When true, moves with decreasing x are swallowed; when false, moves with increasing x are
     * swallowed. It is only consulted while isCanScroll is false.
     */
    boolean can=false;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result=false;
        if (this.isCanScroll) {
            result= super.onTouchEvent(ev);
        } else {
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    beforeX=ev.getX();
                    break;
                case  MotionEvent.ACTION_UP:
                    beforeX=ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // beforeX is not updated on moves, so travel is measured from the down point:
                    // down at x 200 and then a move to 150 gives -50, which is blocked when can is
                    // true.
                    float motionValue=ev.getX()-beforeX;
                    if(can){
                        if(motionValue<0){
                            return result;
                        }
                    }else {
                        if(motionValue>0){
                            return result;
                        }
                    }
            }

            result=super.onTouchEvent(ev);
        }
        return result;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (this.isCanScroll) {
            result = super.onInterceptTouchEvent(ev);
        } else{
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    beforeX=ev.getX();
                    break;
                case  MotionEvent.ACTION_UP:
                    beforeX=ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float motionValue=ev.getX()-beforeX;
                    if (can){  //当can==true的时候可以向左划
                        if (motionValue<0){
                            return result;
                        }
                    }
                    else { //当can==false的时候可以向右划
                        if (motionValue>0){
                            return result;
                        }
                    }
            }
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }
}
