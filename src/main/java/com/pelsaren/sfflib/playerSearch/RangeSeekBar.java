package com.pelsaren.sfflib.playerSearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.pelsaren.sfflib.R;

import java.math.BigDecimal;

public class RangeSeekBar<T extends Number> extends AppCompatImageView {
    public static final int highlightColor = Color.argb(255, 51, 181, 229);

    final private T absoluteMinValue;
    final private T absoluteMaxValue;
    final private double absoluteMinDouble, absoluteMaxDouble;
    final private NumberType numberType;
    final private float padding;

    final private float thumbWidth;
    final private float thumbHalfWidth;
    final private float thumbHalfHeight;
    final private float barHeight;

    private int touchSlop;
    private boolean isDragging;
    private float downX;

    private double normalizedMin = 0;
    private double normalizedMax = 1;

    private Thumb pressedThumb = null;

    private OnRangeSeekBarChangeListener<T> listener;

    private boolean notifyWhileDragging = false;

    private final Bitmap thumbNormal;
    private final Bitmap thumbPressed;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int activePointerId = 255;

    private enum Thumb {
        MIN, MAX
    }

    ;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);

        thumbHalfHeight = thumbNormal.getHeight() * 0.5f;
        barHeight = thumbHalfHeight * 0.3f;

        thumbHalfWidth = 0.5f * thumbWidth;

        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinDouble = absoluteMinValue.doubleValue();
        absoluteMaxDouble = absoluteMaxValue.doubleValue();
        numberType = NumberType.of(absoluteMinValue);
        padding = this.thumbHalfWidth;

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        initTouchSlop();
    }

    {
        thumbNormal = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
        thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
        thumbWidth = thumbNormal.getWidth();

    }

    private final void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
     *
     * @param flag
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Returns the absolute minimum value of the range that has been set at construction time.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Returns the absolute maximum value of the range that has been set at construction time.
     *
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }


    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedMinValue() {
        return convertNormalizedToValue(normalizedMin);
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMinValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxDouble - absoluteMinDouble)) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(convertValueToNormalized(value));
        }
    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public T getSelectedMaxValue() {
        return convertNormalizedToValue(normalizedMax);
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMaxValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxDouble - absoluteMinDouble)) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(convertValueToNormalized(value));
        }
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Handles thumb selection and movement. Notifies listener callback on certain events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        int pointerIndex;

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(activePointerId);
                downX = event.getX(pointerIndex);

                pressedThumb = getPressedThumb(downX);

                // Only handle thumb presses.
                if (pressedThumb == null)
                    return super.onTouchEvent(event);

                setPressed(true);
                invalidate();
                startDrag();
                trackTouchEvent(event);
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {

                    if (isDragging) {
                        trackTouchEvent(event);
                    } else {
                        // Start dragging once the motion exceeds the touch slop
                        pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);

                        if (Math.abs(x - downX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            startDrag();
                            trackTouchEvent(event);
                            disallowParentIntercept();
                        }
                    }

                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    trackTouchEvent(event);
                    stopDrag();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold should
                    // be interpreted as a tap-seek to that location.
                    startDrag();
                    trackTouchEvent(event);
                    stopDrag();
                }

                pressedThumb = null;
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    stopDrag();
                    setPressed(false);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getPointerCount() - 1;
                downX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
            }
            break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Switches to another pointer when the active pointer goes up.
     *
     * @param event
     */
    private final void onPointerUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private final void trackTouchEvent(final MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float x = event.getX(pointerIndex);

        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(screenToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(screenToNormalized(x));
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Marks the start of a drag.
     */
    void startDrag() {
        isDragging = true;
    }

    /**
     * Marks the end of a drag.
     */
    void stopDrag() {
        isDragging = false;
    }

    @Override
    synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        int height = thumbNormal.getHeight();

        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final RectF rect = new RectF(padding, 0.5f * (getHeight() - barHeight), getWidth() - padding, 0.5f * (getHeight() + barHeight));

        // draw seek bar background line
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        canvas.drawRect(rect, paint);

        rect.left = normalizedToScreen(normalizedMin);
        rect.right = normalizedToScreen(normalizedMax);

        // draw seek bar active range line
        paint.setColor(highlightColor);
        canvas.drawRect(rect, paint);

        // draw minimum thumb

        drawThumb(normalizedToScreen(normalizedMin), Thumb.MIN.equals(pressedThumb), canvas);
        // draw maximum thumb
        drawThumb(normalizedToScreen(normalizedMax), Thumb.MAX.equals(pressedThumb), canvas);
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    /**
     * Draws the "normal" resp. "pressed" thumb image on specified x-coordinate.
     *
     * @param screenCoord The x-coordinate in screen space where to draw the image.
     * @param pressed     Is the thumb currently in "pressed" state?
     * @param canvas
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.drawBitmap(pressed ? thumbPressed : thumbNormal, screenCoord - thumbHalfWidth, 0.5f * getHeight() - thumbHalfHeight, paint);
    }

    /**
     * Decides which (if any) thumb is touched by the given x-coordinate.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @return The pressed thumb or null if none has been touched.
     */
    private Thumb getPressedThumb(float touchX) {
        boolean min = isInThumbRange(touchX, normalizedMin);
        boolean max = isInThumbRange(touchX, normalizedMax);

        // if both thumbs are pressed (they lie on top of each other), choose the one with more room to drag. this avoids "stalling" the thumbs in a corner, not being able to drag them apart anymore.
        if (min && max) {
            return (touchX / getWidth()) > 0.5f ? Thumb.MIN : Thumb.MAX;
        }

        return min ? Thumb.MIN : (max ? Thumb.MAX : null);
    }

    /**
     * Decides if given x-coordinate in screen space needs to be interpreted as "within" the normalized thumb x-coordinate.
     *
     * @param touchX               The x-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
     * @return true if x-coordinate is in thumb range, false otherwise.
     */
    private boolean isInThumbRange(float touchX, double normalizedThumbValue) {
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbHalfWidth;
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     */
    public void setNormalizedMinValue(double value) {
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     */
    public void setNormalizedMaxValue(double value) {
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
     *
     * @param normalized
     * @return
     */
    private T convertNormalizedToValue(double normalized) {
        return (T) numberType.convert(absoluteMinDouble + (normalized * (absoluteMaxDouble - absoluteMinDouble)));
    }

    /**
     * Converts the given Number value to a normalized double.
     *
     * @param value The Number value to normalize.
     * @return The normalized double.
     */
    private double convertValueToNormalized(T value) {
        if (0 == (absoluteMaxDouble - absoluteMinDouble)) {
            return 0d;
        }
        return (value.doubleValue() - absoluteMinDouble) / (absoluteMaxDouble - absoluteMinDouble);
    }

    /**
     * Converts a normalized value into screen space.
     *
     * @param normalizedCoord The normalized value to convert.
     * @return The converted value in screen space.
     */
    private float normalizedToScreen(double normalizedCoord) {
        return (float) (padding + normalizedCoord * (getWidth() - 2 * padding));
    }

    /**
     * Converts screen space x-coordinates into normalized values.
     *
     * @param screenCoord The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double screenToNormalized(float screenCoord) {
        final int width = getWidth();
        if (width <= 2 * padding) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            double result = (screenCoord - padding) / (width - 2 * padding);
            return Math.min(1d, Math.max(0d, result));
        }
    }

    /**
     * Utility enumeration used to convert between Numbers and doubles.
     */
    private static enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        public static <E extends Number> NumberType of(E number) {
            if (number instanceof Long) {
                return LONG;
            }
            if (number instanceof Double) {
                return DOUBLE;
            }
            if (number instanceof Integer) {
                return INTEGER;
            }
            if (number instanceof Float) {
                return FLOAT;
            }
            if (number instanceof Short) {
                return SHORT;
            }
            if (number instanceof Byte) {
                return BYTE;
            }
            if (number instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + number.getClass().getName() + "' is not supported");
        }

        public Number convert(double number) {
            switch (this) {
                case LONG:
                    return new Long((long) number);
                case DOUBLE:
                    return number;
                case INTEGER:
                    return new Integer((int) number);
                case FLOAT:
                    return new Float(number);
                case SHORT:
                    return new Short((short) number);
                case BYTE:
                    return new Byte((byte) number);
                case BIG_DECIMAL:
                    return new BigDecimal(number);
            }
            throw new InstantiationError("can't convert " + this + " to a Number object");
        }
    }

    /**
     * Callback listener interface to notify about changed range values.
     *
     */
    public static interface OnRangeSeekBarChangeListener<T> {
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }


}
