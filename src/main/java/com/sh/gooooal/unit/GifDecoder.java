/*
 * Parses a GIF byte array in one forward pass over pos. The constructor reads the header, the
 * logical screen and the global color table, then seekImage stops just past the next image
 * separator, which moreFrames reports. decodeImage applies the previous frame's disposal,
 * LZW-decodes this frame's indices, maps them through its color table into the shared screen
 * buffer and returns the whole screen; nextFrame then moves on. Graphic control values that
 * seekImage reads apply only to the next frame and move into the last* fields once it is drawn.
 * Bad data throws from the constructor and from decodeImage, while nextFrame turns an error into
 * the end of the frames.
 */
package com.sh.gooooal.unit;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * GIF87a/89a 解码器：逐帧解码并合成到逻辑屏幕上，每帧输出一张完整的ARGB_8888图像。
 * 用法：while (moreFrames()) { decodeImage(); nextFrame(); } clear();
 * 格式错误时抛出异常。
 */
public class GifDecoder
{
	private static final int MAX_PIXELS = 16 * 1024 * 1024;// 防止异常尺寸耗尽内存
	/**
	 * 4096 is 2 to the 12th, the widest code GIF allows, so both the table and the code width stop
	 * growing there.
	 */
	private static final int MAX_STACK = 4096;// LZW最大码表
	/**
	 * Start row and row step of each of the four interlace passes.
	 */
	private static final int[] INTERLACE_START = { 0, 4, 2, 1 };
	private static final int[] INTERLACE_STEP = { 8, 8, 4, 2 };

	private byte[] data;// GIF原始数据
	private int pos;// 当前读取位置
	private int width;// 逻辑屏幕宽
	private int height;// 逻辑屏幕高
	private int[] globalTable;// 全局颜色表
	private int bgIndex;// 背景色索引
	private int[] screen;// 合成后的画面
	private int[] saved;// disposal 3 时保存的上一画面

	// 图形控制扩展，只作用于紧随其后的一帧
	private int dispose;
	private boolean transparency;
	private int transIndex;

	// 上一帧的位置与处理方式
	private int lastDispose;
	private boolean lastTransparency;
	private int[] lastRect;// x, y, w, h

	private boolean hasImage;// 当前位置是否为图像描述符
	private boolean frameDone;// 当前帧是否已解码

	/**
	 * 构造函数，解析文件头和逻辑屏幕描述并定位到第一帧
	 * 
	 * @param data
	 *            GIF文件的字节数组
	 */
	public GifDecoder(byte[] data)
	{
		// 13 bytes are the 6-byte signature plus the 7-byte logical screen descriptor read below.
		if (data == null || data.length < 13)
			throw new IllegalArgumentException("GIF data too short");
		String id = new String(data, 0, 6);
		if (!id.equals("GIF87a") && !id.equals("GIF89a"))
			throw new IllegalArgumentException("Not a GIF file");
		this.data = data;
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = read();
		bgIndex = read();
		read();// 像素宽高比，忽略
		// The product is taken as long because two 16-bit sizes can overflow int: 65535 times
		// 65535 is about 4.3 billion.
		if (width <= 0 || height <= 0 || (long) width * height > MAX_PIXELS)
			throw new IllegalArgumentException("Bad GIF size " + width + "x" + height);
		if ((packed & 0x80) != 0)
			globalTable = readColorTable(2 << (packed & 7));
		screen = new int[width * height];// 初始画面全透明
		seekImage();
	}

	/**
	 * 是否还有未读取的帧
	 */
	public boolean moreFrames()
	{
		return hasImage;
	}

	/**
	 * 解码当前帧并合成到画面上
	 * 
	 * @return 合成后的整屏图像
	 */
	public Bitmap decodeImage()
	{
		if (!hasImage || frameDone)
			return null;
		// Set before decoding, so a second decodeImage call for the same frame returns null.
		frameDone = true;
		// 先按上一帧的disposal处理画面：3 恢复为之前的画面；
		// 2 恢复为背景色，上一帧带透明色或没有全局颜色表时恢复为透明
		if (lastDispose == 2)
		{
			// 0 is fully transparent ARGB; it stays when the previous frame had a transparent
			// color, when there is no global table, or when bgIndex lies outside that table.
			int bg = 0;
			if (!lastTransparency && globalTable != null && bgIndex < globalTable.length)
				bg = globalTable[bgIndex];
			fillRect(lastRect[0], lastRect[1], lastRect[2], lastRect[3], bg);
		}
		else if (lastDispose == 3 && saved != null)
			System.arraycopy(saved, 0, screen, 0, screen.length);

		// 图像描述符
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = read();
		if ((long) iw * ih > MAX_PIXELS)
			throw new IllegalStateException("Bad frame size " + iw + "x" + ih);
		// A flagged local table replaces the global one for this frame only.
		int[] table = ((packed & 0x80) != 0) ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null)
			throw new IllegalStateException("No color table");
		boolean interlace = (packed & 0x40) != 0;

		// The snapshot is taken after the previous frame's disposal and before this frame draws,
		// so disposal 3 on the next call restores the screen as it was just before this frame.
		if (dispose == 3)
			saved = screen.clone();
		byte[] pixels = new byte[iw * ih];
		// count is below iw*ih when data runs short; the part of the frame past it keeps what the
		// screen already showed.
		int count = decodeLzw(pixels);

		// 行号表：隔行扫描按 0/8、4/8、2/4、1/2 四遍排列
		int[] rows = new int[ih];
		for (int y = 0; y < ih; y++)
			rows[y] = y;
		// For ih 10 the passes give rows 0, 8, then 4, then 2, 6, then 1, 3, 5, 7, 9, so decoded
		// row 4 lands on row 6 of the frame.
		if (interlace)
		{
			for (int p = 0, r = 0; p < 4; p++)
				for (int y = INTERLACE_START[p]; y < ih; y += INTERLACE_STEP[p])
					rows[r++] = y;
		}
		// 合成到画面上，透明色不覆盖
		for (int i = 0; i < count; i++)
		{
			int index = pixels[i] & 0xff;
			// Decoded pixel i sits at column i % iw and on the frame row that rows gives for i /
			// iw; anything past the screen's right or bottom edge is dropped.
			int sx = ix + i % iw, sy = iy + rows[i / iw];
			if (sx >= width || sy >= height || (transparency && index == transIndex))
				continue;
			// An index past the table's end draws as transparent.
			screen[sy * width + sx] = (index < table.length) ? table[index] : 0;
		}

		lastDispose = dispose;
		lastTransparency = transparency;
		lastRect = new int[] { ix, iy, iw, ih };
		// Clearing these stops a graphic control extension from carrying over to later frames that
		// have none.
		dispose = 0;
		transparency = false;
		return Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 移到下一帧；之后的数据损坏时视为动画结束
	 */
	public void nextFrame()
	{
		try
		{
			// Decoding also moves pos past this frame's image data, which seekImage needs to land
			// on the next block, and records the disposal the next frame has to apply.
			if (hasImage && !frameDone)
				decodeImage();// 跳过未读取的帧，同时保持画面合成正确
			seekImage();
		} catch (RuntimeException e)
		{
			hasImage = false;
		}
	}

	/**
	 * 释放数据
	 */
	public void clear()
	{
		data = null;
		screen = null;
		saved = null;
		globalTable = null;
		hasImage = false;
	}

	// 读到下一个图像描述符（或文件结束），途中处理扩展块
	private void seekImage()
	{
		hasImage = false;
		frameDone = false;
		// Running out of data without a trailer also ends the frames, with hasImage left false.
		while (pos < data.length)
		{
			int code = read();
			if (code == 0x2C)
			{
				hasImage = true;
				return;
			}
			else if (code == 0x3B)
				return;
			else if (code == 0x21)
			{
				int label = read();
				if (label == 0xF9)
				{
					// 图形控制扩展
					int size = read();
					// The block holds a size byte, normally 4, then the packed flags, a 2-byte
					// delay and the transparent index; the readBlocks call below consumes the
					// terminator that follows.
					if (size < 4 || pos + size > data.length)
						throw new IllegalStateException("Bad graphic control extension");
					int packed = data[pos] & 0xff;// 其后两字节为延时，固定间隔播放时不用
					transIndex = data[pos + 3] & 0xff;
					pos += size;
					// Bits 2 to 4 hold the disposal method and bit 0 the transparent-color flag.
					dispose = (packed >> 2) & 7;
					transparency = (packed & 1) != 0;
				}
				readBlocks(false);// 其它扩展直接跳过
			}
			else if (code != 0)
				throw new IllegalStateException("Bad GIF block 0x" + Integer.toHexString(code));
		}
	}

	// LZW解码，返回实际得到的像素数（数据不足时小于pixels.length）
	private int decodeLzw(byte[] pixels)
	{
		int minSize = read();
		if (minSize < 1 || minSize > 8)
			throw new IllegalStateException("Bad LZW code size " + minSize);
		byte[] block = readBlocks(true);
		// For minSize 2: clear is 4, end is 5, the first free code is 6 and codes start out 3 bits
		// wide.
		int clear = 1 << minSize, end = clear + 1;
		short[] prefix = new short[MAX_STACK];
		byte[] suffix = new byte[MAX_STACK];
		byte[] stack = new byte[MAX_STACK + 1];
		for (int c = 0; c < clear; c++)
			suffix[c] = (byte) c;
		int codeSize = minSize + 1, mask = (1 << codeSize) - 1, avail = clear + 2;
		int old = -1, first = 0, datum = 0, bits = 0, bp = 0, out = 0;
		while (out < pixels.length)
		{
			// Codes are packed least significant bit first, so each new byte goes above the bits
			// already held.
			while (bits < codeSize && bp < block.length)
			{
				datum |= (block[bp++] & 0xff) << bits;
				bits += 8;
			}
			if (bits < codeSize)
				break;// 数据不足
			int code = datum & mask;
			datum >>>= codeSize;
			bits -= codeSize;
			if (code == clear)
			{
				codeSize = minSize + 1;
				mask = (1 << codeSize) - 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			if (code == end)
				break;
			// A code may name at most the entry about to be made, and right after a clear only a
			// literal below clear is valid.
			if (code > avail || (old == -1 && code >= clear))
				throw new IllegalStateException("Bad LZW code " + code);
			if (old == -1)
			{
				pixels[out++] = suffix[code];
				old = first = code;
				continue;
			}
			int in = code, sp = 0;
			// The code is not in the table yet: its string is the previous string plus that
			// string's first byte.
			if (code == avail)
			{
				stack[sp++] = (byte) first;
				code = old;
			}
			// The chain is walked from the last byte back to a literal, so stack holds the string
			// reversed and the pop loop below restores the order; its size allows a 4096-long
			// chain plus the one extra byte.
			while (code >= clear)
			{
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[sp++] = (byte) first;
			// Each new entry is the previous string plus the first byte of this one; once the
			// table reaches 4096 entries, none are added until a clear.
			if (avail < MAX_STACK)
			{
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// The width grows when the next free code needs another bit: with 3-bit codes,
				// avail reaching 8 gives 8 & 7 == 0, so codes become 4 bits.
				if ((avail & mask) == 0 && avail < MAX_STACK)
				{
					codeSize++;
					mask = (1 << codeSize) - 1;
				}
			}
			old = in;
			while (sp > 0 && out < pixels.length)
				pixels[out++] = stack[--sp];
		}
		return out;
	}

	// 读取一串数据子块，直到长度为0的终止块
	private byte[] readBlocks(boolean keep)
	{
		ByteArrayOutputStream bytes = keep ? new ByteArrayOutputStream() : null;
		int size;
		// A size of 0 ends the chain and is consumed, which leaves pos on the next block.
		while ((size = read()) > 0)
		{
			if (pos + size > data.length)
				throw new IllegalStateException("Truncated GIF data");
			if (keep)
				bytes.write(data, pos, size);
			pos += size;
		}
		return keep ? bytes.toByteArray() : null;
	}

	private int[] readColorTable(int n)
	{
		if (pos + n * 3 > data.length)
			throw new IllegalStateException("Truncated color table");
		int[] table = new int[n];
		for (int i = 0; i < n; i++, pos += 3)
			table[i] = 0xff000000 | ((data[pos] & 0xff) << 16) | ((data[pos + 1] & 0xff) << 8) | (data[pos + 2] & 0xff);
		return table;
	}

	private void fillRect(int x, int y, int w, int h, int color)
	{
		// Clamped to the screen, so a previous frame that reaches past the right or bottom edge
		// fills only the visible part.
		for (int row = y; row < y + h && row < height; row++)
			for (int col = x; col < x + w && col < width; col++)
				screen[row * width + col] = color;
	}

	private int read()
	{
		if (pos >= data.length)
			throw new IllegalStateException("Unexpected end of GIF data");
		return data[pos++] & 0xff;
	}

	private int readShort()
	{
		// Little-endian: bytes 0x40 then 0x01 give 0x0140, which is 320.
		return read() | (read() << 8);
	}
}
