/*
 * Describes how shapes are filled: a color with transparency, hatch settings, an optional image
 * and a gradient that is created only when first asked for. The getPaint overloads turn these into
 * an Android Paint. A visible gradient is drawn as a shader sized to the target bounds. Otherwise
 * the rectangle overload tiles the image, and if there is neither, the plain color is used. Every
 * overload goes through preparePaint, which reuses one cached Paint. Changes reach the chart
 * through doChangedBrush, either from invalidate or directly from assign and applyDark.
 */
package com.talverex.teechart.drawing;

import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.ImageMode;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.misc.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

/**
 * FilledPaint of shapes.
 */
public final class ChartBrush extends TeeBase {
  protected boolean visible = true;

  /**
   * Holds the transparency too: getTransparency reads it back from this color, and setTransparency
   * replaces the color.
   */
  protected Color color = Color.WHITE;

  private Color foregroundColor = Color.SILVER;

  private ImageMode imageMode = ImageMode.STRETCH;

  /**
   * setStyle clears this flag, and setImage sets it to whether the image is null.
   */
  private boolean solid = true;

  private HatchStyle style = HatchStyle.BACKWARDDIAGONAL;

  /**
   * Stays null until getGradient or a non-null setGradient/assign creates it, so a brush that
   * never touches gradients has no Gradient object.
   */
  private Gradient gradient;

  private boolean wrapTile = true;
  
  private boolean imageTransparent;

  /**
   * Bounds used by the no-argument getPaint, so a gradient there spans an empty area at the
   * origin.
   */
  private final Rectangle zeroRect = new Rectangle(0, 0, 0, 0);
  
  /**
   * Scratch rectangle shared by both polygonBounds overloads; each call overwrites what the
   * previous call returned.
   */
  private final transient Rectangle polyBounds = new Rectangle(0, 0, 0, 0);

  protected transient boolean defaultVisible;

  protected transient Color defaultColor;
  
  /**
   * One Paint per brush, handed out by every getPaint overload.
   */
  private transient Paint paint;
  
  private transient Image image;

  /**
   * Cached hatch image, cleared whenever the hatch style changes.
   */
  private transient Image hatchImage;

  /**
   * Creates a color and gradient painting brush.
   * 
   * @param chart
   *          The chart whose coordinate system is used by the
   *          {@link ChartBrush}.
   * 
   * @param color
   *          The color the brush will paint with.
   *          
   * @param visible
   *          Whether the {@link ChartBrush}'s color will be painted. 
   */
  public ChartBrush(IBaseChart chart, Color color, boolean visible) {
    super(chart);
    this.color = color;
    // Records the starting color and visibility as the defaults that setDefaultColor and
    // setDefaultVisible can later replace.
    this.defaultColor = this.color;
    this.visible = visible;
    this.defaultVisible = this.visible;
  }

  public ChartBrush(IBaseChart chart, boolean visible) {
    this(chart, Color.WHITE, visible);
  }
  
  /**
   * Creates a color and gradient painting brush.
   * @param chart The chart whose coordinate system is used by the
   * {@link ChartBrush}.
   */
  public ChartBrush(IBaseChart chart) {
    this(chart, Color.WHITE, true);
  }

  /**
   * Creates a color and gradient painting brush.
   * 
   * @param chart
   *          The chart whose coordinate system is used by the
   *          {@link ChartBrush}.
   * 
   * @param color
   *          The color the brush will paint with.
   */
  public ChartBrush(IBaseChart chart, Color color) {
    this(chart, color, true);
  }
  
  /**
   * Restores the brush's color and pattern to its default values.
   */
  public final void reset() {
    // Restores fixed values, not defaultColor or defaultVisible, and leaves visibility, image and
    // gradient as they are; the transparency is applied after the color is replaced.
    setColor(Color.WHITE);
    this.setTransparency(0);
    setForegroundColor(Color.SILVER);
    setStyle(HatchStyle.BACKWARDDIAGONAL);
    setSolid(true);
  }

  /**
   * Sets the brush's properties by copying the supplied brush's properties.
   * @param brush The brush whose properties will be copied.
   */
  public final void assign(ChartBrush brush) {
    
    // Fields are copied directly, so no per-field notification is sent, and the image object is
    // shared with the source brush.
    this.foregroundColor = brush.foregroundColor;
    this.color = brush.color;
    this.visible = brush.visible;
    this.style = brush.style;
    this.image = brush.image;
    this.imageTransparent = brush.imageTransparent;
    this.solid = brush.solid;
    this.wrapTile = brush.wrapTile;
    this.imageMode = brush.imageMode;

    // Copies into this brush's own Gradient, created on this brush's chart if needed; a source
    // without a gradient drops ours.
    if (brush.gradient != null)
      getGradient().assign(brush.gradient);
    else
      gradient = null;
    setNullHandle();
  }

  private void setNullHandle() {
    // Does nothing for a brush not yet attached to a chart.
    if (this.chart != null)
      this.chart.doChangedBrush(this);
  }

  /**
   * Changes the brush's initial, default, color.
   * <p>
   * The brush's current color is also set to the supplied color.
   * @param defaultColor The brush's default color.
   */
  public final void setDefaultColor(Color defaultColor) {
    // Writes both fields without notifying the chart.
    this.defaultColor = defaultColor;
	  this.color = defaultColor;
  }
  
  @Override
  public final void setChart(IBaseChart chart) {
    super.setChart(chart);
    // Keeps an existing gradient on the same chart as the brush.
    if (gradient != null) gradient.setChart(this.chart);
  }

  public final int getTransparency() {
    return Color.transparencyOf(color);
  }
  
  public final void setTransparency(int value) {
	// Rewrites the color itself, so the new transparency survives later getColor calls; the
	// gradient gets the same value.
	color = Graphics3D.transparentColor(value,color);

    if (gradient != null) gradient.setTransparency(value);
  }

  public final boolean getSolid() {
    return this.solid;
  }
  
  /**
   * Sets whether a {@link ChartBrush} fills solidly instead of with its hatch
   * pattern.
   * @param value {@code true} to fill solidly.
   */
  public final void setSolid(boolean value) {
    this.solid = setBooleanProperty(this.solid, value);
  }
  
  public final boolean getImageTransparent() {
    return this.imageTransparent;
  }
  
  public final void setImageTransparent(boolean value) {
    this.imageTransparent = setBooleanProperty(this.imageTransparent, value);
  }

  public final boolean getGradientVisible() {
    // Checks the field rather than calling getGradient, so asking does not create a gradient.
    return gradient != null && gradient.visible;
  }

  public final Gradient getGradient() {
    if (gradient == null) gradient = new Gradient(this.chart);
    return gradient;
  }

  public final void setGradient(Gradient value) {
    // A non-null value is copied into this brush's own gradient rather than stored by reference.
    if (value == null) gradient = null;
    else getGradient().assign(value);
  }

  @Override
  public final void invalidate() {
    // The chart is told about the change before the base invalidation runs.
    setNullHandle();
    super.invalidate();
  }

  public final ImageMode getImageMode() {
    return imageMode;
  }

  public final void setImageMode(ImageMode value) {
    if (this.imageMode != value) {
      this.imageMode = value;
      this.invalidate();
    }
  }

  public final Rectangle getImageRect() {
    // The size is that of the image itself, anchored at the origin; there is no rectangle when no
    // image is set.
    if (image != null) 
      return new Rectangle(0, 0, image.getWidth(null), image.getHeight(null));
    else
      return null;
  }

  public final boolean getWrapTile() {
    return wrapTile;
  }
  
  public final void setWrapTile(boolean value) {
    if (this.wrapTile != value) {
      this.wrapTile = value;
      this.invalidate();
    }
  }

  public final Color getForegroundColor() {
    return foregroundColor;
  }

  public final void setForegroundColor(Color value) {
	  foregroundColor = setColorProperty(foregroundColor, value);
  }

  protected final void applyDark(Color value, int percent) {
    color=value;
    applyDark(percent);
  }
    
  public final void applyDark(int percent) {
    this.color = this.color.applyDark(percent);
    this.setNullHandle();
  }

  public final Color getColor() {
    return color;
  }

  public final void setColor(Color value) {
	color = setColorProperty(color, value);
  }

  public final boolean getVisible() {
    return visible;
  }

  public final void setVisible(boolean value) {
    visible = setBooleanProperty(visible, value);
  }

  /**
   * Sets whether the chart brush should be painted by default.
   * 
   * @param value {@code true} to make the chart brush painted.
   */
  public final void setDefaultVisible(boolean value) {
    defaultVisible = value;
    visible = value;
  }
  
  public final HatchStyle getStyle() {
    return style;
  }

  public final void setStyle(HatchStyle value) {
    if (this.style != value) {
      this.style = value;
      // Picking a hatch style turns off solid filling.
      this.solid = false;
      // Clear cache
      this.hatchImage = null;
      this.invalidate();
    }
  }

  public final Image getImage() {
    return image;
  }

  public final void setImage(Image value) {
    this.image = value;
    // Setting an image switches to pattern filling, and clearing it (null) switches back to solid.
    this.solid = (this.image == null);
    this.invalidate();
  }

  public final void loadImage(String name) {
    // The old image is cleared first, so loading from a null stream leaves the brush with no image
    // and solid filling.
    this.clearImage();
    this.setImage(ImageUtils.getImage(name));
  }

  public final void loadImage(URL url) {
    this.clearImage();
    // Only the URL's file part is passed on, as a path.
    this.setImage(ImageUtils.getImage(url.getFile()));
  }

  public final void loadImage(InputStream stream) {
    this.clearImage();        
    if (stream != null) this.setImage(ImageUtils.getImage(stream));
    return;
  }

  public final void clearImage() {
    this.setImage(null);
  }
 
  private void writeObject(ObjectOutputStream out) throws IOException {
    
    // The images are transient, so they are written after the default fields, in the order
    // readObject reads them.
    out.defaultWriteObject();

    ImageUtils.writeImage(out, image);
    ImageUtils.writeImage(out, hatchImage);
  }
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    
    in.defaultReadObject();

    // A null result leaves the field as it was after default deserialization.
    Image aImage = ImageUtils.getImage(in);
    if (aImage != null) 
      this.image = aImage;
    aImage = ImageUtils.getImage(in);
    if (aImage != null) 
      this.hatchImage = aImage;  
  }
  
  public final Paint getPaint() {
    return getPaint(zeroRect);
  }

  public final Paint getPaint(Rectangle rect) {
    Shader shader = null;
    // A visible gradient takes precedence over the image; with neither, the shader is null and the
    // plain color fills.
    if (getGradientVisible()) shader = getGradientShader(rect);
    else if(image != null) 
      shader=new BitmapShader(image.bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
    return preparePaint(shader);
  } 

  private Paint preparePaint(Shader shader) {
    
    // Created on the first call and reused, so a Paint returned earlier changes when any getPaint
    // overload is called again.
    if (this.paint==null) {
      paint=new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setFilterBitmap(true);
      paint.setAntiAlias(true);
    }

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(this.color.getRGB());
    paint.setShader(shader);
    // Dithering is enabled only when a shader is set.
    paint.setDither(shader!=null);
    return paint;
  }

  
  public final Paint getPaint(Point[] pointList) {
    Shader shader = null;
    // Bounds are computed only for a gradient, and this overload never uses the image.
    if (getGradientVisible()) {
      Rectangle rect = polygonBounds(pointList);
      shader = getGradientShader(rect);
    }
    return preparePaint(shader);
  }

  /**
   * Callers reach this only after getGradientVisible, so gradient is non-null. With null
   * positions, Android spaces the two or three colors evenly. For example, bounds at x=10 with
   * width 100 make a HORIZONTAL gradient run from x=10 to x=110.
   */
  private Shader getGradientShader(Rectangle bounds) {
    Shader shader;
    GradientDirection direction = gradient.getDirection();
    int[] colors;

    if (gradient.getUseMiddle())
      colors = new int[] { gradient.getStartColor().getRGB(),
          gradient.getMiddleColor().getRGB(), gradient.getEndColor().getRGB() };
    else
      colors = new int[] { gradient.getStartColor().getRGB(),
          gradient.getEndColor().getRGB() };

    if (direction == GradientDirection.HORIZONTAL)
      shader = new LinearGradient(bounds.x, 0, bounds.getRight(), 0, colors,
          null, Shader.TileMode.CLAMP);
    else if (direction == GradientDirection.VERTICAL)
        shader = new LinearGradient(0, bounds.y, 0, bounds.getBottom(), colors, null,
          (Shader.TileMode.CLAMP));
    else if (direction == GradientDirection.RADIAL)
      {
    	// The radius is the diagonal of the bounds, so it always reaches the corners from the
    	// center. For example, a 30×40 box gives a radius of 50. Empty bounds (getPaint() without a
    	// rectangle) give one pixel, as RadialGradient takes no zero radius.
    	float length= Math.max(1, (float) Math.hypot(bounds.width,  bounds.height));
    	Point point=bounds.center();
    	shader = new RadialGradient(gradient.getRadialX()+point.x, gradient.getRadialY()+point.y, length ,colors, null, Shader.TileMode.CLAMP);
        }
    else if (direction == GradientDirection.BACKDIAGONAL)
              shader = new LinearGradient(bounds.x, 0, bounds.getRight(), bounds.getBottom(), colors, null,
              (Shader.TileMode.CLAMP));
    else
        shader = new LinearGradient(0, bounds.getBottom(), bounds.getRight(), bounds.y, colors, null,
                   (Shader.TileMode.CLAMP));

    double angle = gradient.getAngle();
    // The rotation is in degrees about the canvas origin, not the bounds center.
    if (angle != 0) {
      Matrix matrix = new Matrix();
      matrix.setRotate((float) angle);
      shader.setLocalMatrix(matrix);
    }

    return shader;
  }

/**
 * Grows a box from the first point. For example, after (5,5), a point at x=2 adds 3 to the width
 * and moves x to 2, so the right edge stays at 5. An empty array gives an empty box at the origin.
 */
private Rectangle polygonBounds(Point[] point) {
    
    polyBounds.width=0;
    polyBounds.height=0;
    
    int num=point.length;
    if (num==0)
      {
         polyBounds.x = 0;
         polyBounds.y = 0;
      }
      else
      {
    	  polyBounds.x = point[0].x;
    	  polyBounds.y = point[0].y;
        for (int t=1; t<num; t++)
        {
          int x = point[t].x;
          int y = point[t].y;
          if (x<polyBounds.x)
          {
        	  polyBounds.width += polyBounds.x - x;
        	  polyBounds.x=x;
          }
          else if (x > polyBounds.getRight())
        	  polyBounds.setRight(x);
          
          if (y<polyBounds.y)
          {
        	  polyBounds.height += polyBounds.y - y;
        	  polyBounds.y=y;
          }
          else if (y>polyBounds.getBottom())
        	  polyBounds.setBottom(y);
      }
    }

      return polyBounds;
  }

  /**
   * Same bounds walk as the Point overload, with each coordinate cut toward zero by the int cast,
   * so 2.7 becomes 2 and -2.7 becomes -2.
   */
  private Rectangle polygonBounds(PointDouble[] point) {
  
  polyBounds.width=0;
  polyBounds.height=0;
  
  int num=point.length;
  if (num==0)
    {
       polyBounds.x = 0;
       polyBounds.y = 0;
    }
    else
    {
    	polyBounds.x = (int) point[0].x;
    	polyBounds.y = (int) point[0].y;
      for (int t=1; t<num; t++)
      {
        int x = (int) point[t].x;
        int y = (int) point[t].y;
        if (x<polyBounds.x)
        {
      	  polyBounds.width += polyBounds.x - x;
      	  polyBounds.x=x;
        }
        else if (x > polyBounds.getRight())
      	  polyBounds.setRight(x);
        
        if (y<polyBounds.y)
        {
      	  polyBounds.height += polyBounds.y - y;
      	  polyBounds.y=y;
        }
        else if (y>polyBounds.getBottom())
      	  polyBounds.setBottom(y);
      }
  }
      return polyBounds;
}

  /**
   * Like the Point overload: bounds are computed only for a visible gradient, and the image is not
   * used.
   */
  public final Paint getPaint(PointDouble[] pointList) {
    Shader shader = null;
    if (getGradientVisible()) {
      Rectangle rect = polygonBounds(pointList);
      shader = getGradientShader(rect);
    }
    return preparePaint(shader);
  }  
  
}
