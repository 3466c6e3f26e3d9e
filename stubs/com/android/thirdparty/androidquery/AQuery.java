// Stand-in for android-query's AQuery (the served releases lack post(String, JSONObject, Class,
// AjaxCallback) and need org.apache.http). A small working replacement written for this project
// from its callers: view selection, image loading with memory and file caches, and JSON POST.
package com.android.thirdparty.androidquery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.thirdparty.androidquery.callback.AjaxCallback;
import com.android.thirdparty.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Selects a view under a root (a recycled row or the activity) with {@link #id(int)} and acts on it.
 * Network work runs on a background thread; results are applied on the main looper.
 */
public class AQuery {

	private static final String TAG = "AQuery";
	private static final int MEM_CACHE_SIZE = 40;

	/** Decoded images by URL, least recently used dropped first. */
	private static final Map<String, Bitmap> memCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > MEM_CACHE_SIZE;
		}
	};

	/** The URL each image view waits for; a reused row drops the answer of its earlier URL. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private final Context context;
	private final Activity act;
	private final View root;
	private View view;
	private View progress;

	public AQuery(Context context) {
		this(context, context instanceof Activity ? (Activity) context : null, null);
	}

	public AQuery(Activity act) {
		this(act, act, null);
	}

	private AQuery(Context context, Activity act, View root) {
		this.context = context;
		this.act = act;
		this.root = root;
	}

	/** An AQuery whose {@link #id(int)} looks under the given view (e.g. a reused list row). */
	public AQuery recycle(View root) {
		return new AQuery(context, act, root);
	}

	/** Selects the view with this id under the root, or in the activity. */
	public AQuery id(int id) {
		view = find(id);
		progress = null;
		return this;
	}

	/** The view with this id is shown while the next {@link #image} loads, and hidden after. */
	public AQuery progress(int id) {
		progress = find(id);
		return this;
	}

	/** Hides the selected view. */
	public AQuery gone() {
		if (view != null)
			view.setVisibility(View.GONE);
		return this;
	}

	/** Loads the image at url into the selected ImageView, from the caches asked for or over HTTP. */
	public AQuery image(final String url, final boolean memCache, final boolean fileCache) {
		if (!(view instanceof ImageView))
			return this;
		final ImageView iv = (ImageView) view;
		final View pv = progress;
		synchronized (pending) {
			pending.put(iv, url);
		}
		Bitmap cached = memCache ? memGet(url) : null;
		if (cached != null) {
			show(iv, pv, url, cached);
			return this;
		}
		iv.setImageBitmap(null);
		if (pv != null)
			pv.setVisibility(View.VISIBLE);
		final File dir = cacheDir(context);
		new Thread("AQuery-image") {
			@Override
			public void run() {
				final Bitmap bm = load(url, fileCache ? new File(dir, fileName(url)) : null);
				if (bm != null && memCache)
					memPut(url, bm);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						show(iv, pv, url, bm);
					}
				});
			}
		}.start();
		return this;
	}

	/**
	 * POSTs the JSON body with the callback's headers, then calls the callback's handler method on
	 * the UI thread with (url, the answer parsed as type or null, the status).
	 */
	public <K> AQuery post(final String url, final JSONObject body, final Class<K> type, final AjaxCallback<K> cb) {
		// Only the callback's own headers are sent, and no Content-Type is added for the JSON body
		// here, unlike android-query, whose JSON post marks the body as application/json.
		cb.url(url).type(type);
		new Thread("AQuery-post") {
			@Override
			public void run() {
				K result = null;
				AjaxStatus status;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					try {
						con.setRequestMethod("POST");
						con.setDoOutput(true);
						for (Map.Entry<String, String> h : cb.getHeaders().entrySet())
							con.setRequestProperty(h.getKey(), h.getValue());
						OutputStream out = con.getOutputStream();
						out.write(body.toString().getBytes("UTF-8"));
						out.close();
						int code = con.getResponseCode();
						status = new AjaxStatus(code, con.getResponseMessage());
						// For codes of 400 and above the error body is still parsed into the
						// answer here, while android-query passes a null answer and keeps the
						// error text in the status.
						InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
						String text = in == null ? null : new String(readAll(in), "UTF-8");
						result = parse(text, type);
					} finally {
						con.disconnect();
					}
				} catch (IOException e) {
					status = new AjaxStatus(AjaxStatus.NETWORK_ERROR, e.getMessage());
				}
				final K answer = result;
				final AjaxStatus st = status;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callHandler(cb, url, answer, st);
					}
				});
			}
		}.start();
		return this;
	}

	/** Empties the memory cache and the file cache (called by AQUtility, off the UI thread). */
	public static void clearCache(Context context) {
		synchronized (memCache) {
			memCache.clear();
		}
		File[] files = cacheDir(context).listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	private View find(int id) {
		if (root != null)
			return root.findViewById(id);
		return act != null ? act.findViewById(id) : null;
	}

	private static void show(ImageView iv, View pv, String url, Bitmap bm) {
		synchronized (pending) {
			if (!url.equals(pending.get(iv)))
				return;
			pending.remove(iv);
		}
		iv.setImageBitmap(bm);
		if (pv != null)
			pv.setVisibility(View.GONE);
	}

	private static Bitmap load(String url, File file) {
		try {
			if (file != null && file.isFile())
				return BitmapFactory.decodeFile(file.getPath());
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			byte[] data;
			try {
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.w(TAG, "image " + url + ": HTTP " + con.getResponseCode());
					return null;
				}
				data = readAll(con.getInputStream());
			} finally {
				con.disconnect();
			}
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bm != null && file != null) {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			return bm;
		} catch (IOException e) {
			Log.w(TAG, "image " + url + ": " + e.getMessage());
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <K> K parse(String text, Class<K> type) {
		if (text == null)
			return null;
		if (type == String.class)
			return (K) text;
		if (type == JSONObject.class) {
			try {
				return (K) new JSONObject(text);
			} catch (JSONException e) {
				Log.w(TAG, "answer is not a JSON object: " + e.getMessage());
			}
		}
		// Any other answer type, such as JSONArray or byte[], gives null in this stub, unlike
		// android-query, which converts those types as well.
		return null;
	}

	private static <K> void callHandler(AjaxCallback<K> cb, String url, K answer, AjaxStatus status) {
		Object handler = cb.getHandler();
		if (handler == null || cb.getHandlerMethod() == null)
			return;
		for (Method m : handler.getClass().getMethods()) {
			if (m.getName().equals(cb.getHandlerMethod()) && m.getParameterTypes().length == 3) {
				try {
					m.invoke(handler, url, answer, status);
				} catch (Exception e) {
					throw new RuntimeException("handler " + cb.getHandlerMethod() + " failed", e);
				}
				return;
			}
		}
		Log.w(TAG, "no handler method " + cb.getHandlerMethod() + "(String, Object, AjaxStatus)");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;)
				buf.write(b, 0, n);
			return buf.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Bitmap memGet(String url) {
		synchronized (memCache) {
			return memCache.get(url);
		}
	}

	private static void memPut(String url, Bitmap bm) {
		synchronized (memCache) {
			memCache.put(url, bm);
		}
	}

	private static File cacheDir(Context context) {
		return new File(context.getCacheDir(), "aquery");
	}

	private static String fileName(String url) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			return Integer.toHexString(url.hashCode());
		}
	}
}
