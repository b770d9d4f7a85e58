/*
 * Fetches a text playlist over HTTP and turns each line carrying a RESOLUTION= attribute into a
 * Variant of width, height and bandwidth. parseVariants reads the playlist line by line, taking
 * the bandwidth from parseBandwidth and the size from parseResolution. Both parsers read a value
 * up to the next comma or the end of the line.
 */
package app.debug;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class StreamParser {
	
	public static class Variant {
		public final int width;
		public final int height;
		public final int bandwidth;
		
		public Variant(int width, int height, int bandwidth) {
			this.width = width;
			this.height = height;
			this.bandwidth = bandwidth;
		}
	}

	public static int[] parseResolution(String line) {
		try {
			// Skips the 11-character key: "...,RESOLUTION=1280x720,CODECS=..." yields "1280x720",
			// which is split on 'x' or ':' into {1280, 720}. Any parse failure returns null.
			int dataStart = line.indexOf("RESOLUTION=")+11;
			int dataEnd = line.indexOf(",", dataStart);
			if(dataEnd==-1) {
				dataEnd = line.length();
			}
			
			final String resolution = line.substring(dataStart, dataEnd);
			final String[] wh = resolution.split("[:x]");
			
			return new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static int parseBandwidth(String line) {
		try {
			// Requires ':' or ',' before the key, so a longer attribute name such as
			// AVERAGE-BANDWIDTH= is not taken; both markers are 11 characters.
			// "TAG:BANDWIDTH=800000,RESOLUTION=640x360" gives 800000, and a failure gives 0.
			int dataStart = Math.max(line.indexOf(":BANDWIDTH="), line.indexOf(",BANDWIDTH="))+11;
			int dataEnd = line.indexOf(",", dataStart);
			if(dataEnd==-1) {
				dataEnd = line.length();
			}
			
			final String bandwidth = line.substring(dataStart, dataEnd);
			return Integer.parseInt(bandwidth);
		} catch(Exception e) {
			return 0;
		}
	}
	
	public static List<Variant> parseVariants(String urlString) throws IOException {
		final List<Variant> list = new ArrayList<Variant>();
		if(urlString==null) {
			return list;
		}
		
		final URL url = new URL(urlString);
		
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		
		try {
			urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection.setRequestMethod("GET");
			// Five-second limits on connecting and on each read; exceeding either throws an
			// IOException to the caller.
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);

			reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

			// Holds the last parsed bandwidth, so a RESOLUTION line without its own BANDWIDTH
			// reuses it (0 before any).
			int bandwidth = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				if(line.contains("BANDWIDTH=")) {
					bandwidth = parseBandwidth(line);
				} if(line.contains("RESOLUTION=")) {
					final int[] resolution = parseResolution(line);
					if(resolution!=null) {
						list.add(new Variant(resolution[0], resolution[1], bandwidth));
					}
				}
			}
		} finally {
			// Runs on success and failure alike; an IOException still reaches the caller after the
			// reader and connection are released.
			if(reader!=null) {
				reader.close();
			}
			if(urlConnection!=null) {
				urlConnection.disconnect();
			}
		}
		
		return list;
	}
}
