/*
 * Static helpers that start view, send and store intents, and build the images those intents
 * share. TellaFriend copies a bundled asset into private storage and attaches it through
 * PrivateFileProvider's content URI. ShareScreenShot first has TakeScreenShot render a view under
 * a header into a PNG in the cache directory, then shares that PNG by file URI. Each launch adds
 * FLAG_ACTIVITY_NEW_TASK so it works from a non-activity Context. Most launches retry with a web
 * URL or show a notice when no app handles the first intent.
 */
package com.zenlator.QuranAudio.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ShareLib {

	public static void LikeUsFacebook(Context context) {
		
		appInstalledOrNot(context, "com.facebook.android");
		appInstalledOrNot(context, "com.facebook.katana");
		Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
		facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		facebookIntent.setData(
	    Uri.parse("fb://page/YOUR_PAGE_ID"));
		// If no app handles the fb: scheme, startActivity throws ActivityNotFoundException and the
		// same page is opened as a web URL; a failure there reaches the caller.
		try {
			context.startActivity(facebookIntent);
		} catch (ActivityNotFoundException e) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW);
			webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			webIntent.setData(
		    Uri.parse("https://www.facebook.com/examplepublisher"));
			context.startActivity(webIntent);
		}
	    		    
	}
	
	public static void TellaFriend(Context context, String appName) {
		PackageInfo packageinfo = getPackageInfo(context);
		getApplicationInfo(context);
		
		
		// For example, "Quran Audio" becomes "Quran_Audio.jpg", used as the asset name, the
		// private file name and the last segment of the content URI.
		String screenShotName = appName.replace(" ", "_")+".jpg";
		try {
			// A failed copy is only printed; the send intent is still built and started.
			copyAssetToFile(context, screenShotName, screenShotName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	    Intent i = new Intent(Intent.ACTION_SEND);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    i.setType("text/html");
	    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{""});
	    i.putExtra(Intent.EXTRA_SUBJECT, appName+" for Android");
		
		// Built from the static AUTHORITY, so it relies on PrivateFileProvider.onCreate having
		// already run in this process.
		i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://"+PrivateFileProvider.AUTHORITY+"/"+screenShotName));
	    
		String packageName = "<p><a href='https://play.google.com/store/apps/details?id="+packageinfo.packageName+"'>"+appName+"</a> for Android</p>";
		String logo = "<p><a href='https://play.google.com/store/apps/details?id="+packageinfo.packageName+"'>"
				+ "<img src='http://examplepublisher.example/sites/default/files/"
				+ packageinfo.packageName+".jpg'></a></p>";
		String msg = "<p>Check out this application on the Google Play Store</p>";
		
		
		i.putExtra(Intent.EXTRA_TEXT   , 
				Html.fromHtml(msg+packageName+logo));
	    try {
	        // The chooser intent is the one actually started, so it needs its own NEW_TASK flag as
	        // well.
	        context.startActivity(Intent.createChooser(i, "Send mail...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	    } catch (android.content.ActivityNotFoundException ex) {
	        Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	    }
	}
	
	public static void ZenlatorApps(Context context) {

	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setData(
	    Uri.parse("market://search?q=pub:ExamplePublisher"));
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try{
		    context.startActivity(i);
	    }
	    catch(ActivityNotFoundException e)
	    {
	    	// The same intent is retargeted to the web store page, keeping its NEW_TASK flag.
	    	i.setData(
	    	    Uri.parse("https://play.google.com/store/apps/developer?id=ExamplePublisher"));
	    	context.startActivity(i);
	    }
	}
	
	/**
	 * Returns null when the package manager does not know this app's package name.
	 */
	public static PackageInfo getPackageInfo(Context context){
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(
			       context.getPackageName(), 0);
		    } catch (PackageManager.NameNotFoundException e) {  
		       e.printStackTrace();
		    }
		return info;
	}
	
	
	public static ApplicationInfo getApplicationInfo(Context context){

		
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(
			       context.getPackageName(), 0);
		    } catch (PackageManager.NameNotFoundException e) {  
		       e.printStackTrace();
		    }
		return info;
	}
	
	/**
	 * Copies a bundled asset into the app's private files directory under filename, replacing any
	 * file there.
	 */
	public static void copyAssetToFile(Context context, String assetName, String filename)
	        throws IOException {

	    File file = new File(filename);
	    if (file.exists()){
	    	return; //Already Copied
	    }

	    AssetManager am = context.getAssets();

	    try {
	        am.list("");
	    } catch (IOException e) {
	        Log.e("tag", e.getMessage()+" "+assetName);
	    }
	    // Errors opening or copying are logged under the tag "tag" and not rethrown, so callers do
	    // not see them.
	    try {
	        InputStream is = am.open(assetName);
	        OutputStream os = context.openFileOutput(filename, Context.MODE_PRIVATE);

	        copyFile(is, os);

	        is.close();
	        os.flush();
	        os.close();
	    } catch (Exception e) {
	        Log.e("tag", e.getMessage());
	    }

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here.
	 */
	public static void copyFile(InputStream is, OutputStream os)
	        throws IOException {
	    byte[] buffer = new byte[1024];
	    int length = 0;

	    while ((length = is.read(buffer)) != -1) {
	        os.write(buffer, 0, length);
	    }
	}
	
	
	
	
	/**
	 * Returns true only if the package manager resolves the package named by url; a
	 * NameNotFoundException yields false.
	 */
	public static boolean appInstalledOrNot(Context context, String url) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(url,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	
	public static void ShareScreenShot(Context context, String shortappname, String appname, View screen, String color) {
		PackageInfo packageinfo = getPackageInfo(context);
		TakeScreenShot(context, screen,color);
	    // Same cache path that TakeScreenShot writes; the boolean result of TakeScreenShot is not
	    // checked.
	    File file = new File(context.getCacheDir(), "ScreenShot.png");
	      // Makes the file readable by every app, since a receiver opens a file URI by path and
	      // has no grant for it.
	      file.setReadable(true, false);
	      Uri uri = Uri.fromFile(file);
	      
	      String s = "<p>";
	      String txt1 = "Shared using " + shortappname + " for Android.";
	      txt1 = s + txt1 + "</p>";
	      s = "<p>";
	      String txt3 = "<a href='https://play.google.com/store/apps/details?id="+packageinfo.packageName+"'>Urdu News</a> availalbe free from Google Play Store.";
	      txt3 = s + txt3 + "</p>";
	      Spanned spanned = Html.fromHtml(txt1 + txt3);
	      Intent intent = new Intent(Intent.ACTION_SEND);
	      intent.setType("image/*");
	      intent.putExtra(Intent.EXTRA_SUBJECT, appname + " - " + shortappname);
	      intent.putExtra(Intent.EXTRA_TEXT, spanned);
	      intent.putExtra(Intent.EXTRA_STREAM, uri); 
	    try {
	    	// When no app accepts the send intent, nothing happens.
	    	context.startActivity(intent);
	    } catch (ActivityNotFoundException ae) {
	    }

	}
	
	
		/**
		 * Take ScreenShot for Share - Used for Share Screen Shot button
		 * @param screen view
		 * @param color code (default: #B3CD4A)
		 * @return true if success. false if operation fails
		 */
		@SuppressWarnings({"deprecation", "resource" })
		public static boolean TakeScreenShot(Context context, View screen, String color) {
			PackageInfo packageinfo = getPackageInfo(context);
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			// When no header_img drawable exists, getDrawable returns 0 and decodeResource returns
			// null, which selects the drawn header below.
			Bitmap header =  BitmapFactory.decodeResource(context.getResources(),getDrawable(context,"header_img"));
			// Default header height when no image is found; it leaves room for the 80-pixel icon
			// placed at (10,10).
			int headerheight = 100;
			// System display metrics are used, so the gradients span the screen width, which may
			// differ from the view's width.
			final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			if (color == null) color = "#B3CD4A";
			if (header != null) 
					headerheight = header.getHeight();
	
	      // The drawing cache must be enabled before getDrawingCache returns the view's current
	      // rendering.
	      screen.setDrawingCacheEnabled(true);
	      Bitmap content = screen.getDrawingCache(true);
	
	      // The output is the view with a header above it; for example, a 1080x1600 view and a
	      // 100-pixel header give a 1080x1700 bitmap. RGB_565 has no alpha, so the canvas is
	      // filled with white first.
	      Bitmap bitmap = Bitmap
	          .createBitmap(content.getWidth(), content.getHeight() + headerheight,
	              Bitmap.Config.RGB_565);
	      Canvas canvas = new Canvas(bitmap);
	      canvas.drawColor(Color.WHITE);
	
	
	
	      if (header != null)
	    	  canvas.drawBitmap(header, 0, 0, null);
	      else {
	    	  
	    	  Paint paint = new Paint();
	    	    // A horizontal gradient from the given color at the left to white at the screen's
	    	    // right edge; drawPaint fills the whole canvas, and the view's image later covers
	    	    // everything below the header.
	    	    LinearGradient gradient = new LinearGradient(0, 0, dm.widthPixels, 0, Color.parseColor(color),
	    	            Color.WHITE, Shader.TileMode.REPEAT);
	    	    paint.setShader(gradient);
	    	    canvas.drawPaint(paint);
	    	    
	    	Drawable mIcon = null;
			try {
				mIcon = context.getPackageManager().getApplicationIcon(packageinfo.packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	    	if (mIcon != null) {
	    		
	    	    int mWidth = 80;  
	    	    int mHeight = 80;  
	    		Bitmap bitmapIcon = ((BitmapDrawable)mIcon).getBitmap();
	    		bitmapIcon = Bitmap.createScaledBitmap(bitmapIcon, mWidth, mHeight, true);
	    		
	    		canvas.drawBitmap(bitmapIcon, 10, 10, null);
	    
	    	}
	    	  paint = new Paint();
	    	  paint.setColor(Color.BLACK);
	    	  paint.setTextSize(40);
	    	  paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    	  // Text starts at x=100, to the right of the 80-pixel icon drawn at x=10.
	    	  canvas.drawText("Urdu News", 100, 45, paint);
	    	  paint.setTextSize(24);
	    	  canvas.drawText("For Android by ExamplePublisher", 100, 75, paint);
	    	  
	    	  
	      }
	      
	      canvas.drawBitmap(content, 0, headerheight, null);
	      
	      Paint gradpaint = new Paint();
	      gradpaint.setColor(Color.WHITE);
	      // A vertical gradient from transparent at y=0 to the color at y=10, repeating every 10
	      // pixels. It fills only the last 5 rows: with a 1700-pixel height, rows 1695 to 1699
	      // fall at 0.5 to 0.9 of the cycle, so the strip goes from half to nearly full color.
	      Shader shader = new LinearGradient(dm.widthPixels, 0, dm.widthPixels,10, 0x00000000,
	              Color.parseColor(color), Shader.TileMode.REPEAT);
	      gradpaint.setShader(shader);
	      canvas.drawRect(0, content.getHeight() + headerheight-5, dm.widthPixels, content.getHeight() + headerheight, gradpaint);
	      
	      
	      // PNG is lossless and ignores the quality value.
	      bitmap.compress(Bitmap.CompressFormat.PNG, 50, outstr);
	
	      File file = new File(context.getCacheDir(), "ScreenShot.png");
		  // An existing file is deleted before the new bytes are written.
		  if (file.exists()) file.delete();
	
	      InputStream in = null;
	      try {
	        
	        in = new ByteArrayInputStream(outstr.toByteArray());
	        
	        OutputStream out = new FileOutputStream(file);
	
	        byte[] buffer = new byte[1024];
	        int len;
	        try {
	          try {
	            // Copies the PNG bytes from memory into the cache file; any failure while writing
	            // or closing returns false.
	            while ((len = in.read(buffer)) != -1) {
	              out.write(buffer, 0, len);
	            }
	            out.flush();
	          } finally {
	            out.close();
	          }
	        } catch (Exception e) {
	          e.printStackTrace();
	          return false;
	        }
	      } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return false;
	      } finally {
	        try {
	          in.close();
	        } catch (IOException e) {
	          e.printStackTrace();
	          return false;
	        }
	      }
	    return true;
	  }

		/**
		 * Looks up a drawable's resource id by name in this package; 0 means no drawable has that
		 * name or the lookup failed.
		 */
		public static int getDrawable(Context context,String name)
		{
		  try{
		     Resources res = context.getResources();
		     int resID = res.getIdentifier(name , "drawable", context.getPackageName());


		     if(resID != 0)
		     {   
		         return resID;
		     }
		     else
		     {
		         return 0;
		     }
		  }
		  catch(Exception ex)
		  {
		   ex.printStackTrace();
		  }

		  return 0;

		}
	
}
