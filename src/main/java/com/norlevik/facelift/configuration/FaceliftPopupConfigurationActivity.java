/*
 * Lets the user pick, take or remove the profile photo in a popup over the settings screen. The
 * photo field holds the current picture, loaded from storage in onCreate, and
 * configVisibilityViews shows the preview and the remove row only while it is non-null. The album
 * and camera rows start inherited dispatch methods whose results return to onActivityResult, which
 * sends codes 1 and 2 to cropping and treats code 3 as the final picture to save and show. Tapping
 * the background or the close icon finishes the popup with a fade.
 */
package com.norlevik.facelift.configuration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.views.CircleImageView;

import java.io.ByteArrayOutputStream;

public class FaceliftPopupConfigurationActivity extends BaseMenuDrawerActivity
{
	private Bitmap	photo					= null;
	private CircleImageView	ivPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.facelift_activity_popup_configuration);
		
		findViewById(R.id.containerPhotoAlbum).setOnClickListener(photoAlbumOnClickListener);
		findViewById(R.id.containerTakePhoto).setOnClickListener(takePhotoOnClickListener);
		findViewById(R.id.containerRemovePhoto).setOnClickListener(removePhotoOnClickListener);
		
		findViewById(R.id.container_popup_configuration).setOnClickListener(closeOnClickListener);
		findViewById(R.id.tivClose).setOnClickListener(closeOnClickListener);

		ivPhoto = (CircleImageView) findViewById(R.id.ivPhoto);

		photo = getImageForUser(getApplicationContext());
		if (photo != null) {
			ivPhoto.setImageBitmap(photo);
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		configVisibilityViews();
	}
	
	private void configVisibilityViews() {
		// A null photo hides both the preview and the remove row, since there is nothing to show
		// or delete.
		final int visibility = photo == null ? View.GONE : View.VISIBLE;
		findViewById(R.id.ivPhoto).setVisibility(visibility);
		findViewById(R.id.containerRemovePhoto).setVisibility(visibility);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// Requests 1 and 2 return a picture to crop; request 3 returns the cropped picture.
			if (requestCode == 1 || requestCode == 2)
			{
				performCrop(data);
				// The request code is kept in the inherited imageSource field so that the later
				// crop result can tell saveImageForUser whether the picture came from request 1.
				imageSource = requestCode;
			}
			else if (requestCode == 3)
			{
				try
				{
					// The crop result carries either a bitmap in the "data" extra or a content
					// Uri; any failure on the way, such as a missing extra, is caught and logged
					// before the preview is updated.
					if (data.getData() == null)
					{
						photo = (Bitmap) data.getExtras().get("data");
					}
					else
					{
						photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
					}

					ByteArrayOutputStream	bytes	= new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

					saveImageForUser(photo, imageSource == 1);

					// Visibility is not recomputed here; onResume follows onActivityResult and
					// calls configVisibilityViews with the new photo.
					ivPhoto.setImageBitmap(photo);
					ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP); 

				}
				catch (Exception e)
				{
					Log.e(FaceliftPopupConfigurationActivity.class.getSimpleName(), e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * The photoAlbumOnClickListener onClickListener.
	 */
	private View.OnClickListener photoAlbumOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dispatchChoicePictureIntent();
		}
	}; // end private View.OnClickListener photoAlbumOnClickListener

	/**
	 * The takePhotoOnClickListener onClickListener.
	 */
	private View.OnClickListener takePhotoOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dispatchTakePictureIntent();
		}
	}; // end private View.OnClickListener takePhotoOnClickListener

	/**
	 * The removePhotoOnClickListener onClickListener.
	 */
	private View.OnClickListener removePhotoOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The field is cleared first because configVisibilityViews reads it to hide the
			// preview and the remove row.
			photo = null;
			
			removeImageForUser(getApplicationContext());
			configVisibilityViews();
		}
	}; // end private View.OnClickListener removePhotoOnClickListener

	/**
	 * The closeOnClickListener onClickListener.
	 */
	private View.OnClickListener closeOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// finish comes first, and the transition override then sets the fast fade-out for this
			// closing popup.
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
		}
	}; // end private View.OnClickListener closeOnClickListener
	
} //end public class FaceliftPopupConfigurationActivity extends BaseMenuDrawerActivity
