/*
 * Draws the view's drawable as a bitmap that covers the whole view with rounded corners. It scales
 * a clamped BitmapShader and paints a round rectangle with it. The radius comes from a styled
 * attribute and can be changed with setRadius. The bitmap, shader and rectangle are rebuilt on
 * every draw.
 */
package com.ui.rounded;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.ex.sqdzz.mig.R;

public class RoundedImageView extends AppCompatImageView {

	private int radius = 10; // 设置图片圆角的弧度

	private BitmapShader shader;

	private Matrix matrix = new Matrix();// 用来放大或者缩小bitmap

	private Paint paint = new Paint();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);// 抗锯齿
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
		}
		TypedArray a = context
				.obtainStyledAttributes(attrs, new int[]{R.attr.xay});
		// The attribute default of 0 overwrites the field's initial 10, so without the attribute
		// the corners stay square until setRadius is called.
		radius = a.getDimensionPixelOffset(0, 0);// 获取设置的圆角值，获取失败则为0
	}

	// 将drawable转成bitmap
	private Bitmap toBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is reused. Other drawables are rendered into a new
		// ARGB_8888 bitmap of intrinsic size, falling back to the view size when the intrinsic
		// size is 0 or less; a view that is still 0 wide then makes createBitmap throw.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable
				.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight() <= 0 ? getHeight()
				: drawable.getIntrinsicHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {

		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// A negative radius is clamped here, and the field keeps the clamped value.
		if (radius < 0) {
			radius = 0;
		}
		Bitmap b = toBitmap(drawable);

		// 初始化BitmapShader，传入bitmap对象
		shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float scale = 1.0f;
		// Taking the larger ratio makes the image cover the view: a 100x50 bitmap in a 200x200
		// view gives max(2, 4) = 4, so it becomes 400x200. The matrix has no translation, so the
		// excess is cropped at the right and bottom.
		if (b.getWidth() != getWidth() || b.getHeight() != getHeight()) {
			// 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
			scale = Math.max(getWidth() * 1.0f / b.getWidth(), getHeight() * 1.0f / b.getHeight());
		}
		// shader的变换矩阵，我们这里主要用于放大或者缩小
		matrix.setScale(scale, scale);
		// 设置变换矩阵
		shader.setLocalMatrix(matrix);
		// 设置shader
		paint.setShader(shader);
		RectF rectF = new RectF(0f, 0f, this.getWidth(), this.getHeight());
		// The rectangle spans the full view, so padding and scaleType have no effect on the
		// result.
		canvas.drawRoundRect(rectF, radius, radius, paint);
	}

	/**
	 * Nothing invalidates the view here, so the new radius shows on the next draw.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

}
