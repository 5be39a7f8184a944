package com.cynolin.conversationscreen.wallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cynolin.R;
import com.cynolin.datatypes.UserSession;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class WallPaperSelection extends SherlockActivity{
	
	View openGalleryRow,takePictureRow;
	GridView wallpapersGrid;
	Uri selectedUri;
		
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_wallpaperselection); 
		
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.wallpaper_activityselection_title));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // bindViews must run first, since bindListeners dereferences the views it looks up.
        bindViews();
        bindListeners();
        
	}
	
	/**
	 * binds the views
	 */
	
	private void bindViews(){
		openGalleryRow = findViewById(R.id.open_gallery_row);
		takePictureRow = findViewById(R.id.take_picture_row);
		wallpapersGrid = (GridView) findViewById(R.id.wallpapers_gridview);
	}
	/**
	 * binds the listeners
	 */
	private void bindListeners(){
		openGalleryRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 104 is shared with openCamera, so onActivityResult handles both
				// results the same way.
				Intent intent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), null);
				startActivityForResult(intent, 104);
			}
		});
		
		takePictureRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});

		String selectedWallpaper = UserSession.getInstance(this).getSelectedWallpaper();
		wallpapersGrid.setAdapter(new WallPaperAdapter(this, selectedWallpaper));
		wallpapersGrid.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap position indexes the adapter's static id array directly, so the grid and
				// that array must keep the same order.
				int wallpaperResId = WallPaperAdapter.wallpaperResIds[position];
				selectedUri = Uri.parse("drawable://" + wallpaperResId);
				Intent intent = new Intent(WallPaperSelection.this,WallPaperPreview.class);
				intent.putExtra("com.cynolin.conversationscreen.wallpaper.WallPaperPreview.Uri", selectedUri);
				startActivityForResult(intent, 1004);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored and this activity stays open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 104) {
				// If the result has no data Uri, as when a camera writes to EXTRA_OUTPUT, the
				// selectedUri stored before launch is sent instead.
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						selectedUri = uri;
					}
				}
				
				Intent intent = new Intent(WallPaperSelection.this, WallPaperPreview.class);
				intent.putExtra("com.cynolin.conversationscreen.wallpaper.WallPaperPreview.Uri", selectedUri);
				startActivityForResult(intent, 1004);
			} else if (requestCode == 1004) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	private void openCamera() {
		Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			// 20 MB
			startCamera.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520L);
		}

		// Without mounted external storage no output file is chosen, and selectedUri keeps its
		// previous value, which is null if nothing was picked yet.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();

			// Guarantees one separator before the subfolder path, whether or not the storage root
			// ends in a slash.
			if (!path.endsWith("/")) {
				path += "/";
			}

			path += "chatapp/media/chatapp_image/";
			File filePath = new File(path);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File t = new File(path);
			try {
				if (!t.exists()) {
					t.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The file name is the current time in milliseconds plus .png. The file itself is not
			// created here; the camera app writes to it through EXTRA_OUTPUT.
			selectedUri = Uri.fromFile(new File(filePath, System.currentTimeMillis() + ".png"));
		}

		if (selectedUri != null) {
			startCamera.putExtra(MediaStore.EXTRA_OUTPUT, selectedUri);
		}
		
		startCamera.putExtra("outputFormat", CompressFormat.PNG.toString());
		
		final List<ResolveInfo> cameraApps = getPackageManager().queryIntentActivities(startCamera, 0);
		final Intent finalIntent = startCamera;

		for (ResolveInfo res : cameraApps) {

			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(finalIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
		}

		// Launched under request code 104, so the photo returns through the same branch of
		// onActivityResult as a gallery pick.
		startActivityForResult(Intent.createChooser(startCamera, null), 104);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up behaves like Back and finishes without a result.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
