/*
 * Downloads a GIF into the app cache directory under a name derived from its URL, reports progress
 * through a ResultReceiver, and shows it in an ImageView with Glide behind an animated
 * placeholder. downloadGif and isGifPresentInCache set mPath, which loadGif reads, so display must
 * follow a finished download; loadGifFromUrl chains the two through a receiver whose finish
 * callback starts the load. Static helpers pull GIF mentions or "gif " commands out of message
 * text, fetch result URLs for a search query, gate GIF use on the Wi-Fi setting and prune the
 * cache.
 */
package com.cynolin.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.cynolin.conversationscreen.multimedia.MMResultAndProgressReceiver;
import com.cynolin.settings.SettingsManager;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class Gif
{
	private static final String TAG = "GIF";
	private String mUrl;
	private String mPath;
	private ImageView mView;
	private String mName;

	private View.OnClickListener mClickListener;

	/**
	 * mName is computed from url at once, so url must be non-null, and a later setUrl does not
	 * change the cached file name.
	 */
	public Gif(String url, ImageView view)
	{
		mUrl = url;
		mView = view;
		mName = getGifNameFromGiphy();
	}

	public Gif(String url, String path, ImageView view)
	{
		mUrl = url;
		mPath = path;
		mView = view;
		mName = getGifNameFromGiphy();
	}

	public void setOnClickListener(View.OnClickListener listener)
	{
		mClickListener = listener;
	}

	public static void copyUrl(Context context, String url)
	{
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		android.content.ClipData clip = android.content.ClipData.newPlainText("girl url", url);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(context, context.getString(com.cynolin.R.string.copied_into_clipboard), Toast.LENGTH_LONG).show();
	}

	public void downloadGif(ResultReceiver receiver, final Context context)
	{
		Log.d(TAG, "[downloadGif]");
		// first check if it's already present on cache
		if(isGifPresentInCache(context))
		{
			// A cache hit reports finished straight away on the calling thread, with mPath already
			// set by the presence check, and starts no download.
			Log.d(TAG, "[downloadGif] gif : " + mName + " already present");
			if(receiver != null)
			{
				receiver.send(MMResultAndProgressReceiver.RESULTCODE_FINISHED, null);
			}
		}
		else
		{
			// Pruning runs only on a miss and before the new file is written, so this pass cannot
			// remove the file being downloaded.
			checkGifCache(context);

			if(android.text.TextUtils.isEmpty(mUrl))
			{
				Log.e(TAG, "[downloadGif] Url selected to download is empty.");
				Crashlytics.logException(new Exception("[downloadGif] Url selected to download is empty."));
				if(receiver != null)
				{
					receiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
				}
			}
			else if(!isInsideDirectory(context.getCacheDir(), mName))
			{
				// Rejects a URL-derived name whose canonical path leaves the cache directory,
				// before any file is created.
				Log.e(TAG, "[downloadGif] gif name resolves outside of the cache directory.");
				if(receiver != null)
				{
					receiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
				}
			}
			else
			{
				mPath = context.getCacheDir() + "/" + mName;
				Log.d(TAG, "[downloadGif] gif url : " + mUrl + ", path : " + mPath);

				// Network and file I/O run on this worker thread, so every receiver.send below
				// comes from it; a ResultReceiver built with a Handler delivers on that Handler's
				// thread.
				new Thread(() ->
				{
					// create a new one for download
					Log.d(TAG, "[downloadGif] launch new gif download!");
					URL url = null;
					try
					{
						url = new URL(mUrl);
					}
					catch (MalformedURLException e)
					{
						Log.e(TAG, "[downloadGif] url of file for download is malformed.");
						Crashlytics.logException(e);
						e.printStackTrace();
						if(receiver != null)
						{
							receiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
						}
						return;
					}
					InputStream input = null;
					OutputStream output = null;

					try
					{
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

						int fileLength = urlConnection.getContentLength();

						Log.d(TAG, "[downloadGif] gif size " + mName + " : " + fileLength);

						input = new BufferedInputStream(urlConnection.getInputStream());
						output = new FileOutputStream(mPath);

						byte data[] = new byte[1024];

						long total = 0;

						int count;
						while ((count = input.read(data)) != -1)
						{
							// getContentLength gives -1 when no length is sent, which makes
							// progress 0. With a length of 2048, the first 1024-byte read gives
							// 1024 * 100 / 2048 = 50; total is a long, so total * 100 does not
							// overflow on large files.
							total += count;

							// publishing the progress....
							int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
							if(receiver != null)
							{
								Bundle resultData = new Bundle();
								resultData.putInt(MMResultAndProgressReceiver.FIELD_PROGRESS_UPDATE, progress);
								receiver.send(MMResultAndProgressReceiver.RESULTCODE_PROGRESS_UPDATE, resultData);
							}
							output.write(data, 0, count);

							Log.d(TAG, "[downloadGif] downloading " + mName + " :" + progress + "%");
						}

						output.flush();
						output.close();
						input.close();

						if(receiver != null)
						{
							receiver.send(MMResultAndProgressReceiver.RESULTCODE_FINISHED, null);
						}
					}
					catch (IOException e)
					{
						Log.e(TAG, "[downloadGif] Input/Output exception saving file downloaded : " + e.getLocalizedMessage());
						Crashlytics.logException(e);
						e.printStackTrace();
						// The partial file is deleted so a later presence check, which matches by
						// name only, does not treat a truncated download as cached.
						new File(mPath).delete();
						if(receiver != null)
						{
							receiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
						}
					}
					finally
					{
						MultimediaHelper.closeQuietly(output);
						MultimediaHelper.closeQuietly(input);
					}

				}).start();
			}
		}
	}

	private static boolean isInsideDirectory(File dir, String name)
	{
		try
		{
			// Canonical paths resolve '..' and symbolic links before comparing, and the added
			// separator keeps a sibling such as cache2 from matching cache: for dir /d/cache, name
			// ../x resolves to /d/x and gives false. A path that cannot be resolved counts as
			// outside.
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void loadGif(Activity activity, RequestListener placeholderListener, RequestListener gifListener)
	{
		Log.d(TAG, "[loadGif] loading gif : " + mName + ", path is " + mPath);

		// isDestroyed is only called above JELLY_BEAN_MR1; a finishing or destroyed activity gets
		// no load at all.
		if(!activity.isFinishing() && ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed() ))
		{
			// This listener returns true, telling Glide the result was handled, so Glide does not
			// set it into the view; the drawable is set here only for the first resource.
			Glide
				.with(activity)
				.load(com.cynolin.R.id.loading)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.listener(new RequestListener<Integer, GifDrawable>()
				{
					@Override
					public boolean onException(Exception e, Integer model, Target<GifDrawable> target, boolean isFirstResource)
					{
						Log.e(TAG, "[loadGif] fail to load placeholder : " + e.getLocalizedMessage());
						if(placeholderListener != null)
						{
							placeholderListener.onException(e, model, target, isFirstResource);
						}
						return true;
					}

					@Override
					public boolean onResourceReady(GifDrawable resource, Integer model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
					{
						mView.setVisibility(View.VISIBLE);
						if(isFirstResource)
						{
							mView.setImageDrawable(resource);
						}
						if(placeholderListener != null)
						{
							placeholderListener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
						}
						return true;
					}
				})
				.into(mView);

			// mPath must name the cached file by now. Returning false from both callbacks lets
			// Glide apply the result or error to the view itself, with the cross-fade.
			Glide
				.with(activity)
				.load(mPath)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.fitCenter()
				.crossFade()
				.listener(new RequestListener<String, GifDrawable>()
				{
					@Override
					public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource)
					{
						if(e != null)
						{
							Log.e(TAG, "[loadGif] fail to load gif : " + e.getLocalizedMessage());
						}
						if(gifListener != null)
						{
							gifListener.onException(e, model, target, isFirstResource);
						}
						return false;
					}

					@Override
					public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
					{
						Log.d(TAG, "[loadGif] loading gif " + model + " done! (" + isFromMemoryCache + ")");

						mView.setVisibility(View.VISIBLE);

						Log.d(TAG, "[loadGif] view size : " + mView.getHeight() + ", " + mView.getWidth() + "gif size : " + resource.getIntrinsicHeight() + ", " + resource.getIntrinsicWidth());

						if(mClickListener != null)
						{
							mView.setOnClickListener(mClickListener);
						}

						if(gifListener != null)
						{
							gifListener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
						}
						return false;
					}
				})
				.into(mView);
		}
	}

	public String getGifNameFromGiphy()
	{
		String url = mUrl;
		String extension = "/giphy.gif";
		String extension200 = "/200.gif";
		String extension100 = "/100.gif";

		if(url.endsWith(extension))
		{
			url = url.replaceAll(extension, "");
		}
		else if(url.endsWith(extension200))
		{
			url = url.replaceAll(extension200, "");
		}
		else if(url.endsWith(extension100))
		{
			url = url.replaceAll(extension100, "");
		}
		else
		{
			return url.replace('/', '_');
		}
		int index = url.lastIndexOf("/");
		String name = url.substring(index + 1);
		name += ".gif";
		return name;
	}

	public boolean isGifPresentInCache(Context context)
	{
		Log.d(TAG, "[isGifPresentInCache] looking for " + mName + " in " + Arrays.toString(context.getCacheDir().list()));
		boolean present = false;
		// Matches by exact file name; a caller-supplied mPath is kept, otherwise the path is
		// rebuilt from the cache directory.
		for(String file : context.getCacheDir().list())
		{
			if(file.equals(mName))
			{
				present = true;
				if(android.text.TextUtils.isEmpty(mPath))
				{
					mPath = context.getCacheDir() + "/" + mName;
				}
				break;
			}
		}

		if(!present)
		{
			// A miss clears any stale path; downloadGif sets a fresh one.
			mPath = null;
		}

		return present;
	}

	/**
	 * Adds the lowercased text before each '.gif' and recurses on what follows: "see A.gif and
	 * b.GIF" adds "see a", then " and b", then stops on the empty remainder.
	 */
	public static void checkForGifReceiving(String body, List<String> gifs)
	{
		body = body.toLowerCase();

		String gifExtension = ".gif";

		if(body.contains(gifExtension))
		{
			gifs.add(body.substring(0, body.indexOf(gifExtension)));

			checkForGifReceiving(body.substring(body.indexOf(gifExtension) + gifExtension.length()), gifs);
		}
	}

	@DebugLog
	public static boolean checkIfMessageIsGif(String body)
	{
		body = body.toLowerCase();

		String gifExtension = ".gif";

		if(body.contains(gifExtension))
		{
			return true;
		}

		return false;
	}

	/**
	 * Only text starting with "gif " counts, and each later "gif " starts another query: "GIF cats
	 * gif dogs" adds "cats " with its trailing space, then "dogs", since the recursive call gets
	 * the remainder beginning at the next command.
	 */
	public static void checkForGifSending(String body, List<String> gifs)
	{
		body = body.toLowerCase();

		String firstPartOfCommand = "gif ";

		Log.d(TAG, "gif body : " + body);

		if(body.startsWith(firstPartOfCommand))
		{
			Log.d(TAG, "gif sent detected");

			String gif = body.substring(firstPartOfCommand.length());
			if(gif.contains(firstPartOfCommand))
			{
				gifs.add(gif.substring(0, gif.indexOf(firstPartOfCommand)));
				// the remainder starts with the next command
				checkForGifSending(gif.substring(gif.indexOf(firstPartOfCommand)), gifs);
			}
			else
			{
				gifs.add(gif);
			}
		}
	}

	public static boolean canDoGif(Context context)
	{
		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// False only when Wi-Fi is disconnected and the Wi-Fi-only setting is on.
		return !(!mWifi.isConnected() && SettingsManager.getGifWifiOnly(context));
	}

	public static void checkGifCache(Context context)
	{
		final int limitDays = 7;
		final int maxCache = 100 * 1024 * 1024;

		File dir = context.getCacheDir();
		File[] files = dir.listFiles();

		for(File file : files)
		{
			// Covers every file in the cache directory, not just GIFs; seven days is 604,800,000
			// ms, which fits in an int.
			if(System.currentTimeMillis() - file.lastModified() > limitDays * 24 * 60 * 60 * 1000)
			{
				boolean result = file.delete();
				Log.d(TAG, "[checkGifCache] " + file + " removed ? " + result);
			}
		}

		long cacheSize = 0;
		// This sum walks the same listing, so files just deleted count as 0 bytes, since
		// File.length returns 0 for a missing file.
		for(File file : files)
		{
			cacheSize += file.length();
		}

		Log.d(TAG, "[checkGifCache] cache size : " + cacheSize);

		// Above 100 MiB (104,857,600 bytes) every listed file is deleted.
		if(cacheSize > maxCache)
		{
			for(File file : files)
			{
				boolean result = file.delete();
				Log.d(TAG, "[checkGifCache] " + file + " removed ? " + result);
			}
		}
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setUrl(String mUrl)
	{
		this.mUrl = mUrl;
	}

	public String getPath()
	{
		return mPath;
	}

	public void setPath(String mPath)
	{
		this.mPath = mPath;
	}

	public ImageView getView()
	{
		return mView;
	}

	public void setView(ImageView mView)
	{
		this.mView = mView;
	}

	public String getName()
	{
		return mName;
	}

	@DebugLog
	public static void getGifs(String query, int limit, Action1<ArrayList<String>> onResponse)
	{
		// The query must already carry URL parameters, since the limit is joined with '&': limit
		// 25 appends "&limit=25", and a negative limit adds nothing.
		String url = query
			+ ( limit > -1 ? "&limit=" + limit : "" );

		Log.d(TAG, "gif query : " + url);

		OK
			.get(url)
			.map(response ->
			{
				// Reads data[i].images.fixed_height_small.url for each entry. A parse failure is
				// only logged, so onResponse still gets the URLs gathered before it, possibly
				// none.
				ArrayList<String> resultArray = new ArrayList<>();
				try
				{
					JSONObject object = new JSONObject(response.body().string());
					JSONArray array = object.getJSONArray("data");
					for(int i = 0; i < array.length(); i++)
					{
						String gifUrl = array.getJSONObject(i).getJSONObject("images").getJSONObject("fixed_height_small").getString("url");
						resultArray.add(gifUrl);
					}
				}
				catch (Exception e)
				{
					Log.e(TAG, "Error parsing response or invalid response", e);
				}
				return resultArray;
			})
			.subscribe
			(
				onResponse,
				throwable -> Log.e(TAG, "error while sending gif : " + throwable.getLocalizedMessage())
			);
	}

	public static Gif loadGifFromUrl(Activity activity, String url, ImageView view)
	{
		Gif gif = new Gif(url, view);
		// The Handler is on the main looper, so progress, finish and error callbacks run on the UI
		// thread though sends come from the download thread.
		MMResultAndProgressReceiver receiver = new MMResultAndProgressReceiver(new Handler(Looper.getMainLooper()));
		receiver.setOnProgressUpdateListener(new MMResultAndProgressReceiver.OnProgressUpdate()
		{
			@Override
			public void onProgress(int progress)
			{
				Log.d(TAG, "[setGifUI] progress : " + progress);
			}

			@Override
			public void onFinish()
			{
				// loadGif ignores these listeners' return values; its own wrapping listeners
				// decide how Glide treats each result.
				gif.loadGif(activity, new RequestListener()
				{
					@Override
					public boolean onException(Exception e, Object model, Target target, boolean isFirstResource)
					{
						if(isFirstResource)
						{
							Log.e(TAG, "[setGifUI] error loading gif : " + e.getLocalizedMessage());
						}
						return true;
					}

					@Override
					public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource)
					{
						return true;
					}
				}, new RequestListener()
				{
					@Override
					public boolean onException(Exception e, Object model, Target target, boolean isFirstResource)
					{
						Log.d(TAG, "fail to load gif, switching to error message : " + ( e != null ? e.getLocalizedMessage() : "" ));
						return false;
					}

					@Override
					public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource)
					{
						return false;
					}
				});
			}
		});
		receiver.setOnErrorListener(() ->
		{
			// The screen may have closed during the download, hence the same activity guard as
			// loadGif.
			if(!activity.isFinishing() && ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed() ))
			{
				Glide
					.with(activity)
					.load(com.cynolin.R.drawable.fail)
					.asGif()
					.skipMemoryCache(true)
					.into(view);

				Toast.makeText(activity, activity.getText(com.cynolin.R.string.multimedia_sending_error), Toast.LENGTH_LONG).show();
			}
		});
		// Returns at once; on a cache hit the finish is sent before this returns, otherwise the
		// download goes on in the background.
		gif.downloadGif(receiver, activity);
		return gif;
	}
}
