/*
 * List adapter for the control picker. Each row shows the label of the control button at
 * itemIndices[position]. The same index picks an icon from imageIds, which must be a bitmap
 * drawable, scaled to 50 dp and drawn left of the text.
 */
package com.tallelio.remotedesktoplib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class ImageListAdapter extends ArrayAdapter<Integer> {

	private final VideoPlayerActivity activity;
	private final Integer[] itemIndices;
	private final int[] imageIds;
	
	ImageListAdapter(VideoPlayerActivity activity, Context context, Integer[] resource, Integer[] itemIndices, int[] imageIds) {
		super(context, android.R.layout.select_dialog_item, android.R.id.text1, resource);
		this.activity = activity;
		this.itemIndices = itemIndices;
		this.imageIds = imageIds;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row, then its text from the Integer array is
		// overwritten with the label.
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		
		textView.setText(activity.controlButtons.buttons[itemIndices[position]].label);
		
		// Put the image on the TextView
		Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(activity, imageIds[itemIndices[position]])).getBitmap();
		int dps = 50;
		float scale = activity.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds dp to pixels: at density 2.0, 50 dp is 100 px, and at 1.5 it is 75 px.
		int pixels = (int) (dps * scale + 0.5f);

		bitmap = Bitmap.createScaledBitmap(bitmap, pixels, pixels, true);
		Drawable d = new BitmapDrawable(activity.getResources(), bitmap);
		textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

		//Add margin between image and text (support various screen densities)
		int dp5 = (int) (5 * scale + 0.5f);
		textView.setCompoundDrawablePadding(dp5);

		return view;
	}

}
