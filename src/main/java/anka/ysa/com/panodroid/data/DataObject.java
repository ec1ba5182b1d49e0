/*
 * Holds one panorama point from the server JSON, with its bearing and distance from the current
 * point.
 */
package anka.ysa.com.panodroid.data;

import org.json.JSONObject;

public class DataObject {

	public double dist, lat, lon;
	public float heading, azimuth;
	public String gid, label, img, dirname, parent;
	public int frame;
	public JSONObject json;
	public float heversine;
	public boolean isValid = false;
}
