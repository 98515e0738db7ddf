/*
 * Builds chart images from a file name or an input stream, and round-trips them through object
 * streams. writeImage writes a boolean flag first, false for a null image, and then lets the image
 * save itself. readImage reads that flag and, only when it is true, builds the image from the same
 * stream, so reads must mirror writes in the same order.
 */
package com.talverex.teechart.misc;

import com.talverex.teechart.Dimension;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.Image;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

public class ImageUtils {

	public static Image getImage(String fileName)
	{
		return new Image(fileName);
	}

	public static Image getImage(InputStream is)
	{
		return new Image(is);
	}
	
	public static Image readImage(ObjectInputStream os, Object owner)
	{
		boolean isnull=true;
		
		try {
			// writeImage stores true when an image follows
			isnull = !os.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A failed flag read leaves isnull true, so null is returned and nothing more is read.
		if (isnull)
			return null;
			
		return getImage(os);
	}
	
	public static void writeImage(ObjectOutputStream os, Image img)
	{
		try {
			if (img==null)
				os.writeBoolean(false);
			else
			{
				os.writeBoolean(true);
				img.save(os);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void measureImageString(Dimension size, IBaseChart chart, ChartFont f, String text) {
		
	}
	
	
	public static Image getImage(URL url) {
		return getImage(url, null);
	}

	public static Image getImage(URL url, Object maskType) {
		// TODO: implement this!
		return null;
	}


	public static Image toImage(Image image) {
		return image;
	}	
	
}
