/*
 * Wraps an ImagePanel made non-opaque on construction: frames are converted to a BufferedImage in
 * normal or reversed order and shown only when conversion yields an image, and the ready flag
 * reads and writes the panel's mirrored setting.
 */
package app.media;

import java.awt.image.BufferedImage;

public class VideoViewWrapper
{
	private ImagePanel view;

	public boolean isReady() {
		return view.isMirrored();
	}

	public void setReady(boolean ready) {
		view.setMirrored(ready);
	}

	public void showFrame(VideoFrame frame, boolean reversed) {
		BufferedImage img = ImageConverter.toBufferedImageWithOrder(frame, reversed);

		if (img != null) {
			view.setImage(img);
		}
	}

	public Object getView() {
		return view;
	}

	public VideoViewWrapper(ScaleMode scale) {
		this(new ImagePanel(scale));
	}

	public VideoViewWrapper(ImagePanel panel) {
		super();
		view = panel;
		view.setOpaque(false);
	}
}
