package com.pelsaren.sfflib.lineup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

class PlayerDragShadow extends View.DragShadowBuilder {

    PlayerItem holder = null;

    /**
     * The view's tag must be a PlayerItem; the shadow reads its touch point and shirt bitmap.
     */
    public PlayerDragShadow(View view) {
        super(view);

        holder = (PlayerItem)view.getTag();
    }

    /**
     * Defines a callback that sends the drag shadow dimensions and touch point back to the
     * system.
     *
     * @param size  A {@link Point} object that contains the width and height of the shadow. Set the
     *              width to the width in pixels of the shadow and the height to its height.
     * @param touch A {@link Point} object that contains the shadow's touch point coordinates.
     *              Set the X coordinate to the x-position of the touch point
     *              and the Y coordinate to the y-position.
     */
    @Override
    public void onProvideShadowMetrics (Point size, Point touch){
        // The shadow is as large as the view, and its anchor is the point where the player was
        // grabbed, so it stays under the finger.
        size.set(getView().getWidth(), getView().getHeight());
        touch.set((int)holder.touchX, (int)holder.touchY);
    }

    /**
     * Defines a callback that draws the drag shadow in a {@link Canvas} that the system
     * constructs from the dimensions passed to {@link #onProvideShadowMetrics(Point, Point)}.
     * 
     * @param canvas A {@link Canvas} object in which to draw the shadow. The size of the Canvas
     *               object is set to the dimensions passed back into the system by
     *               {@link #onProvideShadowMetrics(Point, Point)}.
     */
    @Override
    public void onDrawShadow(Canvas canvas) {

        // Scales the shirt to fit the canvas, keeping its aspect ratio, then centres it. For
        // example, a 100x200 shirt on a 150x150 canvas becomes 75x150 drawn at x = 75 - 37 = 38, y
        // = 0.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, holder.shirtBitmap.getWidth(), holder.shirtBitmap.getHeight()), new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), Matrix.ScaleToFit.CENTER);
        Bitmap scaledShirtBitmap = Bitmap.createBitmap(holder.shirtBitmap, 0, 0, holder.shirtBitmap.getWidth(), holder.shirtBitmap.getHeight(), matrix, true);
        canvas.drawBitmap(scaledShirtBitmap, canvas.getWidth() / 2 - scaledShirtBitmap.getWidth() / 2, canvas.getHeight() / 2 - scaledShirtBitmap.getHeight() / 2, null);
    }
}
