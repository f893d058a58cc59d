/*
 * Converts between AWT images and VideoFrames of packed three-byte pixels. toFrame wraps the
 * image's byte data buffer, and toBufferedImageWithOrder lays a raster over the frame's byte array
 * and copies it into a new image.
 */
package app.media;

import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class ImageConverter
{
	public static VideoFrame toFrame(BufferedImage image) throws Exception
	{
		int width = image.getWidth();
		int height = image.getHeight();

		// The cast needs a byte-backed image; any other buffer type throws ClassCastException.
		DataBufferByte buffer = (DataBufferByte)image.getData().getDataBuffer();
		byte[] bytes = buffer.getData();
		int offset = buffer.getOffset();
		int length = buffer.getSize();

		VideoFrameBuffer data = new VideoFrameBuffer(bytes, offset, length);
		VideoFrame result = new VideoFrame(width, height, data);
		return result;
	}
	
	public static BufferedImage toBufferedImage(VideoFrame frame)
	{
		return toBufferedImageWithOrder(frame, false);
	}
	
	public static BufferedImage toBufferedImageWithOrder(VideoFrame frame, boolean bottomUp)
	{
		int width = frame.getWidth();
		int height = frame.getHeight();

		VideoFrameBuffer data = frame.getFrame();
		byte[] bytes = data.getData();
		int offset = data.getOffset();
		int length = data.getLength();
		// A value of 0 from getTimestamp means tightly packed rows, e.g. width 320 gives a stride
		// of 960 bytes.
		int scanlineStride = data.getTimestamp() == 0 ? width * 3 : data.getTimestamp();
		// The band offsets pick which byte of each pixel feeds each band: {2,1,0} when bottomUp is
		// false, {0,1,2} when true.
		int[] channelOrder = bottomUp ? new int[] {0, 1, 2} : new int[] {2, 1, 0};

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		// The DataBufferByte wraps the frame's array starting at the buffer's offset; setData then
		// copies those pixels into the image.
		WritableRaster raster = Raster.createWritableRaster(new ComponentSampleModel(DataBuffer.TYPE_BYTE, width, height, 3, scanlineStride, channelOrder), new DataBufferByte(bytes, length, offset), null);
		image.setData(raster);
		return image;
	}
}
