/*
 * Static helpers for file paths, build and device identity, locale formats, file input and output,
 * downloads, AES and HMAC-SHA1, and network state; most of them fetch the current Context through
 * PiratesActivity.getContext(). The search box, date picker, keyboard, browser, dialer, email,
 * crash log and screen methods pass their arguments straight to PiratesActivity statics. The class
 * keeps no state of its own apart from the HMAC algorithm name. Most failures are caught and
 * reported through the return value: false, null or an empty string.
 */
package com.zalroria.pirates;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AndroidHelper {
	private static final String        HMAC_SHA1_ALGORITHM     = "HmacSHA1";

	/**
	 * Returns the absolute path of the app's internal cache directory, which is the same directory
	 * that trimCache empties.
	 */
	public static String getCacheDir()
	{
		Context context = PiratesActivity.getContext();
		File cacheFile = context.getCacheDir();
		String cacheDir = cacheFile.getAbsolutePath();
		return cacheDir;
	}

	public static String getVersionName()
	{
		return BuildConfig.VERSION_NAME;
	}

	public static String getBuildName()
	{
		Context context = PiratesActivity.getContext();
		String packageName = context.getPackageName();
		PackageInfo pInfo = null;

		try {
			pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Gives the package versionCode as a decimal string, for example 42 becomes "42". If the
		// package lookup fails, it returns "" instead.
		return (pInfo != null) ? Integer.toString(pInfo.versionCode) : "";
	}

	public static String getFacebookAppId()
	{
		return PiratesActivity.getFacebookAppId();
	}

	public static String getUniqueId()
	{
		Context context = PiratesActivity.getContext();

		// Reads the ANDROID_ID value from secure settings through the context's content resolver.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getExternalFilesDir()
	{
		File cacheFile = PiratesActivity.getContext().getExternalFilesDir(null);
		String externalFilesDir = cacheFile.getAbsolutePath();
		return externalFilesDir;
	}

	public static String getExpansionFileName()
	{
		Context context = PiratesActivity.getContext();
		String filePath = Helpers.getSaveFilePath(context);
		String fileName = Helpers.getExpansionAPKFileName(context, true, ObbFileInfo.version);
		// Joins the downloader's save folder and the main expansion file name for
		// ObbFileInfo.version with "/".
		return filePath + "/" + fileName;
	}

	/**
	 * Creates or overwrites the file with the whole array. Returns true only if the open, write
	 * and close all finish without an IOException.
	 */
	public static boolean writeData(String filename, byte[] data)
	{
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			fos.write(data);
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fills the caller's buffer with one read call, so the caller decides how many bytes are
	 * wanted through the array's size. Returns false if the file is missing or the read fails.
	 */
	public static boolean readData(String filename, byte[] data)
	{
		try {
			FileInputStream fis = new FileInputStream(filename);
			fis.read(data);
			fis.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * With allowOverwrite false, an existing file is kept and nothing is downloaded. With true,
	 * the file is deleted first so the download below runs. IO errors are only printed.
	 */
	public static void cacheURL(String url, String filename, boolean allowOverwrite)
	{
		File file = new File(filename);
		
		if (allowOverwrite && file.exists())
		{
			file.delete();
		}
		
		if (!file.exists())
		{
			try {
				// download into a temp file first, then move it into place
				File tempFile = File.createTempFile("temp_", "tmp");
				
				FileOutputStream fos = new FileOutputStream(tempFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				
				URL fileLocation = new URL(url);
				
				byte[] tb = new byte[4096];
				InputStream inStream = fileLocation.openStream();
				int bytesRead = 0;
				// Copies the stream in 4096-byte chunks until read returns no more bytes.
				while ((bytesRead = inStream.read(tb)) > 0)
				{
					bos.write(tb, 0, bytesRead); 
				}
				inStream.close();
				bos.close();
				fos.close();
				
				// The finished temp file is moved onto the target name, so the target path is used
				// only after the whole body has been written.
				tempFile.renameTo(file);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Clears the current context's cache folder and prints any exception instead of passing it on.
	 */
	public static void clearCacheFolder()
	{
		try {
			trimCache( PiratesActivity.getContext() );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Empties the cache directory but keeps the directory itself, because deleteDir is called with
	 * deleteThisDir false. Any exception is ignored.
	 */
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir, false);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Deletes a tree depth first and returns false as soon as any entry fails to delete, which
	 * leaves the entries after it in place. A plain file given here is deleted only when
	 * deleteThisDir is true.
	 */
	public static boolean deleteDir(File dir, boolean deleteThisDir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				// Children are passed true so that each subfolder is removed together with
				// everything inside it.
				boolean success = deleteDir(new File(dir, children[i]), true);
				if (!success) {
					return false;
				}
			}
		}
		boolean success = true;
		if (deleteThisDir) {
			success = dir.delete();
		}
		return success;
	}

	/**
	 * This method and the UI, keyboard and launch methods below forward their arguments unchanged
	 * to PiratesActivity.
	 */
	public static void setSearchBoxHidden(boolean hidden)
	{
		PiratesActivity.setSearchBoxHidden(hidden);
	}

	public static void setSearchBoxPosition(int x, int y, int w, int h)
	{
		PiratesActivity.setSearchBoxPosition(x, y, w, h);
	}

	public static void setSearchBoxText(byte[] textBytes)
	{
		Charset UTF8_CHARSET = Charset.forName("UTF-8");
		// Text arrives as raw bytes and is decoded as UTF-8 before it is handed on.
		String text = new String(textBytes, UTF8_CHARSET);
		PiratesActivity.setSearchBoxText(text);
	}

	public static void setSearchBoxManualReturn()
	{
		PiratesActivity.setSearchBoxManualReturn();
	}

	public static void setSearchBoxMaxLength(int maxLength)
	{
		PiratesActivity.setSearchBoxMaxLength(maxLength);
	}

	public static void setDatePickerHidden(boolean hidden)
	{
		PiratesActivity.setDatePickerHidden(hidden);
	}

	public static void setDatePickerPosition(int x, int y, int w, int h)
	{
		PiratesActivity.setDatePickerPosition(x, y, w, h);
	}

	public static void setDatePickerDate(int day, int month, int year)
	{
		PiratesActivity.setDatePickerDate(day, month, year);
	}

	public static void showKeyboard()
	{
		PiratesActivity.showKeyboard();
	}

	public static void hideKeyboard()
	{
		PiratesActivity.hideKeyboard();
	}

	public static void launchBrowser(String data)
	{
		PiratesActivity.launchBrowser(data);
	}

	public static void launchAppPage()
	{
		PiratesActivity.launchAppPage();
	}

	public static void dialNumber(String data)
	{
		PiratesActivity.dialNumber(data);
	}

	public static void composeEmail(String mailTo, String subject, String body)
	{
		PiratesActivity.composeEmail(mailTo, subject, body);
	}

	public static void exitApplication()
	{
		// The cast requires the stored context to be the PiratesActivity instance itself.
		PiratesActivity activity = (PiratesActivity)PiratesActivity.getContext();
		activity.exitApplication();
	}

	/**
	 * Encrypts the default-charset bytes of the string with AES/ECB and PKCS5 padding. It returns
	 * null if anything throws, for example when the algorithm is unavailable.
	 */
	public static byte[] aesEncryptWithKey(String toEncrypt, String key)
	{
		byte[] encrypted = null;

		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");

			// key is zero-padded to 16 bytes
			byte[] bkey = new byte[16];

			System.arraycopy(key.getBytes(), 0, bkey, 0, key.length());

			SecretKeySpec secretKey = new SecretKeySpec(bkey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			encrypted = cipher.doFinal(toEncrypt.getBytes());
		} catch (Exception e)
		{
		}

		return encrypted;
	}

	/**
	 * Decrypts AES/ECB with the same 16-byte key layout as aesEncryptWithKey. It returns null if
	 * decryption fails.
	 */
	public static String aesDecryptWithKey(byte[] toDecrypt, String key, boolean decodePaddingBytes)
	{
		String decrypted = null;
		try
		{
			Cipher cipher;

			// When this is true, PKCS7 padding is checked and stripped. When it is false, every
			// decrypted byte is kept, padding included, and the input must be a whole number of
			// 16-byte blocks.
			if (decodePaddingBytes)
			{
				cipher = Cipher.getInstance("AES/ECB/PKCS7PADDING");
			}
			else
			{
				cipher = Cipher.getInstance("AES/ECB/NoPadding");
			}

			byte[] bkey = new byte[16];
			System.arraycopy(key.getBytes(), 0, bkey, 0, key.length());

			SecretKeySpec secretKey = new SecretKeySpec(bkey, "AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] byteData = cipher.doFinal(toDecrypt);
			// The plaintext bytes are turned into a String using the platform default charset.
			decrypted = new String(byteData);
		} catch (NoSuchPaddingException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException | IllegalBlockSizeException e)
		{
		} catch (Exception e)
		{
			// Only exceptions outside the listed crypto ones reach this log line; the crypto
			// failures return null silently.
			Log.d("Error!", "Error!");
			decrypted = null;
		}

		return decrypted;
	}

	/**
	 * True only when an active network exists and it reports both available and connected.
	 */
	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) PiratesActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		return ni != null && ni.isAvailable() && ni.isConnected();
	}

	public static boolean isWifi() {
		boolean isWifi = true;

		ConnectivityManager cm = (ConnectivityManager) PiratesActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni == null || (!ni.isAvailable() || !ni.isConnected()))
		{
			isWifi = false;
		}
		else
		{
			// A connected network counts as Wi-Fi only if its type is TYPE_WIFI. Mobile or other
			// types give false.
			isWifi = ni.getType() == ConnectivityManager.TYPE_WIFI;
		}

		return isWifi;
	}

	/**
	 * Computes HMAC-SHA1 over the default-charset bytes of data and returns the raw 20-byte
	 * result. Any failure is wrapped in a SignatureException that carries the cause's message.
	 */
	public static byte[] sha1SignString(String data, byte[] key) throws SignatureException
	{
		try {
			SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);

			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(signingKey);

			byte[] rawHmac = mac.doFinal(data.getBytes());

			return rawHmac;
		} catch (Exception e) {
			throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
		}
	}

	public static String getPushNotificationToken()
	{
		return PiratesActivity.getPushNotificationToken();
	}

	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	public static String getDecimalSeparator()
	{
		// Uses the default locale's number format, so the US English locale gives "." here and ","
		// from getThousandsSeparator.
		DecimalFormat format = (DecimalFormat)NumberFormat.getInstance();
		DecimalFormatSymbols sym = format.getDecimalFormatSymbols();

		return Character.toString(sym.getDecimalSeparator());
	}

	public static String getThousandsSeparator()
	{
		DecimalFormat format = (DecimalFormat)NumberFormat.getInstance();
		DecimalFormatSymbols sym = format.getDecimalFormatSymbols();

		return Character.toString(sym.getGroupingSeparator());

	}

	public static String getCountryCode()
	{
		Locale locale = Locale.getDefault();

		// Returns the default locale's country code, such as "US", or "" when the locale has no
		// country.
		return locale.getCountry();
	}

	public static String getCountryDisplay()
	{
		Locale locale = Locale.getDefault();
		return locale.getDisplayCountry();
	}

	public static void crashLog(String message)
	{
		PiratesActivity.crashLog(message);
	}

	public static void setKeepScreenOn(boolean keepOn)
	{
		PiratesActivity.setKeepScreenOn(keepOn);
	}

}
