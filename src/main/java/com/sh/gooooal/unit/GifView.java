/*
 * Shows an ad GIF that is fetched from gifUrl on a worker thread, decoded into a GifFrame and
 * handed to the main thread through a handler on the main looper. showGif stores the frame, asks
 * for a new layout and starts the animator. The animator advances one frame, redraws and posts
 * itself again every FRAME_DELAY ms while the view is attached and the GIF has more than one
 * frame. Attaching starts the animation and detaching removes the pending post. A click opens
 * clickUrl with ACTION_VIEW.
 */
package com.sh.gooooal.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告GIF视图：从网络下载GIF并循环播放，点击时用浏览器打开广告链接。
 */
public class GifView extends View
{
	private static final int FRAME_DELAY = 200;// 帧间隔(毫秒)
	private static final int CONNECTION_TIMEOUT = 10000;// 连接超时
	private static final int DEFAULT_HEIGHT_DP = 50;// GIF未下载完时的高度

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dst = new Rect();
	private GifFrame gifFrame;// 当前播放的帧
	private String gifUrl;// 图片地址
	private String clickUrl;// 点击跳转地址
	private Activity activity;
	private boolean attached;

	// 播放下一帧
	private final Runnable animator = new Runnable()
	{
		public void run()
		{
			// The loop ends by not posting again: a detached view or a one-frame GIF stops here
			// until startAnimation runs.
			if (attached && gifFrame != null && gifFrame.size() > 1)
			{
				gifFrame.nextFrame();
				invalidate();
				handler.postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public GifView(Context context)
	{
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				openClickUrl();
			}
		});
	}

	/**
	 * 设置GIF地址，在后台线程下载解析，完成后在UI线程显示
	 */
	public void setGifUrl(final String url)
	{
		gifUrl = url;
		new Thread(new Runnable()
		{
			public void run()
			{
				byte[] bytes = download(url);
				final GifFrame frame = (bytes == null) ? null : GifFrame.CreateGifImage(bytes);
				// After a failed download or an empty GIF nothing is posted, so a GIF shown
				// earlier keeps playing.
				if (frame == null || frame.size() == 0)
					return;
				handler.post(new Runnable()
				{
					public void run()
					{
						// 期间地址又被改过时丢弃旧结果
						if (url != null && url.equals(gifUrl))
							showGif(frame);
					}
				});
			}
		}).start();
	}

	public void setClickUrl(String url)
	{
		clickUrl = url;
	}

	public void setActivityContext(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * 当前显示的GIF帧，未下载完成时为null
	 */
	public GifFrame getGifFrame()
	{
		return gifFrame;
	}

	private void showGif(GifFrame frame)
	{
		gifFrame = frame;
		requestLayout();
		invalidate();
		startAnimation();
	}

	private void startAnimation()
	{
		// Removing the pending post first means a second call replaces it instead of adding a
		// second loop at twice the rate.
		handler.removeCallbacks(animator);
		if (attached && gifFrame != null && gifFrame.size() > 1)
			handler.postDelayed(animator, FRAME_DELAY);
	}

	private void openClickUrl()
	{
		if (clickUrl == null || clickUrl.length() == 0)
			return;
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
			// A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one, so the
			// flag is added only on that path.
			if (activity != null)
				activity.startActivity(intent);
			else
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		} catch (Exception e)
		{
			e.printStackTrace();// 没有能打开该链接的应用
		}
	}

	// 下载图片数据，失败返回null
	private static byte[] download(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(CONNECTION_TIMEOUT);
			// Any status other than 200 gives null, the same as an exception does.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			// Runs on every path, including the early return for a status other than 200.
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		attached = true;
		startAnimation();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		attached = false;
		handler.removeCallbacks(animator);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 宽度占满父视图，高度按图片宽高比
		Bitmap bm = (gifFrame == null) ? null : gifFrame.getImage();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Only an unspecified width falls back to the bitmap's own width, or to the minimum width
		// before a GIF arrives.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			width = (bm != null) ? bm.getWidth() : getSuggestedMinimumWidth();
		int height;
		// Height keeps the image's ratio: a 64x32 GIF in a 360 px width gets 180 px, and the long
		// product guards against int overflow; before a GIF arrives the height is 50 dp, which is
		// 100 px at density 2 with the +0.5 rounding.
		if (bm != null && bm.getWidth() > 0)
			height = (int) ((long) width * bm.getHeight() / bm.getWidth());
		else
			height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		// resolveSize takes the parent's exact height, or the smaller of the two under an at-most
		// limit.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Bitmap bm = (gifFrame == null) ? null : gifFrame.getImage();
		if (bm == null)
			return;
		dst.set(0, 0, getWidth(), getHeight());
		// A null source rect draws the whole frame scaled into the view's bounds, and the paint's
		// filter flag smooths the scaling.
		canvas.drawBitmap(bm, null, dst, paint);
	}
}
