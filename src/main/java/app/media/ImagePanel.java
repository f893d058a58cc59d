/*
 * Swing panel that paints the latest image set on it, sized and placed by Bounds.fit for its scale
 * mode, optionally flipped left to right. setImage repaints at once, while setMirrored only
 * changes the flag, so the flip shows on the next paint.
 */
package app.media;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  private Image _image;
  private ScaleMode _layout;
  
  public void setImage(Image value)
  {
    _image = value;
    repaint();
  }
  
  private boolean _mirrored;

  public boolean isMirrored()
  {
    return _mirrored;
  }

  public void setMirrored(boolean value)
  {
    _mirrored = value;
  }
  
  public ImagePanel(ScaleMode layout)
  {
    super();
    _layout = layout;
    _mirrored = false;
  }
  
  @Override
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Image image = _image;

    if (image != null)
    {
      int portW = getWidth();
      int portH = getHeight();
      int mediaW = image.getWidth(null);
      int mediaH = image.getHeight(null);
      Bounds bounds = Bounds.fit(_layout, portW, portH, mediaW, mediaH);

      if (_mirrored)
      {
        // Translating by the width and then scaling x by -1 maps x to width - x; in a 400-pixel
        // panel, x=100 lands at 300.
        AffineTransform transform = new AffineTransform();
        transform.translate(getWidth(), 0);
        transform.scale(-1, 1);
        ((Graphics2D)g).transform(transform);
      }

      g.drawImage(
        image,
        bounds.getX(),
        bounds.getY(),
        bounds.getWidth(),
        bounds.getHeight(),
        null);
    }
  }
}
