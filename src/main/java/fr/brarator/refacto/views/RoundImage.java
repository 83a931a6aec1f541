/*
 * Builder for Picasso transformations that redraw a bitmap with rounded corners, or as an oval
 * filling its bounds. build copies the settings into finals, so later calls on the builder do not
 * change transformations already built. The defaults are 0 and false, which draw the image with
 * square corners.
 */
package fr.brarator.refacto.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import com.squareup.picasso.Transformation;

/**
 * Rounded images for Picasso.
 */
public class RoundImage {

    /**
     * Builds a Picasso Transformation that draws the image with rounded corners, or as an oval.
     */
    public static class RoundedTransformationBuilder {

        private float cornerRadius;
        private boolean oval;

        public RoundedTransformationBuilder cornerRadiusDp(float radius) {
            // Converts dp to pixels with the system display metrics, not those of an activity; for
            // example, 8 dp becomes 16 px on a density-2 screen.
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius,
                    Resources.getSystem().getDisplayMetrics());
            return this;
        }

        public RoundedTransformationBuilder oval(boolean oval) {
            this.oval = oval;
            return this;
        }

        public Transformation build() {
            final float radius = cornerRadius;
            final boolean isOval = oval;
            return new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
                    RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
                    Canvas canvas = new Canvas(bitmap);
                    if (isOval) {
                        canvas.drawOval(rect, paint);
                    } else {
                        canvas.drawRoundRect(rect, radius, radius, paint);
                    }
                    // The source is recycled because a new bitmap is returned, so callers must not
                    // use it afterwards.
                    source.recycle();
                    return bitmap;
                }

                @Override
                public String key() {
                    // The key holds both settings, so Picasso caches each radius and oval pair
                    // apart, for example rounded_radius_16.0_oval_false.
                    return "rounded_radius_" + radius + "_oval_" + isOval;
                }
            };
        }
    }
}
