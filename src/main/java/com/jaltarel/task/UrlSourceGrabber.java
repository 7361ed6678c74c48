/*
 * Background task that fetches one URL with an HTTP GET and returns the response body as a single
 * string. doInBackground checks that exactly one URL was passed, re-creates the client, request
 * and buffer through init, then calls grabSource, which reads the body line by line into the
 * shared buffer. Any protocol, URI or I/O failure is logged and yields an empty string, and the
 * reader is closed after each fetch attempt.
 */
package com.jaltarel.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSourceGrabber extends AsyncTask<String, Void, String>{

		private HttpGet mRequest;
		private HttpClient mClient;
		private BufferedReader mReader;
		private StringBuffer mBuffer;
		private String mNewLine;
		
		private static final String LOG_TAG = "UrlSourceGrabber";
		
		public UrlSourceGrabber() {
			init();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			// Returned unchanged when the argument count is wrong or grabSource throws.
			String uriSource = "";
			
			if (params.length != 1) {
				Log.i(LOG_TAG, "Class can grab image count form only one url each execution!");
			} else {
				init();
				try {
					uriSource = grabSource(params[0]);
				} catch (ClientProtocolException e) {
					Log.i(LOG_TAG, "ClientProtocolException in doInBackground(String... params)");
					e.printStackTrace();
				} catch (URISyntaxException e) {
					Log.i(LOG_TAG, "URISyntaxException in doInBackground(String... params)");
					e.printStackTrace();
				} catch (IOException e) {
					Log.i(LOG_TAG, "IOException in doInBackground(String... params)");
					e.printStackTrace();
				}
				finally {
					Log.i(LOG_TAG, "Closing reader.");
					closeReader();
				}
			}
			
			return uriSource;
		}
		
		private void init() {
			mRequest = new HttpGet();
			mClient = new DefaultHttpClient();
			mReader = null;
			mBuffer = new StringBuffer(2000);
			mNewLine = System.getProperty("line.separator");
		}
		
		public String grabSource(String url) throws ClientProtocolException, IOException, URISyntaxException {
			// Clears text left from an earlier call, because the buffer is reused across calls.
			mBuffer.setLength(0);
			int counter=1;
			
			try{
				mRequest.setURI(new URI(url));
			    HttpResponse response = mClient.execute(mRequest);
			 
			    mReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			    String strLine = null; 
			    
				while((strLine = mReader.readLine()) != null)
				{ 
					// readLine strips line terminators, so every line, including the last, is
					// re-terminated with the platform separator: a body of "a" and "b" becomes
					// "a\nb\n" where that separator is \n.
					mBuffer.append(strLine).append(mNewLine);
					counter++;
				}
			}
			finally {
				closeReader();	
			}
			Log.i(LOG_TAG, "Readed " + String.valueOf(counter) + " lines from " + url);
			return mBuffer.toString();
		} 
		
		public void closeReader() {
			if (mReader != null)
				try {
					mReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

	
}
