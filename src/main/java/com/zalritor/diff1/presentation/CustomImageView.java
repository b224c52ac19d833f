/*
 * Draws difference markers onto a square copy of the current picture and converts touch positions
 * into fractions of the view size. setImageResource must run first: it sets the drawable and
 * decodes the working bitmap that later calls build on. Each addDifference call copies that
 * bitmap, stamps a marker resource centred on the difference, and makes the result both the new
 * working bitmap and the displayed image, so markers build up. Difference position and size are
 * fractions of the image side, the same units processTouchCoordinates produces.
 */
package com.zalritor.diff1.presentation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalritor.diff1.R;
import com.zalritor.diff1.domain.Difference;

public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Picture plus every marker drawn so far; it stays null until setImageResource has run.
	 */
	private Bitmap currentBitmap;
	private int originalImageID;
	
	public void setImageResource(int resId){
		super.setImageResource(resId);
		// The super call must come first, because getImageSize reads the intrinsic height of the
		// drawable it sets.
		currentBitmap = decodeResource(resId, getImageSize(), getResources());
	}
	
	/**
	 * Needs a drawable to be set. Before layout the view height is 0, so a drawable 800 pixels
	 * high gives 800.
	 */
	public int getImageSize(){
		int viewHeight = getHeight();
		int drawableHeight = getDrawable().getIntrinsicHeight();
		return Math.max(viewHeight, drawableHeight);
	}

	public void addGreenDifference(Difference difference) {
		addDifference(difference, R.drawable.selection_correct_found);
	}	
	
	public void addYellowDifference(Difference difference){
		addDifference(difference, R.drawable.selection_correct_revealed);	
	}
	
	public void addDifference(Difference difference, int differenceImageID){
		int size = getImageSize();
		// A mutable ARGB copy is made so the Canvas can draw on it, since the decoded bitmap is
		// not requested as mutable.
		Bitmap mutableBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mutableBitmap);
		int differenceSize = (int) (difference.getSize()*size);
		// The marker is centred on the point. With size 800 and difference size 0.1, the marker is
		// 80 px, and x 0.5 gives 400 - 40 = 360.
		int differenceXPos =  (int) (difference.getX()*size - 0.5*differenceSize);
		int differenceYPos = (int) (difference.getY()*size - 0.5*differenceSize);
		Bitmap differenceBitmap = decodeResource(differenceImageID, differenceSize, getResources());
		canvas.drawBitmap(differenceBitmap, differenceXPos, differenceYPos, null);
		currentBitmap = mutableBitmap;
		setImageBitmap(mutableBitmap);
	}

	/**
	 * Decodes in two passes: first the bounds only, then a power-of-two subsampled decode. The
	 * result is stretched to a max_size square, so the aspect ratio is not kept.
	 */
	public static Bitmap decodeResource(int id, int max_size, Resources resources){
		//first determine decoding size
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, id, bitmapOptions);
		int scale = 1;
		if (bitmapOptions.outHeight > max_size || bitmapOptions.outWidth > max_size) {
			 // Picks the power of two nearest on a log scale. For a 2000 px image and max_size
			 // 800, the ratio is 0.4, log(0.4)/log(0.5) ≈ 1.32, which rounds to 1, giving scale 2
			 // and a 1000 px decode.
			 scale = (int) Math.pow(2, (int) Math.round(Math.log(max_size / (double)Math.max(bitmapOptions.outHeight, bitmapOptions.outWidth)) / Math.log(0.5)));
		    
		    
		}
		//decode to desired scale
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id, o);
		//scale exactly to size
		return Bitmap.createScaledBitmap(bitmap, max_size, max_size, true);
	}

	/**
	 * Both axes are divided by the on-screen height, so a touch at (200, 100) on a 400 px view
	 * becomes (0.5, 0.25).
	 */
	public Point processTouchCoordinates(Point inCoordinates){
		int size = getOnScreenSize();
		return new Point(inCoordinates.x *1f/ size, inCoordinates.y *1f/ size);
	}
	
	private int getOnScreenSize(){
		return getHeight();
	}
}
