/*
 * Downloads a URL to a file path on a background thread. The resulting File, or null on any
 * failure, is handed to the listener on the main thread through onPostExecute.
 */
package net.welbevio.ratp.tourisme.helper;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<String, Void, File> {

	public interface OnDownloadDoneListener {
		void OnDownloadDone(File result);
	};
	
	private OnDownloadDoneListener mListener;
	
	public DownloadFileTask(OnDownloadDoneListener listener) {
		mListener = listener;
	}
	
	@Override
	protected File doInBackground(String... params) {

		// params[0] is the URL and params[1] the target path; with fewer than two values it
		// returns null without any network call.
		if (params.length < 2)
			return null;
		
		String strURL = params[0];
		String filePath = params[1];
		
		int BUFFER_SIZE = 4096;
		
		try {
			
			URL url = new URL(strURL);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			
			// always check HTTP response code first
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			InputStream inputStream = null;
			OutputStream outStream = null;
			try {
			// opens input stream from the HTTP connection
			 inputStream = httpConn.getInputStream();
			 // opens an output stream to save into file
			 outStream = new FileOutputStream(filePath);
			 
			 final byte[] buffer = new byte[BUFFER_SIZE];
	            int len;
	            while ((len = inputStream.read(buffer)) != -1) {
	            	// Cancellation is checked once per chunk of up to 4096 bytes, after each read.
	            	// A cancelled task returns null, and the bytes already written stay in the
	            	// file.
	            	if (isCancelled()) {
	            		inputStream.close();
	            		outStream.close();
	            		return null;
	            	}
	                outStream.write(buffer, 0, len);
	            }
	            outStream.close();
	            inputStream.close();
	            httpConn.disconnect();
	             
	            return new File(filePath);
			} finally {
				// These nested finally blocks also run when the copy throws midway, so a failing
				// close on one stream still closes the other and disconnects.
				try {
					if (outStream != null)
						outStream.close();
				} finally {
					try {
						if (inputStream != null)
							inputStream.close();
					} finally {
						httpConn.disconnect();
					}
				}
			}
	            
		} catch (IOException ex) {
			// Any IOException, including a malformed URL or an unwritable path, is printed and
			// becomes a null result.
			ex.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		
		// With a null listener the result is simply dropped.
		if (mListener != null)
			mListener.OnDownloadDone(result);
	}
	
}
