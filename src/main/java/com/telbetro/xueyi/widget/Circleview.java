/*
 * Draws a pointer bitmap rotated about a pivot and spins it on a background thread until it
 * reaches a target angle. The three-argument constructor loads the bitmap and starts the thread.
 * run() polls every 50 ms while stopRoter is false, grows Angel by a step that speeds up and then
 * slows, and calls postInvalidate so onDraw repaints. setStopPlace turns a slot into maxAngel;
 * once Angel passes it, the spin stops and the handler calls onOver.
 */
package com.telbetro.xueyi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telbetro.xueyi.R;

/**
 * 圆 View
 */
@SuppressLint("DrawAllocation")
public class Circleview extends ImageView implements Runnable {

    private Bitmap mHourBitmap;// 指针
    private OnOverListener onOverListener;


    public Circleview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Circleview(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * Set only by init(). onDraw draws nothing before then, so the other two constructors show an
     * empty view unless init() is called.
     */
    private boolean bInitComplete = false;

    /**
     * Starts true, so the thread idles until a caller sets it false; the thread sets it back to
     * true when maxAngel is reached.
     */
    private volatile boolean stopRoter = true; // 是否已经转完

    float Angel = 0;

    Matrix matx = new Matrix();

    /**
     * This is the only constructor that loads the bitmap and starts the thread, and onDestroy must
     * be called to end that thread.
     */
    public Circleview(Context context, int width, float Angel) {
        super(context);
        setWillNotDraw(false);
        screnWidth = width;
        this.Angel = Angel;
        init();
        mThread = new Thread(this);
        mThread.start();
    }

    private int place = 0;

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public void init() {
        mHourBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_rotate_static);
        bInitComplete = true;
    }

    public void setRotate_degree(float degree) {
        this.Angel = degree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.out.println("ondraw");
        matx.reset();
        canvas.drawColor(0x00000000);
        if (bInitComplete) {
            Paint localPaint = new Paint();
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            // Centers the bitmap in screnWidth, and sets y to half of a 300dp height, minus 13/15
            // of the bitmap height, plus 20dp.
            matx.setTranslate(screnWidth / 2 - mHourBitmap.getWidth() / 2,
                    DensityUtil.dip2px(getContext(), 300) / 2
                            - mHourBitmap.getHeight() * 13 / 15
                            + DensityUtil.dip2px(getContext(), 20));// 20dp 的间隔
            // preRotate applies the turn before the translation, in the bitmap's own coordinates,
            // so the pivot is half way across and three quarters down.
            matx.preRotate(Angel, mHourBitmap.getWidth() / 2,
                    mHourBitmap.getHeight() * 3 / 4);// 旋转中心点为 3/4处
            canvas.drawBitmap(mHourBitmap, matx, localPaint);
        }
    }

    private boolean isRuning = true;
    private int count = 0;
    @Override
    public void run() {
        try {
            while (isRuning) {
                if (!isStopRoter()) {
                    // A zero maxAngel never ends a spin, so setStopPlace has to run before
                    // setStopRoter(false).
                    if (maxAngel != 0 && Angel >= maxAngel) {
                        setClickable(true);
                        setStopRoter(true);
                        maxAngel = 0;
                        count = 0;
                        handler.sendEmptyMessage(1);
                        continue;
                    }else{
                        setClickable(false);
                    }
                    // Each tick adds count + 15 degrees. While more than 720 degrees remain, count
                    // rises by 2 up to 30, so steps grow from 17 to 45; within 720 it falls to
                    // -10, so steps shrink to 5.
                    if((maxAngel - Angel) < 720){
                        count -= 2;
                        if(count <= -10){
                            count = -10;
                        }
                    }else{
                        count += 2;
                        if(count >= 30){
                            count = 30;
                        }
                    }
                    Angel += (count + 15);
                    setRotate_degree(Angel);
                    postInvalidate();
                }
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Thread mThread;

    public void onDestroy() {
        // The interrupt wakes the 50 ms sleep, and the InterruptedException it throws ends the
        // loop.
        isRuning = false;
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = null;
    }
    volatile float maxAngel = 0;
    int screnWidth = 0;

    // 设置停止轮询的位置
    public void setStopPlace(int place) {
        getRoterByPlace(place);
    }

    /**
     * Built during construction, so onOver runs on that thread's looper rather than on the spin
     * thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                if(onOverListener != null){
                    onOverListener.onOver();
                }
            }
            return false;
        }
    });

    /** 根据停下的位置，计算出停下时的角度 */
    void getRoterByPlace(int place) {
        float roter = getRoteCenter(place);
        float currentRoter = getCurrentRoter();
        float difRoter = currentRoter - roter;// 相差的度数
        // Example: Angel 400, place 2 gives roter 60, currentRoter 40 and difRoter -20, so
        // maxAngel = 400 + 2160 + 20 = 2580, which is 60 modulo 360. The spin stops at the first
        // step at or past that value.
        maxAngel = Angel + (360 * 6) - difRoter; // 自转6圈
    }

    /** 根据位置获取中心点的角度 */
    float getRoteCenter(int place) {
        // Places 0 to 11 map to place × 30 degrees; any other value gives 0.
        float roter = 0;
        switch (place) {
            case 0:
                roter = 0;
                break;
            case 1:
                roter = 30;
                break;
            case 2:
                roter = 30 * 2;
                break;
            case 3:
                roter = 30 * 3;
                break;
            case 4:
                roter = 30 * 4;
                break;
            case 5:
                roter = 30 * 5;
                break;
            case 6:
                roter = 30 * 6;
                break;
            case 7:
                roter = 30 * 7;
                break;
            case 8:
                roter = 30 * 8;
                break;
            case 9:
                roter = 30 * 9;
                break;
            case 10:
                roter = 30 * 10;
                break;
            case 11:
                roter = 30 * 11;
                break;
        }
        return roter;
    }

    /** 获取当前所停在的角度(0 - 360) */
    float getCurrentRoter() {
        // Truncates to int, then removes whole turns: 750.5 gives 2 turns and returns 30.5, and
        // values under 360 come back unchanged.
        int current = (int) (Angel) / 360;
        if (current == 0) {
            return Angel;
        } else {
            return Angel - current * 360;
        }
    }

    public boolean isStopRoter() {
        return stopRoter;
    }

    public void setStopRoter(boolean stopRoter) {
        this.stopRoter = stopRoter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses both spec sizes whatever their mode, so the view takes the full size its parent
        // offers.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        System.out.println("widthMeasureSpec: " + widthSize
                + " heightMeasureSpec: " + heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    public interface OnOverListener {

        public void onOver();

    }

    public void setOnOverListener(OnOverListener onOverListener){
        this.onOverListener = onOverListener;

    }

}
