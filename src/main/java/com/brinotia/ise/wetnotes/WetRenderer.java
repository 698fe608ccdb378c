/*
 * Draws a gas tank into a Graphics2D as a background image with coloured slices stacked on it. The
 * image is read from the classpath on the first call and then reused from a static field. drawTank
 * walks the slices in order, turns each value into a pixel height out of 115, and paints a shaded
 * left face, a narrow right face and, for taller slices, a top band. The slice shapes use fixed
 * pixel coordinates, while the image is placed at the origin of the area.
 */
package com.brinotia.ise.wetnotes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class that renders a tank filled with gas slices.
 *
 */
public class WetRenderer
{
    private static Log log = LogFactory.getLog(WetRenderer.class);

    /**
     * Cache for the tank image; it stays null until getBiTank reads the image successfully.
     */
    public static BufferedImage biTank = null;

    /**
     * Reads resources/tankwhite.png through the class loader. On an IOException it prints the
     * trace and leaves the cache null, so the next call tries again. A missing resource gives a
     * null URL, for which ImageIO.read throws IllegalArgumentException.
     */
    public static BufferedImage getBiTank ()
    {
    if (biTank == null)
    {
        try
        {
            URL connectUrl = WetNotes.class.getClassLoader().getResource("resources/tankwhite.png");
            biTank = ImageIO.read(connectUrl);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    return biTank;
        
    }
        /**
         * Light grey starting colour of the left-face highlight.
         */
        private static final Color GRADIENT_COLOR =new Color(0xEE, 0xEE, 0xEE);
        
        public static void drawTank (Graphics2D g, Rectangle area, PieValue[] slices)
        {
            // first we have to draw the Tank ;-)
            g.drawImage (getBiTank (), area.x,area.y, null);
            
            // sum of all slice values
            double total = 0.0;
            for (int i = 0; i < slices.length; i++)
                total += slices[i].value;

            // A value of 100 fills 115 pixels; for example, a slice of 20 is 20*115/100 = 23
            // pixels tall. The column starts at x 18 and y 49 and is 33 pixels wide.
            double dheightTotal = 115;
            int dstartX = 18;
            int dwidth = 33;
            int dstarty = 49;
            boolean topRendered = false;
            int curPointer = dstarty;
            for (PieValue slice: slices)
            {
                 // draw slices
                g.setColor(slice.color);
                // A slice shorter than one pixel (a value below about 0.87) is not drawn but still
                // moves curPointer down.
                double dSliceHeight = (slice.value*dheightTotal/100);
                
                if (dSliceHeight >= 1)
                {
                    // draw left side
                    g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER,0.7f));
                    g.setPaint(new java.awt.GradientPaint(new Point(dstartX,dstarty),
                                                        GRADIENT_COLOR, new Point(dstartX+dwidth/2-2,dstarty),slice.color ));
                    // The left face runs from x 18 to 47. Its gradient goes from light grey at x
                    // 18 to the slice colour at x 32, since 33/2 is 16 in integer division.
                    Polygon p = new java.awt.Polygon (new int[] {dstartX, dstartX+dwidth-4, dstartX+dwidth-4, dstartX}, new int[] {curPointer,curPointer,curPointer+(int)dSliceHeight, curPointer+(int)dSliceHeight} , 4);
                    g.fillPolygon(p);
                    // draw right side
                    g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER,0.7f));
                    g.setPaint(new java.awt.GradientPaint(new Point(dstartX+dwidth-4,dstarty),
                                                        slice.color, new Point(dstartX+dwidth+12,dstarty),Color.DARK_GRAY ));
                    // The right face is the 4-pixel strip from x 47 to 51, shading from the slice
                    // colour towards dark grey at x 63.
                    p = new java.awt.Polygon (new int[] {dstartX+dwidth-4, dstartX+dwidth, dstartX+dwidth, dstartX+dwidth-4}, new int[] {curPointer,curPointer,curPointer+(int)dSliceHeight, curPointer+(int)dSliceHeight} , 4);
                    g.fillPolygon(p);

                    // draw the top
                    if (dSliceHeight > 4)
                    {
                        g.setPaint(null);
                        g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_ATOP,0.7f));
                        g.setPaint(new java.awt.GradientPaint(new Point(dstartX,dstarty-5),
                                                            slice.color, new Point(dstartX-15,dstarty+2),Color.WHITE));

                        p = new java.awt.Polygon (new int[] {dstartX, dstartX+dwidth, dstartX+dwidth, dstartX}, new int[] {curPointer,curPointer,curPointer+2, curPointer+2} , 4);
                        g.fillPolygon(p);

                        if (!topRendered)
                        {
                            Shape circle = new Ellipse2D.Float(dstartX, curPointer-4, dwidth, 8);
                            g.fill(circle);
                            circle = new Ellipse2D.Float(dstartX, curPointer+(int)dSliceHeight-4, dwidth, 8);
                            g.fill(circle);
                            topRendered = true;
                        }
                    }
                }
                // The compound assignment truncates the sum back to int; for example, 49 + 11.5
                // gives 60, so fractional heights are lost slice by slice.
                curPointer += dSliceHeight;
            }            
        }
}
