/*
 * Shows a photo under a shape overlay and lets the user place the photo by dragging, pinch-zooming
 * and two-finger rotation, then renders the framed result as a bitmap. The constructor reads a
 * square size from preferences, prepares the overlay and paints, then decodes the photo and fits
 * it to cover the box; that fit is saved as the pose that revertToSaved and rotate90 fall back to.
 * Touch handlers and setters change translateX/Y, scale and rotation, and updateImageMatrix
 * rebuilds imageMatrix from them before each redraw. commitResult composes photo and overlay
 * through getSyntheticImg and makes onDraw show that bitmap until setFlagSaveMode clears it.
 */
package app.photo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import galvafen.photo.android.app.addquick.activity.AEdit;

public class PhotoEditView extends View implements View.OnTouchListener {
	/**
	 * sourceBitmap is the decoded photo and overlayBitmap the shape drawn over it. maskBitmap is a
	 * transparent layer the size of the photo, drawn with the photo's matrix. resultImage is set
	 * by commitResult.
	 */
	private Bitmap sourceBitmap, overlayBitmap, maskBitmap, resultImage;
	private Paint imagePaint, overlayPaint, auxPaint;
	public Matrix imageMatrix, inverseMatrix;
	private Matrix overlayMatrix, resultMatrix;
	private Context context;
	private float imageWidth, imageHeight;//原图宽高
	private float maxWidth, maxHeight;
	private float viewWidth, viewHeight;//视图宽高
	private float lastAngle;
	private float[] mappedPoints;
	private float translateX = 0, translateY = 0;//位移
	private float scale = 1, rotation = 0;//缩放、旋转

	private ArrayList scratchList;
	private Canvas maskCanvas;
	private float fallbackSize = 50;
	private float savedTranslateX = 0, savedTranslateY = 0;//位移
	/**
	 * Snapshot of the fitted pose, written by fitImageToView; revertToSaved, rotate90,
	 * getSyntheticImg and commitResult all read it.
	 */
	private float baseScale = 1, savedRotation = 0;
	private float touchDownX, touchDownY, centerX, centerY;
	/**
	 * dragOffsetX/Y hold the image translation relative to the finger, or to the pinch midpoint,
	 * at touch-down, so moves keep that gap constant.
	 */
	private float dragOffsetX, dragOffsetY, pinchStartDistance, pinchStartScale, lastScale;//移动前的位置
	private boolean dragging = true;
	private boolean zoomEnabled = true;
	/**
	 * While either saveMode or locked is set, onTouch returns false and leaves the pose alone.
	 */
	private boolean saveMode = false;
	private boolean locked = false;
	// 是否透明
	private int baseColor;
	private int alpha;
	private final int maxAlpha = 255;
	private boolean maskVisible = true;
	private boolean overlayVisible = true;
	/**
	 * When set, onDraw shows resultImage with resultMatrix in place of the live photo and overlay.
	 */
	private boolean showResult = false;		
	private boolean cropWhiteMode = false;
	
	/**
	 * initPaints must run before setImage: it reads viewWidth and viewHeight, and it creates
	 * overlayPaint, which setImage's final setBaseColor call uses.
	 */
	public PhotoEditView(Context context, Uri uri, Boolean isPng) {
		super(context);
		setOnTouchListener(this);
		this.context = context;
		Resources mRes = context.getResources();
		SharedPreferences preferences = context.getSharedPreferences(mRes.getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
		// All four sizes read the same width preference with a default of 300, so the fit box and
		// the view are equal squares.
		maxWidth = preferences.getInt(mRes.getString(StringIds.pref_image_width), 300);
		maxHeight = preferences.getInt(mRes.getString(StringIds.pref_image_width), 300);
		viewWidth = preferences.getInt(mRes.getString(StringIds.pref_image_width), 300);
		viewHeight = preferences.getInt(mRes.getString(StringIds.pref_image_width), 300);
		scratchList = new ArrayList();
		imageMatrix = new Matrix();
		imagePaint = new Paint(Paint.DITHER_FLAG);
		imagePaint.setFilterBitmap(true);
		initPaints(isPng);
		setImage(uri);
	}
	
	/**
	 * Returns the change in the angle of the line between the two pointers, rounded to whole
	 * degrees. A lastAngle of 0 counts as having no reference, so the first call returns 0. Jumps
	 * across ±180 are unwrapped: going from 170 to -170 gives -340, which is returned as +20.
	 */
	private float computeRotationDelta(MotionEvent event) {
		float x1 = event.getX(0);
		float y1 = event.getY(0);
		float x2 = event.getX(1);
		float y2 = event.getY(1);
		float angle = Math.round(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)));
		if (lastAngle == 0) {
			lastAngle = angle;
		}
		final float delta = angle - lastAngle;
		if (delta < -180) {
			lastAngle = angle;
			return delta + 360;
		}
		if (delta > 180) {
			lastAngle = angle;
			return delta - 360;
		}
		lastAngle = angle;
		return delta;
	}
	
	// 是否0  90个旋转角度
	private boolean isRightAngle() {
		// Exact float comparison: a pinch that leaves 89.9 fails it, so the next rotate90 falls
		// back to savedRotation. rotate90 itself wraps 360 to 0.
		if (rotation == 0 || rotation == 90 || rotation == 180
				|| rotation == 270) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Runs before any photo is decoded, so the overlay matrix stretches the default shape to the
	 * view size independently on each axis. For example, a 600x600 shape in a 300 view gets a
	 * scale of 0.5 on both axes.
	 */
	private void initPaints(boolean isPng) {
		overlayBitmap = BitmapFactory.decodeResource(context.getResources(),
				DrawableIds.defaultShape);
		
		overlayMatrix = new Matrix();
		int width = overlayBitmap.getWidth();
		int height = overlayBitmap.getHeight();
		float mScaleWidth = viewWidth / width;// 根据传过来的尺寸对其进行缩放
		float mScaleHeight = viewHeight / height;// 根据传过来的尺寸对其进行缩放
		overlayMatrix.preScale(mScaleWidth, mScaleHeight);
		
		overlayPaint = new Paint();
		// This filter sets the red, green and blue outputs to 255 and keeps the source alpha, so
		// the shape draws as solid white in its own outline until setBaseColor replaces the
		// filter.
		ColorMatrix cm = new ColorMatrix(new float[] { 
				0, 0, 0, 0, 255,
				0, 0, 0, 0, 255, 
				0, 0, 0, 0, 255, 
				0, 0, 0, 1, 0 });
		ColorMatrixColorFilter cm_filter = new ColorMatrixColorFilter(cm);
		overlayPaint.setColorFilter(cm_filter); 
		overlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		overlayPaint.setAntiAlias(true);
		overlayPaint.setFilterBitmap(true);
		// PNG output starts transparent, which setBaseColor turns into an erasing overlay; other
		// output starts white.
		baseColor = isPng ? Color.TRANSPARENT : Color.WHITE;
		resultMatrix = new Matrix();
	}
	
	/**
	 * Exceptions are swallowed, and each call also requests a garbage collection whether or not
	 * anything was recycled.
	 */
	private void recycleBitmap(Bitmap mBitmap) {
		try {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			System.gc();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The scale is applied first, then the rotation about the centre of the scaled image
	 * (width*scale/2, height*scale/2), then the translation, so rotating never shifts the image's
	 * centre.
	 */
	private void updateImageMatrix() {
		if (imageMatrix != null) {
			imageMatrix.reset();
			// 旋转
			imageMatrix.preRotate(rotation,
					imageWidth * scale / 2F, // 宽度的一半
					imageHeight * scale / 2F); // 高度的一半
			// 缩放
			imageMatrix.preScale(scale, scale);
			imageMatrix.postTranslate(translateX, translateY);
		}
	}

	
	/**
	 * The larger of the two ratios is taken so the photo covers the box. For example, a 600x400
	 * photo in a 300x300 box is landscape, giving ratios 300/600 = 0.5 and 300/400 = 0.75; the
	 * scale is 0.75, translateX is (300 - 450) / 2 = -75 and translateY is 0.
	 */
	private void fitImageToView() {
		
		// 获取原图的宽高
		imageWidth = sourceBitmap.getWidth();
		imageHeight = sourceBitmap.getHeight();
		
		float mScaleWidth = 1;// 初始化缩放尺寸系数
		float mScaleHeight = 1;// 初始化缩放尺寸系数
		float mAfterScale = 1;// 初始化缩放尺寸系数
		
		// 计算缩放尺寸系数
		if(imageWidth > imageHeight){
			 mScaleWidth = maxHeight / imageWidth;// 根据传过来的尺寸对其进行缩放
			 mScaleHeight = maxWidth / imageHeight;// 根据传过来的尺寸对其进行缩放
		}else{
			 mScaleWidth = maxWidth / imageWidth;// 根据传过来的尺寸对其进行缩放
			 mScaleHeight = maxHeight / imageHeight;// 根据传过来的尺寸对其进行缩放
		}
		// 选择较大的缩放系数
		mAfterScale = mScaleWidth>mScaleHeight?mScaleWidth:mScaleHeight;
		
		scale = mAfterScale; 
		// x轴居中：(正式尺寸-原图宽*缩放尺寸系数) /2
		translateX = (viewWidth - imageWidth*scale) / 2;
		// y轴居中：(正式尺寸-原图高*缩放尺寸系数) /2
		translateY = (viewHeight - imageHeight*scale) / 2;
		
		savedRotation = rotation;
		baseScale = scale;
		savedTranslateX = translateX;
		savedTranslateY = translateY;
		
		// Only the live translation is set again here, centred in the view like the saved pose.
		if(!PreferenceHelper.isPhotoVariant(context)){
			translateX = (viewWidth - imageWidth*scale) / 2;
	        translateY = (viewHeight - imageHeight*scale) / 2;
        }
        
		updateImageMatrix();	
		lastScale = scale;
		recycleBitmap(maskBitmap);
		// The mask is rebuilt at the new photo's pixel size, since it is drawn with imageMatrix
		// over the photo.
		maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		maskCanvas = null;
		maskCanvas = new Canvas(maskBitmap);
		maskCanvas.drawColor(Color.argb(0, 0, 0, 0));
		invalidate();
	}
	
	private void setImage(Uri uri) {
		// maxSize shrinks by 10% until maxSize² × 32 fits in 40% of the memory class. With a
		// memory class of 128 the limit is 53,687,080, and 3000 shrinks over eight steps to about
		// 1291.
		float maxSize = 3000;
		int memoryClass;
		try {
			memoryClass = ((ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		} catch(NullPointerException e) {
			// Fallback memory class used when no ActivityManager is available.
			memoryClass = 169;
		}
		
		// 按可用内存缩小最大尺寸
		while (maxSize * maxSize * 4.0F * 8.0F > memoryClass * 1024 * 1024 / 100 * 40) {
			maxSize *= 0.90F;
		}
		recycleBitmap(sourceBitmap);
		// Seeds the rotation reference for computeRotationDelta with the current rotation.
		lastAngle = rotation;
		if (mappedPoints != null) {
			mappedPoints = null;
		}
		mappedPoints = new float[2];
		mappedPoints[0] = 0;
		mappedPoints[1] = 0;
		inverseMatrix = null;
		inverseMatrix = new Matrix();
		// The photo is decoded with its longest side capped at maxSize.
		sourceBitmap = BitmapLoader.decodeBitmap(this.context, uri, maxSize);
		// The context must be an AEdit (current or older). On failure sourceBitmap stays null,
		// onDraw draws nothing, and the pose and mask keep their earlier values.
		if(sourceBitmap == null){
			if (context instanceof galvafen.photo.android.app.addquick.AEdit) ((galvafen.photo.android.app.addquick.AEdit) context).onLoadFailed();
			else ((AEdit) context).onPickTimeout();
			return;
		}
		
		fitImageToView();
		setBaseColor(baseColor);
	}

	/**
	 * Must be the last call on this view: context, overlayPaint and scratchList become null, so
	 * later setters or redraws that reach them throw NullPointerException.
	 */
	public void release() {
		this.context = null;
		maskCanvas = null;
		scratchList.clear();
		scratchList = null;
		auxPaint = null;
		overlayPaint = null;
		overlayMatrix = null;
		recycleBitmap(maskBitmap);
		maskBitmap = null;
		recycleBitmap(resultImage);
		resultImage = null;
		recycleBitmap(sourceBitmap);
		sourceBitmap = null;
		recycleBitmap(overlayBitmap);
		overlayBitmap = null;
	}

	/**
	 * From a right angle the rotation steps by 90 and wraps, so 270 becomes 0. From any other
	 * angle it snaps back to savedRotation without adding 90.
	 */
	public void rotate90() {
		if (isRightAngle()) {
			rotation = (rotation + 90) % 360;
		} else {
			rotation = savedRotation;
		}
		updateImageMatrix();
		invalidate();
	}

	/**
	 * The output is the view area scaled back to source pixels. A 300 view with baseScale 0.75
	 * gives a 400x400 bitmap, and the live pose is divided by baseScale to match, so a photo left
	 * at its fitted pose is drawn at scale 1.
	 */
	public Bitmap getSyntheticImg() {
		int w = Math.round(viewWidth / baseScale);
		int h = Math.round(viewHeight / baseScale);

		Bitmap resultbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultbmp);

		Matrix originalMatrix = new Matrix();
		float mNewScale = scale / baseScale;
		originalMatrix.preRotate(rotation, /* 旋转角度 */
		imageWidth * mNewScale / 2F, // 宽度的一半
		imageHeight * mNewScale / 2F); // 高度的一半

		originalMatrix.preScale(mNewScale, mNewScale);
		originalMatrix.postTranslate(translateX / baseScale,
				translateY / baseScale);

		Matrix shapeMatrix = new Matrix();
		// As on screen, the overlay's width and height are scaled separately to fill the result.
		float shapeScaleX = viewWidth / overlayBitmap.getWidth() / baseScale;
		shapeMatrix.setScale(shapeScaleX, viewHeight / overlayBitmap.getHeight() / baseScale);

		canvas.drawBitmap(sourceBitmap, originalMatrix, imagePaint);
		// For transparent output the overlay is drawn at full alpha with DST_OUT, so its opaque
		// pixels erase the photo. Both settings stay on overlayPaint after this call.
		if (baseColor == Color.TRANSPARENT) {
				overlayPaint.setAlpha(255);
				setTransparent(true);
		}
		canvas.drawBitmap(overlayBitmap, shapeMatrix, overlayPaint);
		return resultbmp;
	}

	public Bitmap getResultImage() {
		return resultImage;
	}

	/**
	 * Restores the fitted scale and translation. A right-angle rotation is kept, and any other
	 * angle returns to savedRotation.
	 */
	public void revertToSaved() {
		if (!isRightAngle()) {
			rotation = savedRotation;
		}
		scale = baseScale;
		translateX = savedTranslateX;
		translateY = savedTranslateY;
		updateImageMatrix();
		invalidate();
	}

	/**
	 * resultImage is built at source resolution, and resultMatrix scales it back by baseScale
	 * about the saved rotation with no translation. A 400 px result at 0.75 fills the 300 view.
	 */
	public void commitResult() {
		recycleBitmap(resultImage);
		resultImage = getSyntheticImg();
		if (resultImage == null) {
			resultImage = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		float w = resultImage.getWidth();
		float h = resultImage.getHeight();
		float mRotation = savedRotation;
		float mScale = baseScale;
		float mTranslateX = 0;
		float mTranslateY = 0;
		if (resultMatrix != null) {
			resultMatrix.reset();
			resultMatrix.preRotate(mRotation, /* 旋转角度 */
					w * mScale / 2f, // 宽度的一半
					h * mScale / 2f); // 高度的一半
			resultMatrix.preScale(mScale, mScale);
			resultMatrix.postTranslate(mTranslateX, mTranslateY);
		}
		showResult = true;
		invalidate();
	}

	/**
	 * Draws in one of three modes: the result image; the photo with the overlay on top when
	 * overlayVisible is set; or the photo alone. The mask then goes on top whenever it exists and
	 * is visible.
	 */
	@Override
	protected void onDraw(Canvas canvas) {		
		if (sourceBitmap != null) {
			Bitmap bitmap = sourceBitmap;
			Matrix matrix = imageMatrix;
			Paint paint = imagePaint;
			if (showResult) {
				bitmap = resultImage;
				matrix = resultMatrix;
				paint = imagePaint;
			} else if (overlayVisible) {
				canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
				bitmap = overlayBitmap;
				matrix = overlayMatrix;
				paint = overlayPaint;
			}
			canvas.drawBitmap(bitmap, matrix, paint);
			if (maskBitmap != null && maskVisible) {
				canvas.drawBitmap(maskBitmap, imageMatrix, null);
			}
		}

		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view is always measured as a square of viewWidth on each side, and the incoming
		// measure specs are overridden.
		int scaledWidth = (int) viewWidth;
		int heightSize = (int) viewWidth;
		setMeasuredDimension(scaledWidth, heightSize);
	}	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Handles one finger as a drag and two fingers as a combined pinch-zoom and rotation. Events
	 * with three or more pointers are consumed and ignored.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (saveMode || locked)
			return false;
		int action = event.getActionMasked();
		int pointerCount = event.getPointerCount();
		int actionIndex = event.getActionIndex();
		if (pointerCount == 1) {
			int rawAction = event.getAction();
			// With zoom disabled, single-finger events are consumed but do not move the image.
			if (!zoomEnabled)
				return true;
			centerX = event.getX();
			centerY = event.getY();
			if (rawAction == MotionEvent.ACTION_DOWN) {
				dragging = true;
				touchDownX = event.getX();
				touchDownY = event.getY();
				// Remember the gap between the image origin and the finger so that later moves
				// keep it.
				dragOffsetX = translateX - touchDownX;
				dragOffsetY = translateY - touchDownY;
				return true;
			}
			if (rawAction == MotionEvent.ACTION_UP) {
				if (dragging) {
					touchDownX = event.getX() - translateX;
					touchDownY = event.getY() - translateY;
				}
				return true;
			}
			// After a pinch, dragging stays false, so a remaining finger does not drag until a new
			// ACTION_DOWN.
			if (rawAction != MotionEvent.ACTION_MOVE || !dragging) {
				return true;
			}
			float newX = centerX;
			float deltaX = touchDownX - newX;
			// This simplifies to finger position plus dragOffsetX. Touching down at 100 with
			// translateX -75 gives an offset of -175, so moving the finger to 130 gives translateX
			// -45.
			translateX = (touchDownX - deltaX) + dragOffsetX;
			float newY = centerY;
			float deltaY = touchDownY - newY;
			translateY = (touchDownY - deltaY) + dragOffsetY;
			updateImageMatrix();
		} else if (pointerCount == 2) {
			dragging = false;
			float deltaX = event.getX(0) - event.getX(1);
			float deltaY = event.getY(0) - event.getY(1);
			float distance = (float) Math
					.sqrt(deltaX * deltaX + deltaY * deltaY);
			centerX = (event.getX(0) + event.getX(1)) / 2;
			centerY = (event.getY(0) + event.getY(1)) / 2;
			if (action == MotionEvent.ACTION_MOVE) {
				// The scale follows the ratio of finger spread to the spread at POINTER_DOWN, and
				// the offset from the midpoint is scaled by the same ratio: going from 100 to 200
				// px doubles the scale and the offset. The distance checks avoid dividing by zero.
				if (distance > 0 && pinchStartDistance > 0) {
					float scaleRatio = distance / pinchStartDistance;
					scale = pinchStartScale * scaleRatio;
					float newX = centerX;
					float deltaX1 = touchDownX - newX;
					translateX = (touchDownX - deltaX1) + dragOffsetX * scaleRatio;
					float newY = centerY;
					float deltaY1 = touchDownY - newY;
					translateY = (touchDownY - deltaY1) + dragOffsetY * scaleRatio;
				}
				float rotationDelta = computeRotationDelta(event);
				rotation = rotation + rotationDelta;
				updateImageMatrix();
			} else {
				// Records the pinch starting state: the midpoint, the scale, the finger spread and
				// the image offset from the midpoint.
				if (action == MotionEvent.ACTION_POINTER_DOWN) {
					touchDownX = (event.getX(0) + event.getX(1)) / 2;
					touchDownY = (event.getY(0) + event.getY(1)) / 2;
					pinchStartScale = scale;
					pinchStartDistance = distance;
					dragOffsetX = translateX - touchDownX;
					dragOffsetY = translateY - touchDownY;
					return true;
				}
				if (action != MotionEvent.ACTION_POINTER_UP) {
					return true;
				}
				// With exactly two pointers, 1 - actionIndex is the index of the finger that stays
				// down.
				int k = 1 - actionIndex;
				touchDownX = event.getX(k) - translateX;
				touchDownY = event.getY(k) - translateY;
				// Clears the rotation reference so the next pinch starts from a fresh angle rather
				// than jumping.
				lastAngle = 0;
				imageMatrix.invert(inverseMatrix);
				inverseMatrix.mapPoints(mappedPoints);
				
			}
		} else {
			return true;
		}
		invalidate();
		return true;
	}
	
	/**
	 * Transparent turns the overlay into an eraser and leaves its filter and shader unchanged. Any
	 * other colour tints the shape's opaque area with that RGB value and adds a radial fade toward
	 * transparent, centred at (0.9 × imageWidth, 100) with radius imageWidth / 2. The fade is
	 * skipped before a photo has set imageWidth.
	 */
	public void setBaseColor(int color) {
		if(cropWhiteMode){
			setBaseColorCropWhite(color);
			return;
		}
		baseColor = color;
		if (baseColor == Color.TRANSPARENT) {
			overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		} else {
			overlayPaint.setXfermode(null);
			float mR = Color.red(baseColor); 
			float mG = Color.green(baseColor); 
			float mB = Color.blue(baseColor); 
			float[] mColorMatrix = {
					 0,0,0,0,mR, 
					 0,0,0,0,mG, 
					 0,0,0,0,mB, 
					 0,0,0,1,0 
				};
			ColorMatrix mCM = new ColorMatrix(mColorMatrix);
			ColorMatrixColorFilter cm_filter = new ColorMatrixColorFilter(mCM);			
			overlayPaint.setColorFilter(cm_filter);
			
			if (imageWidth > 0) {
				RadialGradient shader = new RadialGradient(
						imageWidth - imageWidth / 10, 100, imageWidth / 2,
						baseColor, 0x00FFFFFF, Shader.TileMode.CLAMP);
				overlayPaint.setDither(true);
				overlayPaint.setShader(shader);
			}
		}
		invalidate();
	}
	
	/**
	 * Unlike setBaseColor, a transparent colour here ends with no transfer mode and tints the
	 * shape with the crop-white colour resource instead of erasing; other colours are handled as
	 * in setBaseColor.
	 */
	public void setBaseColorCropWhite(int color) {
		int tempColor;
		
		baseColor = color;
		if (baseColor == Color.TRANSPARENT) {
			overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			tempColor = androidx.core.content.ContextCompat.getColor(context, ColorIds.cropWhite);
		} else {
			tempColor = baseColor;
		}
		overlayPaint.setXfermode(null);
		float mR = Color.red(tempColor); 
		float mG = Color.green(tempColor); 
		float mB = Color.blue(tempColor); 
		float[] mColorMatrix = {
				 0,0,0,0,mR, 
				 0,0,0,0,mG, 
				 0,0,0,0,mB, 
				 0,0,0,1,0 
			};
		ColorMatrix mCM = new ColorMatrix(mColorMatrix);
		ColorMatrixColorFilter cm_filter = new ColorMatrixColorFilter(mCM);
		overlayPaint.setColorFilter(cm_filter);
		
		if (imageWidth > 0) {
			Log.e("test", "mImageW is " + imageWidth);
			RadialGradient shader = new RadialGradient(
					imageWidth - imageWidth / 10, 100, imageWidth / 2,
					tempColor, 0x00FFFFFF, Shader.TileMode.CLAMP);
			overlayPaint.setDither(true);
			overlayPaint.setShader(shader);
		}
		invalidate();
	}

	/**
	 * The percent is mapped onto 0 to 255 with integer arithmetic, so 50 gives 127. The caller is
	 * expected to pass 0 to 100.
	 */
	public void setColorAlpha(int percent) {
		if (percent == 0) {
			alpha = 0;
		} else {
			alpha = percent * maxAlpha / 100;
		}
		overlayPaint.setAlpha(alpha);
		invalidate();
	}

	public void setFlagSaveMode(boolean flag) {
		saveMode = flag;
		showResult = false;
	}

	/**
	 * Multiplies the scale and moves the translation back by half the growth, so the image grows
	 * around its centre. For example, a 400 px wide photo going from 0.75 to 1.5 grows by 300 px,
	 * so translateX drops by 150.
	 */
	public void setMoveZoom(float zoom) {
		float width = imageWidth;
		float height = imageHeight;
		float oscale = scale;
		scale *= zoom;
		width = width * scale;
		width = width - imageWidth * oscale;
		width /= 2;
		translateX -= width;
		height = height * scale;
		height = height - imageHeight * oscale;
		height /= 2;
		translateY -= height;
		updateImageMatrix();
		invalidate();
	}

	/**
	 * overlayMatrix keeps the scale computed in initPaints for the default shape, and onDraw uses
	 * it for this bitmap too. getSyntheticImg instead derives its scale from the current bitmap's
	 * own size.
	 */
	public void setOverShape(int resId) {
		recycleBitmap(overlayBitmap);		
		overlayBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		invalidate();
	}
	
	/**
	 * Changes only the transfer mode; the colour filter and shader on overlayPaint are left as
	 * they are.
	 */
	public void setTransparent(Boolean isPng) {
		if(isPng){
			overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		}else{
			overlayPaint.setXfermode(null);
		}
	}

	public void setZoomMode(boolean flag) {
		zoomEnabled = flag;
	}
}
