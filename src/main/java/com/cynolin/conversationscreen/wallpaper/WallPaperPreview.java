/*
 * Previews one wallpaper, received as a Uri intent extra, and lets the user keep or discard it.
 * The image loads asynchronously into the preview, and the progress bar stays until loading
 * completes. Accepting hands the Uri to WallPaperSaver, clears the application's cached wallpaper
 * on success and returns RESULT_OK. Cancelling or a failed save returns RESULT_CANCELED. Uris with
 * the drawable scheme are rewritten to android.resource form before any save.
 */
package com.cynolin.conversationscreen.wallpaper;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynolin.R;
import com.cynolin.CynolinApplication;

public class WallPaperPreview extends SherlockActivity{
	
	ImageView previewImage;
	ProgressBar loadingBar;
	Button cancelButton, acceptButton;
	Uri wallpaperUri;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaperpreview); 
		
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.wallpaper_activitypreview_title));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        previewImage = (ImageView) findViewById(R.id.wallpaper_selected);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        acceptButton = (Button) findViewById(R.id.accept_button);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        
        // Without this extra nothing is loaded and wallpaperUri stays null.
        if(getIntent().hasExtra("com.cynolin.conversationscreen.wallpaper.WallPaperPreview.Uri")){
        	wallpaperUri = getIntent().getParcelableExtra("com.cynolin.conversationscreen.wallpaper.WallPaperPreview.Uri");
        	DisplayImageOptions options = new DisplayImageOptions.Builder()
    		.b(true)
    		.c(true).build();
        	ImageLoader.getInstance().displayImage(wallpaperUri.toString(), previewImage, options, new SimpleImageLoadingListener() {
			
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loadingBar.setVisibility(View.GONE);
				}
			});
        	// Convert drawable resource to standard uri: android.resource://
        	if (wallpaperUri.getScheme().equals("drawable")){
				int resourceId = Integer.valueOf(wallpaperUri.getAuthority());
				Resources resources = getResources();
				wallpaperUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
			            "://" + resources.getResourcePackageName(resourceId) + "/" + resources.getResourceTypeName(resourceId) + "/" +
			            resources.getResourceEntryName(resourceId));
        	}
        }	
        
        cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
        
        acceptButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The save runs synchronously on this thread between show() and dismiss().
				final ProgressDialog dialog = new ProgressDialog(WallPaperPreview.this);
				dialog.setMessage(WallPaperPreview.this.getString(R.string.loading));
				dialog.show();
				
				boolean saved = WallPaperSaver.save(WallPaperPreview.this, wallpaperUri);
				dialog.dismiss();
				
				if (saved) {
					CynolinApplication.cachedWallpaper = null;
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up behaves like Back and finishes with no result set, which the caller receives as
		// RESULT_CANCELED.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
