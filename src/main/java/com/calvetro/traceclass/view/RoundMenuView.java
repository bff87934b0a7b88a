package com.calvetro.traceclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形遥控盘：外圈按添加顺序平分为若干扇形菜单（第一个在右边，顺时针），中间一个核心按钮
 * 点击执行菜单的onClickListener，长按外圈菜单时按下/抬起分别回调Onremotecontrollongclick
 */
public class RoundMenuView extends View {

    /**
     * 外圈菜单
     */
    public static class RoundMenu {
        public int solidColor = Color.WHITE;
        public int selectSolidColor = Color.LTGRAY;
        public int strokeColor = Color.GRAY;
        public int strokeSize = 1;
        public Bitmap icon;
        public OnClickListener onClickListener;
    }

    /**
     * 长按外圈菜单：按下、抬起，参数为菜单序号
     */
    public interface Onremotecontrollongclick {
        void menueonlongclickdown(int onClickState);

        void menuonlongclickup(int onClickState);
    }

    private List<RoundMenu> roundMenus = new ArrayList<>();
    private Onremotecontrollongclick onremotecontrollongclick;

    private int coreSolidColor;
    private int coreSelectSolidColor;
    private int coreStrokeColor;
    private int coreStrokeSize;
    private double coreRadiusRatio;
    private Bitmap coreIcon;
    private OnClickListener coreOnClickListener;
    private boolean hasCore;

    /** 按下的位置：-2 无，-1 核心，>=0 外圈菜单序号 */
    private int onClickState = -2;
    private boolean isLongClick;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler = new Handler();

    private Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (onClickState >= 0 && onremotecontrollongclick != null) {
                isLongClick = true;
                onremotecontrollongclick.menueonlongclickdown(onClickState);
            }
        }
    };

    public RoundMenuView(Context context) {
        super(context);
    }

    public RoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonlongclick(Onremotecontrollongclick onremotecontrollongclick) {
        this.onremotecontrollongclick = onremotecontrollongclick;
    }

    public void addRoundMenu(RoundMenu roundMenu) {
        if (roundMenu != null) {
            roundMenus.add(roundMenu);
            invalidate();
        }
    }

    /**
     * 核心按钮
     *
     * @param radiusRatio 核心半径占整体半径的比例
     */
    public void setCoreMenu(int solidColor, int selectSolidColor, int strokeColor, int strokeSize,
                            double radiusRatio, Bitmap icon, OnClickListener onClickListener) {
        hasCore = true;
        coreSolidColor = solidColor;
        coreSelectSolidColor = selectSolidColor;
        coreStrokeColor = strokeColor;
        coreStrokeSize = strokeSize;
        coreRadiusRatio = radiusRatio;
        coreIcon = icon;
        coreOnClickListener = onClickListener;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 2;
        if (r <= 0) {
            return;
        }
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        int count = roundMenus.size();
        if (count > 0) {
            float sweep = 360f / count;
            for (int i = 0; i < count; i++) {
                RoundMenu menu = roundMenus.get(i);
                float start = i * sweep - sweep / 2;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(onClickState == i ? menu.selectSolidColor : menu.solidColor);
                canvas.drawArc(oval, start, sweep, true, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(menu.strokeSize);
                paint.setColor(menu.strokeColor);
                canvas.drawArc(oval, start, sweep, true, paint);
                if (menu.icon != null) {
                    double angle = Math.toRadians(i * sweep);
                    float ix = (float) (cx + Math.cos(angle) * r * 0.7) - menu.icon.getWidth() / 2f;
                    float iy = (float) (cy + Math.sin(angle) * r * 0.7) - menu.icon.getHeight() / 2f;
                    canvas.drawBitmap(menu.icon, ix, iy, null);
                }
            }
        }
        if (hasCore) {
            float cr = (float) (r * coreRadiusRatio);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(onClickState == -1 ? coreSelectSolidColor : coreSolidColor);
            canvas.drawCircle(cx, cy, cr, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(coreStrokeSize);
            paint.setColor(coreStrokeColor);
            canvas.drawCircle(cx, cy, cr, paint);
            if (coreIcon != null) {
                canvas.drawBitmap(coreIcon, cx - coreIcon.getWidth() / 2f, cy - coreIcon.getHeight() / 2f, null);
            }
        }
    }

    /**
     * 触摸点所在的菜单
     */
    private int getClickState(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        double distance = Math.hypot(x - cx, y - cy);
        if (distance > r) {
            return -2;
        }
        if (hasCore && distance <= r * coreRadiusRatio) {
            return -1;
        }
        int count = roundMenus.size();
        if (count == 0) {
            return -2;
        }
        float sweep = 360f / count;
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        angle = (angle + sweep / 2 + 360) % 360;
        return (int) (angle / sweep) % count;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onClickState = getClickState(event.getX(), event.getY());
                isLongClick = false;
                handler.postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longClickRunnable);
                if (isLongClick) {
                    if (onremotecontrollongclick != null) {
                        onremotecontrollongclick.menuonlongclickup(onClickState);
                    }
                } else if (onClickState == -1) {
                    if (coreOnClickListener != null) {
                        coreOnClickListener.onClick(this);
                    }
                } else if (onClickState >= 0) {
                    RoundMenu menu = roundMenus.get(onClickState);
                    if (menu.onClickListener != null) {
                        menu.onClickListener.onClick(this);
                    }
                }
                onClickState = -2;
                isLongClick = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longClickRunnable);
                if (isLongClick && onremotecontrollongclick != null) {
                    onremotecontrollongclick.menuonlongclickup(onClickState);
                }
                onClickState = -2;
                isLongClick = false;
                invalidate();
                break;
        }
        return true;
    }
}
