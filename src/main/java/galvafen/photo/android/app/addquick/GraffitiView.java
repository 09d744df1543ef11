/*
 * An Android view for editing a photo. It loads an image named in shared preferences, shows it
 * under a pan, pinch-zoom and rotate transform, and lets the user paint strokes that native code
 * turns into blur, mosaic or eraser edits. Touch input either changes translateX, translateY,
 * scale and rotation, which updateMatrix folds into drawMatrix, or builds a Path on paintLayer in
 * image pixel space. On finger-up the path is stored as an EditStroke and applied to workingImage.
 * sourceImage keeps the unedited base that filters and the eraser read from. getSyntheticImg and
 * commitSynthetic bake the view transform and the rounded-corner shape into a new bitmap.
 */
package galvafen.photo.android.app.addquick;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class GraffitiView extends View implements View.OnTouchListener {

	static {
		// Loads the native library that the native methods declared near the end of the class bind
		// to; it runs once, when the class is first loaded.
		System.loadLibrary("GalvaFen");
	}

	private Context context;

	/**
	 * Current view transform. updateMatrix rebuilds drawMatrix from these four values after every
	 * change.
	 */
	private float translateX = 0;
	private float translateY = 0;
	private float scale = 1;
	private float rotation = 0;

	public Matrix inverseMatrix;
	public Matrix drawMatrix;

	/**
	 * Gesture bookkeeping. anchor and offsetStart values are captured when a finger goes down,
	 * touchX and touchY track the finger or pinch midpoint, and pinchStart values hold the scale
	 * and finger distance at the start of a pinch.
	 */
	private float anchorX;
	private float anchorY;
	private float touchX;
	private float touchY;
	private float pinchStartScale;
	private float pinchStartDistance;
	private float offsetStartX;
	private float offsetStartY;

	/**
	 * Scale at the last initLayout. Stroke widths are divided by it so that a brush size is
	 * measured in view pixels at fit zoom.
	 */
	private float baseScale;
	private float baseStrokeSize = 50f;
	private float strokeWidth;

	private float lastAngle;

	/**
	 * Snapshot of the transform taken by initLayout, used by the reset methods and as the unit
	 * that converts view sizes to output pixels in getSyntheticImg and getSaveImg.
	 */
	private float fitTranslateX = 0;
	private float fitTranslateY = 0;
	private float fitScale = 1;
	private float fitRotation = 0;

	private float viewWidth;
	private float viewHeight;
	private float prefWidth;
	private float prefHeight;
	private float imageWidth;
	private float imageHeight;
	/**
	 * Event time of the last two-finger release, used to delay drawing with the finger that
	 * remains on the screen.
	 */
	private long lastEventTime;

	private Bitmap sourceImage;
	private Bitmap workingImage;
	/**
	 * Transparent bitmap, the same size as workingImage, on which the stroke in progress is drawn
	 * and which the native edits receive as a layer.
	 */
	private Bitmap paintLayer;
	private Path currentPath;
	/**
	 * Holds EditStroke entries in the order they were finished; the last undoCount entries are
	 * dropped before a new one is added.
	 */
	private ArrayList strokes;
	private Canvas layerCanvas;
	private Paint pathPaint;
	private Paint bitmapPaint;

	// 接触点
	private float[] touchPoint;

	/**
	 * Rebuilt by initLayout with the current image size; it converts a view-relative touch point
	 * into the path coordinates read from mappedX and mappedY.
	 */
	private TouchMapper touchMapper;

	// true:接触あり
	private boolean touchActive = true;
	// true:拡大縮小モード, false:編集モード
	private boolean zoomMode = true;
	// true:保存ダイアログ
	private boolean saveMode = false;
	// true:処理中
	private boolean busy = false;
	// true:編集レイヤーを表示
	private boolean showOverlay = true;
	// true:角丸を重ねて表示（未合成）
	private boolean showOverShape = true;;
	// 戻す/やり直す のカウンタ
	private int undoCount = 0;
	// 透過色
	private int alphaValue;
	// 角丸色
	private int baseColor;
	// 編集ブラシ色
	private int strokeColor;
	// 編集レベル
	private int editLevel = 1;
	// 編集タイプ
	private int editType = 32;
	// 角丸の透明化
	private final int maxAlpha = 255;
	// 角丸Bitmap
	private Bitmap overShape;
	// 角丸用パレット
	private Paint overPaint;
	// 角丸サイズ計算用
	private Matrix overShapeMatrix;
	// 縮小率とぼかしレベル
	int sampleScale;
	/**
	 * sampleScale and blurLevel are written by applyBlur, setMosaicImg and setSampleScale, and
	 * read by them as working values for the current edit.
	 */
	int blurLevel;

	/*
	 * Graffitiクラスの初期化
	 */
	public GraffitiView(Context context) {
		// The constructor reads the stored sizes before setImage, because setImage calls
		// initLayout, which lays the image out against prefWidth, prefHeight, viewWidth and
		// viewHeight.
		super(context);
		setOnTouchListener(this);
		this.context = context;
		Resources res = context.getResources();
		SharedPreferences pref = context
				.getSharedPreferences(
						res.getString(R.string.setting_file),
						Context.MODE_PRIVATE);
		String strUri = pref.getString(
				res.getString(R.string.set_img_uri),
				res.getString(R.string.setvalue_no_uri));
		prefWidth = pref.getInt(
				res.getString(R.string.set_view_width),
				300);
		prefHeight = pref.getInt(
				res.getString(R.string.set_view_width),
				300);
		viewWidth = pref.getInt(
				res.getString(R.string.set_view_width),
				300);
		viewHeight = pref.getInt(
				res.getString(R.string.set_view_width),
				300);
		strokes = new ArrayList();
		drawMatrix = new Matrix();
		strokeColor = getResources().getColor(R.color.pink);// ストローク色を設定
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		bitmapPaint.setFilterBitmap(true);
		baseColor = -1;// 角丸色を初期化
		// If BitmapLoader returns null, workingImage stays null, initLayout is skipped and onDraw
		// draws nothing.
		setImage(Uri.parse(strUri));

		// 角丸用パレットを作成
		overShape = BitmapFactory
				.decodeResource(
						this.context.getResources(),
						R.drawable.shaped_00);

		// 描画サイズに変更
		overShapeMatrix = new Matrix();
		// Stretches the shape bitmap to the view. For example, a 600x600 shape in a 300x300 view
		// gets a 0.5 scale on each axis.
		overShapeMatrix.preScale(
				viewWidth / overShape.getWidth(),
				viewHeight / overShape.getHeight());

		overPaint = new Paint();
		// RGBを255に固定し、アルファはそのまま
		float colorMatrix[] = { // Three r, g, b variable are set
				0, 0, 0, 0, 255,
				0, 0, 0, 0, 255,
				0, 0, 0, 0, 255,
				0, 0, 0, 1, 0 };
		ColorMatrix nColorMatrix = new ColorMatrix(colorMatrix);
		ColorFilter cColorFilter = new ColorMatrixColorFilter(nColorMatrix);
		overPaint.setColorFilter(cColorFilter);
		overPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		overPaint.setAntiAlias(true);
		overPaint.setFilterBitmap(true);
	}

	// 角丸色をセットする
	public void setBaseColor(int color) {
		baseColor = color;
		// With color 0, DST_OUT makes the shape's alpha cut the image away, so the corners become
		// transparent instead of being painted.
		if (color == 0) {
			overPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		} else {
			overPaint.setXfermode(null);

			// Replaces the shape's RGB with the chosen color while keeping the shape's own alpha,
			// so the color only shows where the shape is opaque.
			float colorMatrix[] = { // Three r, g, b variable are set
					0, 0, 0, 0, Color.red(baseColor),// 赤
					0, 0, 0, 0, Color.green(baseColor),// 緑
					0, 0, 0, 0, Color.blue(baseColor),// 青
					0, 0, 0, 1, 0 };// アルファ
			ColorMatrix nColorMatrix = new ColorMatrix(colorMatrix);
			ColorFilter cColorFilter = new ColorMatrixColorFilter(nColorMatrix);
			overPaint.setColorFilter(cColorFilter);

			// The centre is at 90% of the image width and 100 px down, with half the image width
			// as radius. A 1000 px wide image gives centre (900, 100) and radius 500, fading from
			// baseColor to transparent.
			RadialGradient nRadialGradient = new RadialGradient(
					imageWidth - (imageWidth / 10),
					100,
					imageWidth / 2,
					// 中心点座標と円の半径
					baseColor, // 開始色
					0x00FFFFFF,
					// 終了色 透明な白
					Shader.TileMode.CLAMP);
			// 含まれる色がなくなってからどのような色で塗りつぶすかを指定
			overPaint.setDither(true);
			overPaint.setShader(nRadialGradient);// グラデーションの設定
		}
		invalidate();
	}

	// 全体の透明度を設定する
	public void setColorAlpha(int progress) {
		if (progress == 0) {
			alphaValue = 0;
		} else {
			// Maps a 0–100 progress value to 0–255 with integer division; for example, 50 gives
			// 12750 / 100 = 127.
			alphaValue = (progress * maxAlpha) / 100;
		}
		overPaint.setAlpha(alphaValue);
		invalidate();
	}

	//レベルを設定する
	public void setEditEffectLevel(int progress) {
		// Read only when a finished stroke is wrapped in an EditStroke, so a change affects later
		// strokes, not ones already applied.
		editLevel = progress;
	}

	//編集モードを設定する
	public void setEditTypeNo(int typeNo) {
		editType = typeNo;
	}

	// フィルターをかける
	public void setEffect(int effectNo) {
		// Each filter starts from a fresh copy of sourceImage, so filters replace each other
		// instead of stacking, and strokes already applied to workingImage are discarded.
		switch (effectNo) {
		// フィルター(効果線)
		case 0:
			recycleBitmap(workingImage);
			workingImage = sourceImage.copy(Bitmap.Config.ARGB_8888, true);
			nativeEffectLine(workingImage);
			invalidate();
			break;
		// フィルター(ヒストグラム)
		case 1:
			recycleBitmap(workingImage);
			workingImage = sourceImage.copy(Bitmap.Config.ARGB_8888, true);
			nativeEffectHistogram(workingImage);
			invalidate();
			break;
		// フィルター(平滑化)
		case 2:
			recycleBitmap(workingImage);
			workingImage = sourceImage.copy(Bitmap.Config.ARGB_8888, true);
			Bitmap imageMedia = Bitmap.createBitmap(
					workingImage.getWidth(),
					workingImage.getHeight(),
					Bitmap.Config.ARGB_8888);
			// imageMedia is scratch memory for the native smoothing pass and is recycled right
			// after the call.
			nativeEffectSmoothing(workingImage, imageMedia);
			recycleBitmap(imageMedia);
			invalidate();
			break;
		// クリア(直前に戻す)
		case 3:
			recycleBitmap(workingImage);
			workingImage = sourceImage.copy(Bitmap.Config.ARGB_8888, true);
			invalidate();
			break;
		default:
			break;
		}
	}

	// 合成画像を編集元に反映する
	public void commitSynthetic() {
		Bitmap bmp = null;
		// sourceImage is released before the synthetic image is built; getSyntheticImg reads only
		// workingImage and overShape, so the order does not matter to it.
		recycleBitmap(sourceImage);
		bmp = getSyntheticImg();

		if (bmp == null) {
			sourceImage = workingImage.copy(Bitmap.Config.ARGB_8888, true);
		} else {

			// 編集に与える画像を変換
			recycleBitmap(workingImage);// 編集画像を破棄
			sourceImage = bmp;
			workingImage = sourceImage.copy(Bitmap.Config.ARGB_8888, true);
			// Rotation is already baked into the new pixels, so it resets to 0. lastAngle follows
			// it so the next two-finger gesture measures from a clean state.
			rotation = 0;
			lastAngle = rotation;

			// 接触点を初期化
			if (touchPoint != null) {
				touchPoint = null;
			}
			touchPoint = new float[] { 0, 0 };
			inverseMatrix = null;
			inverseMatrix = new Matrix();

			// 画像サイズの最適化
			initLayout();
			// Once the shape is in the pixels, onDraw must stop drawing it on top, or the corners
			// would be applied twice.
			showOverShape = false;// 合成加工済みフラグ
			invalidate();
		}
	}

	public void setFlagSaveMode(boolean flgMode) {
		saveMode = flgMode;
	}

	// 描画パスの太さを変更する
	public void setPathSize(int progress) {
		// Converts a view-pixel brush size to image pixels. At baseScale 0.5, a progress of 20
		// gives a 40 px stroke on paintLayer.
		strokeWidth = (float) progress / baseScale;
	}

	// 編集モードのオンオフをセットする
	public void setZoomMode(boolean flgControl) {
		zoomMode = flgControl;
	}

	// ページズームしたときの投影の位置を設する
	public void setMoveMargin(float zoom) {
		// Clears any free rotation back to fitRotation while keeping quarter turns, then fits the
		// whole image inside the preferred size (min) and centres it in the view.
		if (!isRightAngle()) {
			rotation = fitRotation;
		}
		scale = Math.min(prefWidth / imageWidth, prefHeight
				/ imageHeight);
		translateX = (viewWidth - (imageWidth * scale)) / 2;
		translateY = (viewHeight - (imageHeight * scale)) / 2;

		float prve_w = (imageWidth * scale);
		float prve_h = (imageHeight * scale);

		// Zooms about the image centre. The translation moves back by half the growth in drawn
		// size. Example: imageWidth 1000, scale 0.5, zoom 2 gives a drawn width of 500 growing to
		// 1000, so translateX drops by 250.
		scale *= zoom;
		translateX -= ((imageWidth * scale) - prve_w) / 2;
		translateY -= ((imageHeight * scale) - prve_h) / 2;

		updateMatrix();
		invalidate();
	}

	// 表示倍率を変更する
	public void setMoveZoom(float zoom) {
		// Same centring step as setMoveMargin, but relative to the current scale and position
		// instead of the fitted layout.
		float prve_w = (imageWidth * scale);
		float prve_h = (imageHeight * scale);

		scale *= zoom;
		translateX -= ((imageWidth * scale) - prve_w) / 2;
		translateY -= ((imageHeight * scale) - prve_h) / 2;

		updateMatrix();
		invalidate();
	}

	// 角丸形状をセットする
	public void setOverShape(int resShape) {
		recycleBitmap(overShape);
		overShape = BitmapFactory.decodeResource(
				context.getResources(),
				resShape);
		invalidate();
	}

	// フィットに戻す
	public void restoreFitRotation() {
		// Unlike resetTransform, this keeps a rotation of 0, 90, 180 or 270 and only undoes free
		// rotation from pinching.
		if (!isRightAngle()) {
			rotation = fitRotation;
		}
		scale = fitScale;
		translateX = fitTranslateX;
		translateY = fitTranslateY;

		updateMatrix();
		invalidate();
	}

	// 回転・拡大・位置を初期状態に戻す
	public void resetTransform() {
		// Restores all four fitted values, including the rotation that initLayout recorded.
		rotation = fitRotation;
		scale = fitScale;
		translateX = fitTranslateX;
		translateY = fitTranslateY;

		updateMatrix();
		invalidate();
	}

	// 編集ボタンの点数を取得する
	public int getListSize() {
		return strokes.size();
	}

	// 戻るボタンの回数を取得する
	public int getbackSize() {
		return undoCount;
	}

	// 編集モードの取得
	public boolean getZoomMode() {
		return zoomMode;
	}

	// 編集画像の取得
	public Bitmap getWorkingImage() {
		return workingImage;
	}

	/*
	 * 以下はタッチイベントに関する関数群
	 */
	// 2点タッチ時の角度変化を計算する
	private float getRotationDelta(MotionEvent event) {
		float x0 = event.getX(0);
		float y0 = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);
		// Angle of the line from pointer 0 to pointer 1, in whole degrees within −180..180.
		float angle = (float) Math.round(Math.toDegrees(Math.atan2(y1 - y0, x1 - x0)));
		// lastAngle 0 means no previous sample, so the first call of a gesture returns 0. onTouch
		// resets it to 0 on pointer-up for this reason.
		if (lastAngle == 0) {
			lastAngle = angle;
		}
		float rDelta = angle - lastAngle;

		// Keeps the step on the short way round. Moving from 170° to −170° gives −340, which
		// becomes +20.
		if (rDelta < -180) {
			rDelta += 360;
		} else if (rDelta > 180) {
			rDelta -= 360;
		}

		lastAngle = angle;
		return rDelta;
	}

	// タッチイベント発生時に呼ばれる関数
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 保存中または処理中はタッチを受け付けない
		if (saveMode)
			return false;
		// When busy is true, the event is not consumed and no state changes.
		if (!busy) {

			// マルチタッチなら分岐
			int actionPointId = event.getActionMasked(); // 2点タッチ状態を取得

			// 画面に接触した点の数を取得
			final int numTouchPoint = event.getPointerCount();
			final int actionIndex = event.getActionIndex();

			// シングルタッチ
			if (numTouchPoint == 1) {
				// With a single pointer, getAction carries no pointer index bits, so it compares
				// equal to the plain action constants.
				int actionCode = event.getAction();
				// 拡大縮小のモード
				if (zoomMode) {
					touchX = event.getX();
					touchY = event.getY();

					switch (actionCode) {
					// 押したタイミングで発火
					case MotionEvent.ACTION_DOWN:
						touchActive = true;
						anchorX = event.getX();
						anchorY = event.getY();
						// Stores where the image's origin sits relative to the finger, so a move
						// can place the image at finger position plus this offset.
						offsetStartX = translateX - anchorX;
						offsetStartY = translateY - anchorY;
						return true;

					// 押上タイミング
					case MotionEvent.ACTION_UP:
						if (touchActive) {
							anchorX = event.getX() - translateX;
							anchorY = event.getY() - translateY;
						}
						break;

					// 押し下げた状態で発火
					case MotionEvent.ACTION_MOVE:
						// Works out to translateX = touchX + offsetStartX. Example: a finger down
						// at x=100 with translateX 20 stores −80; dragging to x=150 sets
						// translateX to 70, moving the image with the finger.
						if (touchActive) {

							float diffX = anchorX - touchX;
							translateX = anchorX - diffX
									+ offsetStartX;

							float diffY = anchorY - touchY;
							translateY = anchorY - diffY
									+ offsetStartY;

							updateMatrix();

							invalidate();
						}
						break;
					}

					// 編集モード
				} else {
					// タッチ基準点
					float eventX = event.getX();
					float eventY = event.getY();

					if (actionCode == MotionEvent.ACTION_DOWN) {
						touchActive = true;
						// 編集レイヤー表示 on
						showOverlay = true;

						// Clears the previous stroke's pixels so paintLayer holds only the stroke
						// now being drawn, which is what the native edit later reads.
						layerCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

						currentPath = new Path();
						// Path points are mapped from view space into paintLayer space using the
						// current rotation, translation and scale, so strokes line up with the
						// image under any transform.
						touchMapper.map(rotation,
								(eventX - translateX),
								(eventY - translateY),
								scale);
						currentPath.moveTo(
								(int) touchMapper.mappedX,
								(int) touchMapper.mappedY);
						return true;
					}

					// スクリーン押上時
					else if (actionCode == MotionEvent.ACTION_UP) {
						// 編集レイヤー表示 off
						showOverlay = false;
						if (touchActive) {

							touchMapper.map(rotation,
									(eventX - translateX),
									(eventY - translateY),
									scale);
							currentPath.lineTo(
									(int) touchMapper.mappedX,
									(int) touchMapper.mappedY);

							// 戻した分の履歴を破棄する
							if (undoCount != 0) {
								int lstSize = (int) strokes.size();
								while (strokes.size() > lstSize - undoCount) {
									if (strokes.size() == 0)
										break;
									else if (strokes.size() > 0)
										strokes.remove(strokes.size() - 1);
								}
								undoCount = 0;
							}

							// ストロークを編集リストに追加
							strokes.add(new EditStroke(this, editType, currentPath, pathPaint,
									editLevel));

							// The edit runs at once on workingImage, using paintLayer, which still
							// holds this stroke's pixels.
							applyEdit(workingImage, paintLayer,
									(EditStroke) strokes.get(strokes.size() - 1));
							// 編集ボタンが押されてもよい情報を送信
							((AEdit) context).onEditResult(true, 0);
							((AEdit) context).onEditResult(false, 1);

						} else {
							// タッチの始点のみの場合のリセット
							currentPath.reset();

						}

						invalidate();
						// スクリーンタッチ時
					} else if (actionCode == MotionEvent.ACTION_MOVE) {

						if (!touchActive) {

							// After a pinch, touchActive is false. Drawing with the remaining
							// finger resumes only when a move comes more than 100 ms after the
							// pointer-up, so a finger left over from a pinch does not draw
							// straight away.
							if (event.getEventTime() - lastEventTime > 100) {
								touchActive = true;
							}
						}

						if (touchActive) {

							touchMapper.map(rotation,
									(eventX - translateX),
									(eventY - translateY),
									scale);
							currentPath.lineTo(
									touchMapper.mappedX,
									touchMapper.mappedY);

							// drawStroke redraws the whole path each move; with SRC mode,
							// overlapping segments replace pixels instead of building up darker
							// alpha.
							drawStroke(layerCanvas, currentPath);
						}
						invalidate();
					}
				}
			} else if (numTouchPoint == 2) {
				// Any two-finger contact stops the single-finger pan or stroke in progress.
				touchActive = false;

				float diffXX = event.getX(0) - event.getX(1);
				float diffYY = event.getY(0) - event.getY(1);

				float touchDistance = (float) Math.sqrt(diffXX * diffXX +
						diffYY * diffYY);

				touchX = (event.getX(0) + event.getX(1)) / 2;
				touchY = (event.getY(0) + event.getY(1)) / 2;

				switch (actionPointId) {

				case MotionEvent.ACTION_POINTER_DOWN:
					anchorX = (event.getX(0) + event.getX(1)) / 2;
					anchorY = (event.getY(0) + event.getY(1)) / 2;
					// Scale, finger distance and offset are captured here; every later move is
					// computed from these start values, not from the previous move.
					pinchStartScale = scale;
					pinchStartDistance = touchDistance;
					offsetStartX = translateX - anchorX;
					offsetStartY = translateY - anchorY;
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchDistance > 0 && pinchStartDistance > 0) {

						// Scale follows the ratio of finger distances, and the offset is scaled
						// with it, so the image point under the midpoint stays there. Example:
						// midpoint 200, translateX 100 and the distance doubled give scale ×2 and
						// translateX 200 − 200 = 0.
						float pinchScale = touchDistance / pinchStartDistance;
						scale = pinchStartScale * pinchScale;

						float diffX = anchorX - touchX;
						translateX = anchorX - diffX + offsetStartX * pinchScale;

						float diffY = anchorY - touchY;
						translateY = anchorY - diffY + offsetStartY * pinchScale;
					}

					// Rotation accumulates frame by frame from getRotationDelta and is not limited
					// to a range.
					rotation += getRotationDelta(event);

					updateMatrix();

					invalidate();
					break;

				case MotionEvent.ACTION_POINTER_UP:

					// With two pointers, 1 − actionIndex is the pointer that stays down.
					anchorX = event.getX(1 - actionIndex) - translateX;
					anchorY = event.getY(1 - actionIndex) - translateY;
					// Resetting to 0 makes the next gesture's first rotation step 0 instead of a
					// jump from the old angle.
					lastAngle = 0;

					// Maps touchPoint from view coordinates into bitmap coordinates, in place.
					drawMatrix.invert(inverseMatrix);
					// 画面上の点をbitmap座標系の点に変換
					inverseMatrix.mapPoints(touchPoint);

					invalidate();

					lastEventTime = event.getEventTime();
					break;

				}
			}
			return true;
		}
		return false;
	}

	private boolean isRightAngle() {
		// Exact float comparison, so any angle left by pinch rotation counts as free, and so does
		// 360.
		return rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270;
	}

	// 編集ペンを描画する
	private void drawStroke(Canvas can, Path path) {
		// A new Paint is built on every call and stored in pathPaint, which is the one EditStroke
		// receives.
		pathPaint = new Paint();
		pathPaint.setColor(strokeColor);
		pathPaint.setAntiAlias(true);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setAlpha(77);
		// SRC writes the paint color with alpha 77 straight into the layer, so the preview is a
		// uniform translucent color.
		pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		pathPaint.setStrokeWidth(strokeWidth);

		can.drawPath(path, pathPaint);
	}

	public void rotateQuarter() {
		if (isRightAngle()) {
			// Adds a quarter turn while the angle is a right angle. From 270 it becomes 360, which
			// isRightAngle rejects, so the next call snaps to fitRotation.
			rotation += 90;
		} else {
			rotation = fitRotation;
		}
		updateMatrix();
		invalidate();
	}

	// 編集画像と角丸を合成した画像を作成する
	public Bitmap getSyntheticImg() {
		Bitmap retBmp;
		// Output size is the view size expressed in image pixels at fit scale. A 300 px view with
		// fitScale 0.75 gives 400 px.
		retBmp = Bitmap.createBitmap(
				Math.round(viewWidth / fitScale),
				Math.round(viewHeight / fitScale),
				Bitmap.Config.ARGB_8888);

		Canvas bc = new Canvas(retBmp);
		Matrix matrix = new Matrix();

		// Dividing the view transform by fitScale reproduces the on-screen framing at the output
		// resolution. The matrix is built like drawMatrix: scale, rotate about the scaled centre,
		// then translate.
		float real_srclen_rate = scale / fitScale;

		float centerX = (imageWidth * real_srclen_rate) / 2;
		float centerY = (imageHeight * real_srclen_rate) / 2;
		matrix.preRotate(rotation, centerX, centerY);
		matrix.preScale(real_srclen_rate, real_srclen_rate);
		matrix.postTranslate(translateX / fitScale, translateY / fitScale);

		// 角丸イメージのサイズ再計算
		Matrix overShapeMatrix2 = new Matrix();
		// Both axes use the view width divided by the shape width.
		overShapeMatrix2.setScale(
				(viewWidth / overShape.getWidth()) / fitScale,
				(viewWidth / overShape.getWidth()) / fitScale);

		// 編集された画像をキャンバスに描画
		bc.drawBitmap(workingImage, matrix, bitmapPaint);

		// 以下は角丸描画のエフェクト
		// 透過の場合はアルファ値を最大にする
		if (baseColor == 0)
			overPaint.setAlpha(maxAlpha);

		bc.drawBitmap(overShape, overShapeMatrix2, overPaint);

		return retBmp;
	}

	// 画面の描画キャッシュから画像を取得する
	private Bitmap getViewSS() {
		Bitmap mImag = null;
		setDrawingCacheEnabled(true);
		Bitmap cache = getDrawingCache();
		if (cache != null) {

			Matrix matrix_rotate = new Matrix();
			// Turns the capture by 270° when the fitted rotation is 90°, otherwise by 0°.
			matrix_rotate.setRotate(Math.round(fitRotation == 90.0f ? 270 : 0));
			Bitmap scaled;
			// Captures narrower than 980 px are upscaled by 2 on each side; wider ones keep their
			// size.
			if (cache.getWidth() < 980) {
				scaled = Bitmap.createScaledBitmap(
						cache,
						cache.getWidth() * 2,
						cache.getHeight() * 2,
						true);
				mImag = Bitmap.createBitmap(
						scaled,
						0,
						0,
						scaled.getWidth(),
						scaled.getHeight(),
						matrix_rotate,
						true);
			} else {
				scaled = Bitmap.createScaledBitmap(
						cache,
						cache.getWidth(),
						cache.getHeight(),
						true);
				mImag = Bitmap.createBitmap(
						scaled,
						0,
						0,
						scaled.getWidth(),
						scaled.getHeight(),
						matrix_rotate,
						true);
			}

			recycleBitmap(cache);
			setDrawingCacheEnabled(false);

		}
		return (mImag);
	}

	//リサイズイメージの取得
	public Bitmap getSaveImg() {

		Bitmap dstBmp = null;
		try {
			dstBmp = Bitmap.createBitmap(
					Math.round(viewWidth / fitScale),
					Math.round(viewHeight / fitScale),
					Bitmap.Config.ARGB_8888);

			Canvas cv = new Canvas(dstBmp);
			Matrix color_matrix = new Matrix();

			final float real_srclen_rate = scale / fitScale;

			final float centerX = (imageWidth * real_srclen_rate) / 2;
			final float centerY = (imageHeight * real_srclen_rate) / 2;
			color_matrix.preRotate(rotation, centerX, centerY);
			color_matrix.preScale(real_srclen_rate, real_srclen_rate);
			color_matrix.postTranslate(
					translateX / fitScale,
					translateY / fitScale);
			cv.drawBitmap(workingImage, color_matrix, bitmapPaint);
		} catch (OutOfMemoryError e) {

			// When the full-resolution render runs out of memory, the image is taken from the
			// view's drawing cache instead, at screen resolution; that path can return null when
			// there is no cache.
			dstBmp = getViewSS();

		}

		return (dstBmp);
	}

	/*
	 * 画像のファイル読み込み
	 */
	private void setImage(Uri imageUri) {

		int maxByteMagnifier = 4;
		float maxByteCount;
		if (Build.VERSION.SDK_INT < 11) {
			maxByteCount = 2400;
		} else {
			maxByteCount = 3000;
		}

		ActivityManager activityManager = (ActivityManager) this.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getMemoryClass();
		// 40% of the app's memory class in bytes. A class of 64 MB gives 671088 × 40 = 26843520.
		int fileOverSize = memoryClass * 1024 * 1024 / 100 * 40;

		// Shrinks the side limit by 10% until side² × 32 fits the budget. With 26843520, 3000
		// needs 12 steps and ends near 847.
		while (maxByteCount * maxByteCount * maxByteMagnifier * 8 > fileOverSize) {
			maxByteCount = (float) ((float) maxByteCount * 0.9f);
		}

		recycleBitmap(workingImage);
		lastAngle = rotation;

		// 接触点を初期化
		if (touchPoint != null) {
			touchPoint = null;
		}
		touchPoint = new float[] { 0, 0 };
		inverseMatrix = null;
		inverseMatrix = new Matrix();

		sourceImage = null;
		// The loaded image is limited to maxByteCount on its long side, according to the limit
		// passed to BitmapLoader.
		sourceImage = BitmapLoader.load(context, imageUri, maxByteCount);

		if (sourceImage != null) {
			workingImage = sourceImage.copy(Bitmap.Config.ARGB_8888, true);

			// 画像サイズを最大化するレイアウト補正
			initLayout();
		}
	}

	// 画像サイズを最大化する
	private void initLayout() {
		imageWidth = workingImage.getWidth();
		imageHeight = workingImage.getHeight();

		touchMapper = new TouchMapper(this, imageWidth, imageHeight);

		// Uses max, so the image covers the preferred area. A 600x400 image with 300x300
		// preferences gets max(0.5, 0.75) = 0.75, is drawn 450x300 and sits at translateX −75,
		// translateY 0.
		if (imageWidth > imageHeight) {
			scale = Math.max(prefHeight / imageWidth, prefWidth
					/ imageHeight);
			translateX = (viewWidth - (imageWidth * scale)) / 2;
			translateY = (viewHeight - (imageHeight * scale)) / 2;
		} else {
			scale = Math.max(prefWidth / imageWidth, prefHeight
					/ imageHeight);
			translateX = (viewWidth - (imageWidth * scale)) / 2;
			translateY = (viewHeight - (imageHeight * scale)) / 2;
		}

		// The fitted values are recorded before updateMatrix, so the reset methods return to
		// exactly this layout.
		fitRotation = rotation;
		fitScale = scale;
		fitTranslateX = translateX;
		fitTranslateY = translateY;

		updateMatrix();

		// At the default 50 and scale 0.75, strokes are about 66.7 image pixels wide and 50 view
		// pixels on screen.
		baseScale = scale;

		if (baseScale != 0) {
			strokeWidth = baseStrokeSize / baseScale;
		} else {
			strokeWidth = baseStrokeSize;
		}

		recycleBitmap(paintLayer);

		// The layer matches workingImage pixel for pixel, which the native edits and drawMatrix
		// reuse rely on.
		paintLayer = Bitmap.createBitmap(
				workingImage.getWidth(),
				workingImage.getHeight(),
				Bitmap.Config.ARGB_8888);

		layerCanvas = null;
		layerCanvas = new Canvas(paintLayer);
		layerCanvas.drawColor(Color.argb(0, 0, 0, 0));

		invalidate();

	}

	//matrixを操作する
	private void updateMatrix() {
		if (drawMatrix != null) {
			drawMatrix.reset();
			// Pre-operations apply in reverse: points are scaled first, then rotated about the
			// centre of the scaled image, then translated.
			drawMatrix.preRotate(
					rotation,
					imageWidth * scale / 2,
					imageHeight * scale / 2);
			drawMatrix.preScale(scale, scale);
			drawMatrix.postTranslate(translateX, translateY);
		}
	}

	/*
	 * 以下はOverrideされる関数群
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (workingImage != null) {

			// The shape is drawn in view space with overShapeMatrix, not drawMatrix, so it stays
			// fixed to the view frame while the image pans, zooms and rotates under it.
			if (showOverShape) {

				canvas.drawBitmap(workingImage, drawMatrix, bitmapPaint);
				canvas.drawBitmap(overShape, overShapeMatrix, overPaint);

			} else {
				canvas.drawBitmap(workingImage, drawMatrix, bitmapPaint);
			}

			// The stroke preview shares drawMatrix with the image, so it follows the same
			// transform. It is hidden again on finger-up.
			if (paintLayer != null && showOverlay) {

				canvas.drawBitmap(paintLayer, drawMatrix, null);

			}

		}

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension((int) viewWidth, (int) viewWidth);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/*
	 * 以下はNativeメソッド
	 */

	// Bitmap画像を編集する
	public native void nativePointMosaic(Bitmap worksrc, Bitmap layer, Bitmap src, int mosaicLevel);

	// Bitmap画像を編集する
	public native void nativePointBlur(Bitmap worksrc, Bitmap layer, Bitmap src, int r);

	// Bitmap画像を編集する
	public native void nativePutBlurImg(Bitmap src, Bitmap tmpBmp);

	// Bitmap画像を編集する
	public native void nativePointEraser(Bitmap worksrc, Bitmap layer, Bitmap src);

	// Bitmap画像をフィルタする
	public native void nativeEffectLine(Bitmap src);

	// Bitmap画像をフィルタする
	public native void nativeEffectHistogram(Bitmap src);

	// Bitmap画像をフィルタする
	public native void nativeEffectSmoothing(Bitmap src, Bitmap tmp);

	/*
	 * 以下は編集ボタンの動作に関する関数群
	 */
	// 編集ボタンが押された際に編集内容分の動作を行う
	private void applyEdit(Bitmap srcBmp, Bitmap pntBmp, EditStroke stroke) {
		// The blur and mosaic branches work on the workingImage and paintLayer fields. Only the
		// eraser passes the arguments, together with sourceImage as the pixels to restore from.
		int style = stroke.type;
		if (srcBmp != null && pntBmp != null) {
			switch (style) {
			// フィルター(ぼかし)
			case 32:
				applyBlur(false, stroke.level);
				break;
			// フィルター(モザイク)
			case 33:
				setMosaicImg(stroke.level);
				break;
			// イレーサー
			case 34:
				nativePointEraser(srcBmp, pntBmp, sourceImage);
				break;
			// なし
			default:
				break;
			}
		}
	}

	// ぼかしを適応する
	private void applyBlur(boolean edtBlur, int ratio) {
		// Blurs the painted area. Large images are scaled down by sampleScale, processed, scaled
		// back and written into workingImage by nativePutBlurImg.
		int workWidth = workingImage.getWidth();
		int workHeight = workingImage.getHeight();
		// setSampleScale only adds to and subtracts from sampleScale, so it must start at 1 before
		// each call.
		sampleScale = 1;
		Bitmap dstBmp = null;
		blurLevel = ratio;

		setSampleScale(ratio);

		if (sampleScale == 1) {
			dstBmp = Bitmap.createBitmap(
					workingImage.getWidth(),
					workingImage.getHeight(),
					Bitmap.Config.ARGB_8888);
			nativePointBlur(workingImage, paintLayer, dstBmp, blurLevel);
		} else {
			Bitmap tmpBmp = null;
			Bitmap tmpLayer = null;
			tmpBmp = Bitmap.createScaledBitmap(
					workingImage,
					workWidth / sampleScale,
					workHeight / sampleScale,
					true);
			// Scaling can keep the source's config. Both inputs are converted to ARGB_8888 before
			// the native call.
			if (tmpBmp.getConfig() != Bitmap.Config.ARGB_8888) {
				tmpBmp = tmpBmp.copy(Bitmap.Config.ARGB_8888, true);
			}
			tmpLayer = Bitmap.createScaledBitmap(
					paintLayer,
					workWidth / sampleScale,
					workHeight / sampleScale,
					true);
			if (tmpLayer.getConfig() != Bitmap.Config.ARGB_8888) {
				tmpLayer = tmpLayer.copy(Bitmap.Config.ARGB_8888, true);
			}

			dstBmp = Bitmap.createBitmap(
					tmpBmp.getWidth(),
					tmpBmp.getHeight(),
					Bitmap.Config.ARGB_8888);
			nativePointBlur(tmpBmp, tmpLayer, dstBmp, blurLevel);

			// Restores full size so the result lines up pixel for pixel with workingImage.
			if (tmpBmp.getWidth() != workWidth) {
				dstBmp = Bitmap.createScaledBitmap(dstBmp, workWidth, workHeight, true);
			} else {
				dstBmp = dstBmp.copy(Bitmap.Config.ARGB_8888, true);
			}
		}
		nativePutBlurImg(dstBmp, workingImage);
		// Strong levels get a second, weaker pass: 5 and up is followed by level 3, and 4 by level
		// 2. Neither follow-up level can recurse again, so the recursion is at most one level
		// deep.
		if (ratio >= 5) {
			if (edtBlur) {
				applyBlur(true, 2);
			} else {
				applyBlur(true, 3);
			}
		}
		if (ratio == 4)
			applyBlur(true, 2);

	}

	// モザイクを適応する
	private void setMosaicImg(int ratio) {
		int workWidth = workingImage.getWidth();
		int workHeight = workingImage.getHeight();
		sampleScale = 1;
		Bitmap dstBmp = null;
		blurLevel = ratio;
		setSampleScale(ratio);
		// Cell size grows with pixel count and is multiplied by the level. An 800x600 image
		// (480000 px) gives 8, and level 2 makes it 16.
		int edtCrt = 2;

		if (workWidth * workHeight > 80000) {
			edtCrt = 3;
		}
		if (workWidth * workHeight > 200000) {
			edtCrt = 4;
		}
		if (workWidth * workHeight > 400000) {
			edtCrt = 8;
		}
		if (workWidth * workHeight > 1000000) {
			edtCrt = 16;
		}

		edtCrt *= ratio;

		dstBmp = Bitmap.createBitmap(
				workingImage.getWidth(),
				workingImage.getHeight(),
				Bitmap.Config.ARGB_8888);

		// sourceImage and paintLayer are converted to ARGB_8888 before the native call; the
		// converted copies replace the fields.
		if (paintLayer.getConfig() != Bitmap.Config.ARGB_8888) {
			paintLayer = paintLayer.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (sourceImage.getConfig() != Bitmap.Config.ARGB_8888) {
			sourceImage = sourceImage.copy(Bitmap.Config.ARGB_8888, true);
		}

		nativePointMosaic(sourceImage, paintLayer, dstBmp, edtCrt);

		nativePutBlurImg(dstBmp, workingImage);


	}

	// 高速化の為画像の大きさで縮小率を決める
	private void setSampleScale(int efLevel) {

		int width = workingImage.getWidth();
		int height = workingImage.getHeight();

		// Example: 1200x1000 (1.2M px) raises sampleScale to 3; level 4 makes it 4 and sets
		// blurLevel to 3; level 5 then sets blurLevel to 8.
		if (width * height > 200000)
			sampleScale++;

		if (width * height > 1000000)
			sampleScale++;

		if (efLevel >= 4) {
			if (width * height > 200000) {
				sampleScale++;
				blurLevel = efLevel - 1;
			}
		}

		if (efLevel >= 5) {
			if (width * height > 200000) {
				// 代入により増分は打ち消される
				sampleScale = sampleScale++;
				blurLevel = efLevel + 3;
			}
		}
		// Lowers the factor while either reduced side is not larger than blurLevel squared, but
		// never below 1. In the example above, 300 and 250 both exceed 64, so 4 stays.
		while (sampleScale > 1 && (width / sampleScale <= blurLevel * blurLevel
				|| height / sampleScale <= blurLevel * blurLevel)) {
			sampleScale--;
		}

	}

	private void recycleBitmap(Bitmap bmp) {
		// Does nothing for null or already recycled bitmaps, and ignores any exception from
		// recycle.
		try {
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		} catch (Exception e) {
		}
	}

}
