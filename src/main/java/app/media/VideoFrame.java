package app.media;

import java.util.HashMap;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.Holder;
import app.network.MapUtil;
import app.network.SynchronizedMapHolder;

/// <summary>
/// Defines an uncompressed video frame.
/// </summary>
public class VideoFrame extends SynchronizedMapHolder
{
	/**
	 * Static helper to create a frame of the specified dimensions, initially black.
	 * @param width Frame width.
	 * @param height Frame height.
	 * @return A black frame of the given dimensions.
	 */
	public static VideoFrame createBlack(final int width, final int height) throws Exception
	{
		// Each color helper passes 8-bit RGB components to createFrame and inherits its size
		// rules.
		return VideoFrame.createFrame(width, height, 0, 0, 0);		
	}

	public static VideoFrame createBlue(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 0, 0, 255);		
	}

	public static VideoFrame createCyan(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 0, 255, 255);
		
	}

	public static VideoFrame createDarkBlue(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 0, 0, 128);		
	}

	public static VideoFrame createDarkGreen(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 0, 128, 0);		
	}

	public static VideoFrame createDarkRed(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 128, 0, 0);		
	}

	public static VideoFrame createGray(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 128, 128, 128);		
	}

	public static VideoFrame createGreen(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 0, 255, 0);		
	}

	public static VideoFrame createMagenta(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 255, 0, 255);		
	}

	public static VideoFrame createOlive(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 128, 128, 0);		
	}

	public static VideoFrame createPurple(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 128, 0, 128);		
	}

	public static VideoFrame createRed(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 255, 0, 0);		
	}

	public static VideoFrame createTeal(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 0, 128, 128);		
	}

	public static VideoFrame createWhite(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 255, 255, 255);		
	}

	public static VideoFrame createYellow(final int width, final int height) throws Exception
	{
		return VideoFrame.createFrame(width, height, 255, 255, 0);		
	}

	// Fills every pixel with the given color, written in BGR order when required.
	public static VideoFrame createFrame(final int width, final int height, final int r, final int g, final int b) throws Exception
	{
		int index = 0;
		// Three bytes per pixel, tightly packed: 640x480 is 307200 pixels, or 921600 bytes.
		int pixelCount = width * height;
		byte[] frameData = new byte[pixelCount * 3];
		// Only the low 8 bits are kept, so values outside 0-255 wrap.
		byte r2 = (byte) r;
		byte g2 = (byte) g;
		byte b2 = (byte) b;
				
		for (int ii = 0; ii < pixelCount; ii++)
		{
			// The channel order is queried again for every pixel.
			if (ByteArrays2.isBgr()) {
				frameData[index++] = b2;
				frameData[index++] = g2;
				frameData[index++] = r2;
			}
			else {
				frameData[index++] = r2;
				frameData[index++] = g2;
				frameData[index++] = b2;
			}			
		}
		
		// Width and height are checked only here, after the buffer is filled. Width must divide by
		// 8 and height by 2, or this throws.
		return new VideoFrame(width, height, new VideoFrameBuffer(frameData));
	}

	/**
	 * Encoded bytes keyed by codec description. Only non-null results are stored, so a codec that
	 * returns null is run again on the next call.
	 */
	private HashMap cache = new HashMap();
	
	/**
	 * Returns the cached encoding for this codec's description, or encodes once and caches the
	 * result.
	 */
	byte[] encode(VideoCodec encoder) {
		Holder holder = new Holder(null);
		
		boolean found = MapUtil.getInto(cache, encoder.getDescription(), holder);
		
		byte[] bytes = (byte[])holder.getValue();
		
		if (!found) {
			bytes = encoder.encodeFrame(this);
			if (bytes != null) {
				MapUtil.asMap(cache).put(encoder.getDescription(), bytes);
			}			
		}
		
		return bytes;
	}
	
	byte[] getCached(String key) {		
		
		Holder holder = new Holder(null);
		
		boolean present = MapUtil.getInto(cache, key, holder);
		
		byte[] bytes = (byte[])holder.getValue();
		
		// Null when this frame has no encoding stored under key.
		if (!present) return null;
		
		return bytes;
	}
	
	/**
	 * The captured frame height.
	 * @return the captured frame height
	 */
	public int getHeight() {
		return this.height;
	}

	private int height;

	/**
	 * The video frame buffers.
	 * @return the frames
	 */
	public VideoFrameBuffer getFrame() {
		// The first buffer, or null when the array is null or empty.
		if (this.getFrames() == null ||
			ByteArrays.length(this.getFrames()) == 0) {
			return null ;		}
		else {
			return this.getFrames()[0] ;		}
	}

	/**
	 * The video frame buffers.
	 * @return the frames
	 */
	public VideoFrameBuffer[] getFrames() {
		return this.frames;
	}

	private VideoFrameBuffer[] frames;

	/**
	 * The child video frame.
	 * @return the child
	 */
	public VideoFrame getChild() {
		if (this.getChildren() == null ||
			ByteArrays.length(this.getChildren()) == 0) {
			return null ;		}
		else {
			return this.getChildren()[0] ;		}
	}

	/**
	 * The child video frames.
	 * @return the children
	 */
	public VideoFrame[] getChildren() {
		return this.children;
	}

	private VideoFrame[] children;

	/**
	 * The iteration depth
	 * @return the depth
	 */
	public int getDepth() {
		return this.depth;
	}

	private int depth;

	/**
	 * The video frame width.
	 * @return the width
	 */
	public int getWidth() {
		return this.width;
	}

	private int width;

	/**
	 * The captured frame height.
	 * @param captureFrameHeight the captureFrameHeight
	 */
	public void setHeight(int captureFrameHeight) {
		this.height = captureFrameHeight;
	}

	/**
	 * The video frame buffers.
	 * @param frame the frame buffer
	 */
	public void setFrame(VideoFrameBuffer frame) {
		// A null buffer is ignored and the current frames are kept, unlike setChild, where null
		// clears the children.
		if(frame != null)
		this.setFrames(new VideoFrameBuffer[] { frame });
	}

	/**
	 * The video frame buffers.
	 * @param frames the frames
	 */
	public void setFrames(VideoFrameBuffer[] frames) {
		this.frames = frames;
	}

	/**
	 * The child video frame.
	 * @param frame the frame to set as the child frame
	 */
	public void setChild(VideoFrame frame) {
		if (frame == null) {
			this.setChildren((VideoFrame[])null);
		}
		else {
			this.setChildren(new VideoFrame[] { frame});
		}
	}

	/**
	 * The child video frames.
	 * @param children the children to set
	 */
	public void setChildren(VideoFrame[] children) {
		this.children = children;
	}

	/**
	 * The iteration depth
	 * @param iterationDepth the iterationDepth
	 */
	public void setDepth(int iterationDepth) {
		this.depth = iterationDepth;
	}

	/**
	 * The video frame width.
	 * @param capturedFrameWidth the capturedFrameWidth
	 */
	public void setWidth(int capturedFrameWidth) {
		this.width = capturedFrameWidth;
	}

	/**
	 * Instantiate a new VideoFrame with default depth
	 * @param width The video frame width.
	 * @param height The video frame height.
	 * @param frame frame buffer
	 */
	public VideoFrame(int width, int height, VideoFrameBuffer frame) throws Exception
	{
		// Depth defaults to 0.
		this(width, height, 0, frame);
	}

	/**
	 * Instantiate a new VideoFrame with default depth
	 * @param width The video frame width.
	 * @param height The video frame height.
	 * @param frames frame buffers
	 */
	public VideoFrame(int width, int height, VideoFrameBuffer[] frames) throws Exception
	{
		this(width, height, 0, frames);
	}

	/**
	 * Instantiate a new VideoFrame.
	 * @param width The video frame width.
	 * @param height The video frame height.
	 * @param iterationDepth iteration depth
	 * @param frame frame buffer
	 */
	public VideoFrame(int width, int height, int iterationDepth, VideoFrameBuffer frame) throws Exception
	{
		// A null buffer still becomes a one-element array, so getFrames has length 1 while
		// getFrame returns null.
		this(width,height,iterationDepth,new VideoFrameBuffer[]{frame});
	}

	/**
	 * Instantiate a new VideoFrame.
	 * @param width The video frame width.
	 * @param height The video frame height.
	 * @param iterationDepth iteration depth
	 * @param frames frame buffers
	 */
	public VideoFrame(int width, int height, int iterationDepth, VideoFrameBuffer[] frames) throws Exception
	{
		super();
		// Zero and negative multiples pass these checks. They run before any field is set.
		if (width % 8 != 0)
		{
			throw new Exception("Video width must be divisible by 8.");
		}
		if (height % 2 != 0)
		{
			throw new Exception("Video height must be divisible by 2.");
		}
		this.setWidth(width);
		this.setHeight(height);
		this.setDepth(iterationDepth);
		this.setFrames(frames);
	}

}
