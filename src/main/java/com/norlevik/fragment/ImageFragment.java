/*
 * Shows one drawable as the background of an ImageView, with an optional size taken from dimension
 * resources. The constructors fill the fields, and onSaveInstanceState and onCreate carry them
 * across recreation. onCreateView then applies them. With both dimensions set, the size is fixed.
 * With only one set, the other side wraps its content. With neither set, the layout's own size
 * stays.
 */
package com.norlevik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlevik.activity.R;

/**
 * width and height hold dimension resource ids, not sizes, and 0 means not set. A recreated
 * fragment takes the three values back from its saved state.
 */
public class ImageFragment extends Fragment {
	private int drawable;
	private int width;
	private int height;

    /**
     * Needed so the system can re-create the fragment, which then gets its values back from the
     * saved state in onCreate.
     */
    public ImageFragment() {
    }

    public ImageFragment(int _drawable){
    	drawable = _drawable;
    }
    
    public ImageFragment(int _drawable, int _width, int _height){
    	drawable = _drawable;
    	width = _width;
    	height = _height;
    }

    public static ImageFragment create(int _drawable) {
    	ImageFragment fragment = new ImageFragment(_drawable);
        return fragment;
    }
    
    public static ImageFragment create(int _drawable, int _width, int _height) {
    	ImageFragment fragment = new ImageFragment(_drawable, _width, _height);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values replace the fields only on recreation, and a missing key reads as 0, which
        // means not set.
        if (savedInstanceState != null) {
            drawable = savedInstanceState.getInt("drawable");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("drawable", drawable);
        outState.putInt("width", width);
        outState.putInt("height", height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.imageView);
        // Used as the background, so the drawable stretches to the view's bounds instead of being
        // scaled as its content.
        if(drawable != 0)
			image.setBackgroundResource(drawable);

        
  
        if(width != 0 && height != 0)
        {
	        // getDimension returns pixels for the current density, despite the variable names.
	        // Adding 0.5f before the int cast rounds to the nearest pixel: 48.3 gives 48 and 48.6
	        // gives 49.
	        float dpWidth = getResources().getDimension(width);
	        float dpHeight = getResources().getDimension(height);
	        
			ViewGroup.LayoutParams lp = image.getLayoutParams();
			lp.height = (int) (dpHeight + 0.5f);
			lp.width = (int) (dpWidth + 0.5f);
			image.setLayoutParams(lp);
        }
        else {
	        // Here at most one of the two is non-zero, so at most one of these blocks runs.
	        if(width != 0)
	        {
				float dpWidth = getResources().getDimension(width);
		        
				ViewGroup.LayoutParams lp = image.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.width = (int) (dpWidth + 0.5f);
				image.setLayoutParams(lp);
	        }

	        if(height != 0)
	        {
				float dpHeight = getResources().getDimension(height);
		        
				ViewGroup.LayoutParams lp = image.getLayoutParams();
				lp.height = (int) (dpHeight + 0.5f);
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				image.setLayoutParams(lp);
	        }
        	
        }
        
        return view;
    }

}
