/*
 * Shows a picture in a FrameLayout that stacks an ImageView under an ImageProgress bar. The source
 * is either an http URL, fetched through an AsynImageLoader whose callback reports progress,
 * errors and the final bitmap, or a local file path that is decoded down to about 40dp, cropped to
 * a centered square and given rounded corners. setBitmap(Bitmap) is where each downloaded or
 * decoded bitmap ends up: it keeps the newest in mBitmapDrawable and recycles the one before. When
 * the window is hidden the download is cancelled and the bitmap recycled; when it is visible again
 * loadImage reloads imageURL.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.net.ImageGetterCallBack;
import com.bridevex.minimap.net.NetworkParam;
import com.bridevex.minimap.poidetail.ImageProgress;
import com.bridevex.minimap.util.AsynImageLoader;
import com.bridevex.minimap.util.ResUtil;

public class WebImageView extends FrameLayout {
	/**
	 * 加载时是否显示进度条
	 */
	public boolean showProgressBar = true;
	AsynImageLoader mImageLoader;
	Bitmap mBitmapDrawable;
	Bitmap mBitmapBack;
	ImageView mImageView;
	Context mContext;
	ImageProgress mProgressBar;

	private float mRoundPx;
	private String oldUrl = "";
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

	/**
	 * The ImageView is added before the progress bar, so the bar draws on top; both start hidden,
	 * and the half-transparent white background shows until setBitmap makes it transparent.
	 */
	public void init() {
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mImageView = new ImageView(mContext);
		mImageView.setVisibility(View.GONE);
		mImageView.setLayoutParams(lp);
		addView(mImageView);

		lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		mProgressBar = new ImageProgress(mContext);
		mProgressBar.setLayoutParams(lp);
		mProgressBar.setPadding(0, 0, 0, 0);
		setBackgroundColor(0xbaffffff);
		addView(mProgressBar);
		mProgressBar.setVisibility(View.GONE);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Reads a src attribute with no namespace as the first URL; it is loaded when
		// onWindowVisibilityChanged reports VISIBLE.
		imageURL = attrs.getAttributeValue(null, "src");
		init();

	}

	public WebImageView(Context context) {
		super(context);
		this.mContext = context;
		init();

	}

	public enum WebStype
	{
		typenormall, stypeschedule
	}

	/**
	 * With stypeschedule, the default, load errors and cancellations show the error state on the
	 * progress bar; typenormall leaves the bar as it is.
	 */
	WebStype mwebstype = WebStype.stypeschedule;

	String imageURL;

	/**
	 * Resets the corner radius so the image is shown unrounded with scaleType; oldUrl is changed
	 * only in setWebImageFromPoi, not here.
	 */
	public void setWebImageURL(String impURL) {
		this.mRoundPx = 0f; // 重置圆角半径
		this.imageURL = impURL;
		loadImage(false);
	}

	/**
	 * Builds the map image request on the server URL from NetworkParam: for a 320 by 240 map at
	 * level 15 it appends width=320, height=240, the POI's x and y as xs and ys, px=0, py=0 and
	 * maplevel=15.
	 */
	public static String getWebImageUrlFromPoi(int screenWidth, int screenHeight, int level, POI p, Context ctx) {
		String _serverUrl = new NetworkParam(ctx).getAssServerUrl();

		String img_url = _serverUrl + "?t=getmap&config=WMAP&showLogo=false&icons=amap_80&content=map";
		img_url += "&width=" + screenWidth;
		img_url += "&height=" + screenHeight;
		img_url += "&xs=" + p.getX();
		img_url += "&ys=" + p.getY();
		img_url += "&px=0&py=0";
		img_url += "&maplevel=" + level;

		return img_url;
	}

	/**
	 * Builds the same URL as getWebImageUrlFromPoi and skips loading when it equals the last one
	 * set here, so repeated calls with the same POI, size and level do not refetch.
	 */
	public void setWebImageFromPoi(int screenWidth, int screenHeight, int level, POI p, Context ctx) {
		String _serverUrl = new NetworkParam(ctx).getAssServerUrl();

		String img_url = _serverUrl + "?t=getmap&config=WMAP&showLogo=false&icons=amap_80&content=map";
		img_url += "&width=" + screenWidth;
		img_url += "&height=" + screenHeight;
		img_url += "&xs=" + p.getX();
		img_url += "&ys=" + p.getY();
		img_url += "&px=0&py=0";
		img_url += "&maplevel=" + level;

		// 地址未变时不重新加载
		if (oldUrl.equals(img_url)) {
			return;
		}
		oldUrl = img_url;
		setWebImageURL(img_url);
	}

	/**
	 * Stores the radius and shows the default background before checking, so a rejected URL still
	 * leaves the default image; null, empty and the text "null" are rejected, and calling equals
	 * on the literals keeps a null URL from throwing.
	 */
	private boolean isRightUrl(String url, int defaultResID, float round) {
		this.mRoundPx = round;
		setBackgroundResource(defaultResID);

		if ("".equals(url) || url == null || "null".equals(url)) {
			mProgressBar.setVisibility(View.GONE);
			return false;
		}

		return true;
	}

	/**
	 * Any string without "http" is taken as a local file path; such a path does not replace
	 * imageURL, so a later reload on visibility fetches whatever URL was stored before, if any.
	 */
	public void setWebImageURL(String impURL, int defaultResID, float round) {
		if (!isRightUrl(impURL, defaultResID, round)) {
			return;
		}

		if (!impURL.contains("http")) {
			setLocalBitmap(impURL);
		} else {
			this.imageURL = impURL;
			loadImage(false);
		}

	}

	/**
	 * Works like setWebImageURL with a default resource, but the fallback is a solid color.
	 */
	public void setSysPersonIcon(String impURL, int defaultColor, float round) {
		this.mRoundPx = round;
		setBackgroundColor(defaultColor);
		if ("".equals(impURL) || impURL == null || "null".equals(impURL)) {
			mProgressBar.setVisibility(View.GONE);
			return;
		}
		if (!impURL.contains("http")) {
			setLocalBitmap(impURL);
		} else {
			this.imageURL = impURL;
			loadImage(false);
		}
	}

	/**
	 * Differs from setWebImageURL(String, int, float) only in passing true, so the loader's
	 * delateBitmap runs for the URL before loading.
	 */
	public void setWebImageURLwithDelete(String impURL, int defaultResID, float round) {
		if (!isRightUrl(impURL, defaultResID, round)) {
			return;
		}
		if (!impURL.contains("http")) {
			setLocalBitmap(impURL);
		} else {
			this.imageURL = impURL;
			loadImage(true);
		}
	}

	/**
	 * Hiding cancels any download, empties the ImageView and recycles the stored bitmap; the
	 * progress bar is hidden only when showProgressBar is true.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			loadImage(false);
		} else {
			cancelDetailNetwork();
			mImageView.setVisibility(View.GONE);
			mImageView.setImageBitmap(null);
			clearBitmap();
			if (showProgressBar) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Without a radius, dw itself is stored and will be recycled by the next setBitmap or
	 * clearBitmap; with a radius a rounded copy is stored and dw is left to the caller. The new
	 * bitmap is set on the ImageView before the old one is recycled, so the view never holds a
	 * recycled bitmap; scaleType is applied only in the unrounded case.
	 */
	public void setBitmap(Bitmap dw) {
		setBackgroundColor(0x00ffffff);
		if (mRoundPx == 0) {
			mBitmapBack = mBitmapDrawable;
			mBitmapDrawable = dw;
			mImageView.setImageBitmap(mBitmapDrawable);
			mImageView.setScaleType(scaleType);
		} else {
			Bitmap destBitmap = getRoundedBitmap(dw);
			mBitmapBack = mBitmapDrawable;
			mBitmapDrawable = destBitmap;
			mImageView.setImageBitmap(destBitmap);
		}
		if (mBitmapBack != null && !mBitmapBack.isRecycled()) {
			mBitmapBack.recycle();
			mBitmapBack = null;
		}
		mProgressBar.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves mBitmapDrawable as it is, so getImageWidth still reports the previous bitmap and
	 * clearBitmap still recycles it.
	 */
	public void setBitmap(int resid) {
		mImageView.setImageResource(resid);
		mImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Detaches the bitmap from the ImageView before recycling it; does nothing when no bitmap is
	 * stored.
	 */
	public void clearBitmap() {
		if (mBitmapDrawable != null) {
			mImageView.setVisibility(View.GONE);
			mImageView.setImageBitmap(null);
			if (!mBitmapDrawable.isRecycled()) {
				mBitmapDrawable.recycle();
			}
			mBitmapDrawable = null;
		}
	}

	/** Shows the decoded file; a file that does not decode leaves the view unchanged. */
	private void setLocalBitmap(String imagepath) {
		Bitmap bitmap = getScaledBitmap(imagepath);
		if (bitmap != null) {
			setBitmap(bitmap);
		}
	}

	/**
	 * If 40dp is 80px and the file is 1000 by 600, halving runs while both halves stay at least
	 * 80: 500 by 300, then 250 by 150 with sample 3, so inSampleSize is 4. The wider side is then
	 * cropped to a centered square with x = 50, source (50, 0, 200, 150) drawn into a 150 by 150
	 * bitmap.
	 */
	private Bitmap getScaledBitmap(String imagepath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the size; the pixels are decoded in the second pass with the
		// computed sample size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagepath, opts);
		int sample = 1;
		int h = ResUtil.dipToPixel(mContext, 40);
		int scaledWidth = opts.outWidth;
		int scaledHeight = opts.outHeight;
		while ((scaledWidth / 2) >= h && (scaledHeight / 2) >= h) {
			scaledWidth /= 2;
			scaledHeight /= 2;
			sample++;
		}

		BitmapFactory.Options opts2 = new BitmapFactory.Options();
		opts2.inSampleSize = (int) Math.pow(2, sample - 1);

		Bitmap decodeFile = BitmapFactory.decodeFile(imagepath, opts2);
		if (decodeFile == null) {
			return null;
		}

		Bitmap destBitmap = null;
		Rect src = null, dst = null;

		if (scaledWidth >= scaledHeight) {
			destBitmap = Bitmap.createBitmap(scaledHeight, scaledHeight, Bitmap.Config.ARGB_8888);
			int x = (scaledWidth - scaledHeight) / 2;
			src = new Rect(x, 0, scaledWidth - x, scaledHeight);
			dst = new Rect(0, 0, scaledHeight, scaledHeight);
		} else if (scaledHeight > scaledWidth) {
			destBitmap = Bitmap.createBitmap(scaledWidth, scaledWidth, Bitmap.Config.ARGB_8888);
			int y = (scaledHeight - scaledWidth) / 2;
			src = new Rect(0, y, scaledWidth, scaledHeight - y);
			dst = new Rect(0, 0, scaledWidth, scaledWidth);
		}

		Canvas canvas = new Canvas(destBitmap);
		Paint paint = new Paint();
		RectF rect = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rect, mRoundPx, mRoundPx, paint);

		// The rounded rectangle is painted first and SRC_IN then keeps bitmap pixels only where it
		// was painted, which clips the corners; with mRoundPx 0 the result is a plain square crop.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(decodeFile, src, dst, paint);
		if (decodeFile != null) {
			decodeFile.recycle();
		}
		return destBitmap;
	}

	/**
	 * Returns a new bitmap of the same size with corners clipped by mRoundPx in the same way; the
	 * input is not recycled here.
	 */
	private Bitmap getRoundedBitmap(Bitmap bitmap) {

		Bitmap destBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rect = new RectF(src);

		Canvas canvas = new Canvas(destBitmap);
		Paint paint = new Paint();

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rect, mRoundPx, mRoundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, src, paint);

		return destBitmap;
	}

	/**
	 * Shows the progress bar, then asks the loader for the bitmap; a non-null result is shown at
	 * once, otherwise the image arrives through onNetRecivedImage.
	 */
	protected void loadImage(boolean bfromdelete) {
		if (imageURL == null || "".equals(imageURL))
			return;

		// The loader and its callback are created only once, while no loader exists. Later calls
		// reuse them.
		if (mImageLoader == null) {
			// 第一次
			mImageLoader = new AsynImageLoader(mContext);
			mImageLoader.setCallBack(new ImageGetterCallBack() {
				@Override
				public void onNetRecivedImage(String originalUrl, Bitmap bitmap) {
					mProgressBar.setVisibility(View.GONE);
					setBitmap(bitmap);
				}

				@Override
				public void onNetGetterError() {
					if (mwebstype == WebStype.stypeschedule) {
						mProgressBar.showImageError();
					}
				}

				@Override
				public void onNetGetterCancel() {
					if (mwebstype == WebStype.stypeschedule) {
						mProgressBar.showImageError();
					}
				}

				// Shows the bar even when showProgressBar is false, and posts showProcess so it
				// runs on the UI thread with nschedule out of 100.
				@Override
				public void onNetSchedule(final int nschedule) {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.post(new Runnable() {

						@Override
						public void run() {
							mProgressBar.showProcess(nschedule, 100);
						}
					});
				}
			});
		}

		// True only when called from setWebImageURLwithDelete.
		if (bfromdelete) {
			mImageLoader.delateBitmap(imageURL);
		}

		if (showProgressBar) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		Bitmap bitmap = mImageLoader.loadBitmap(imageURL);
		if (null != bitmap) {
			mProgressBar.setVisibility(View.GONE);
			setBitmap(bitmap);
			return;
		}
	}

	/**
	 * Does nothing if no load has created the loader yet.
	 */
	private void cancelDetailNetwork() {
		if (mImageLoader != null)
			mImageLoader.cancelDetailNetwork();
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * Size of the stored bitmap, which for rounded or local images is the processed copy, or 0
	 * when none is stored.
	 */
	public int getImageWidth() {
		if (null != mBitmapDrawable) {
			return mBitmapDrawable.getWidth();
		} else {
			return 0;
		}
	}

	public int getImageHeight() {
		if (null != mBitmapDrawable) {
			return mBitmapDrawable.getHeight();
		} else {
			return 0;
		}
	}

	/**
	 * Size of the inner ImageView, 0 before it has been laid out.
	 */
	public int getViewWidth() {
		if (null != mImageView) {
			return mImageView.getWidth();
		} else {
			return 0;
		}
	}

	public int getViewHeigth() {
		if (null != mImageView) {
			return mImageView.getHeight();
		} else {
			return 0;
		}
	}

	public void setAdjustBound() {
		mImageView.setAdjustViewBounds(true);
	}

}
