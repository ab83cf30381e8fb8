/*
 * Holds a GIF's decoded frames as Bitmaps, with a cursor for the current frame. A caller shows
 * getImage and then calls nextFrame to loop the animation. CreateGifImage adds each non-null
 * Bitmap from GifDecoder in order, and returns null if setup or cleanup throws.
 */
package com.sh.gooooal.unit;

import android.graphics.Bitmap;

import java.util.Vector;

public class GifFrame
{
	private Vector frames;// 存储Gif每帧图像的矢量变量
	/**
	 * Position in frames of the image that getImage returns.
	 */
	private int index;// GIF帧数索引

	/**
	 * 构造函数
	 */
	public GifFrame()
	{
		frames = new Vector(1);
		index = 0;
	}

	/**
	 * 对矢量变量添加增加新一帧图形
	 * 
	 * @param im
	 *            新一帧图像
	 */
	public void addImage(Bitmap im)
	{
		frames.addElement(im);
	}

	/**
	 * 取矢量变量的帧总数
	 * 
	 * @return 帧总数
	 */
	public int size()
	{
		return frames.size();
	}

	/**
	 * 取当前图像
	 * 
	 * @return 当前帧图像，没有帧时为null
	 */
	public Bitmap getImage()
	{
		return (size() == 0) ? null : (Bitmap) frames.elementAt(index);
	}

	/**
	 * 读取下一帧图像
	 */
	public void nextFrame()
	{
		// Wraps to the first frame after the last, so 3 frames give 0,1,2,0; with no frames index
		// stays 0.
		if (index + 1 < size())
			index++;
		else
			index = 0;
	}

	/**
	 * 构造GIF
	 * 
	 * @param gifBytes
	 *            所有图片的字节数组
	 * @return 解析得到的GifFrame，出错时为null
	 */
	public static GifFrame CreateGifImage(byte[] gifBytes)
	{
		GifFrame gf = null;
		try
		{
			gf = new GifFrame();
			// 解析
			GifDecoder parser = new GifDecoder(gifBytes);
			while (parser.moreFrames())
			{
				// 提取当前帧图像
				try
				{
					Bitmap bm = parser.decodeImage();
					if (gf != null && bm != null)
					{
						gf.addImage(bm);
					}
				} catch (Exception ex)
				{
					ex.printStackTrace();
					// A failing frame stops decoding but keeps the frames already added, so the
					// result may be partial rather than null.
					break;
				}
				parser.nextFrame();
			}
			parser.clear();
		} catch (Exception e)
		{
			e.printStackTrace();
			gf = null;
		}
		return gf;
	}
}
