/*
 * Holds one row's bitmap and title, set in the constructor, plus a background colour that stays 0
 * until setBackground is called; ImageTitleAdapter reads all three when binding.
 */
package hk.com.lanberel.ui.adapter;

import android.graphics.Bitmap;

public final class ImageTitleItem {
	
	Bitmap image;
	String title;
	int background;
	
	public ImageTitleItem(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBackground(int background) {
		this.background = background;
	}
	public int getBackground() {
		return background;
	}

}
