/*
 * Turns coordinates into an address, and address text into coordinates, by requesting a web
 * geocoding service and parsing its JSON reply; it also gets the device position from Android's
 * location providers. LocationAddress and LocationLatLng build the request URL, fetch it through
 * ParserJson, have the one static CGeocoderList parse the reply into CGeocoder entries, and read
 * entry 0 back as a CAddress or CLatLng. Location registers a listener that, on its first fix,
 * unregisters itself, reverse-geocodes the fix and sends "lat,lng,address" to native code through
 * Utils. Both lookups and the listener share that static list, which each parse clears and
 * refills.
 */
package com.android.libplugins;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoLocation {
	static final String LOG_TAG = "GeoLocation";
	
	/**
	 * Kinds of address component. address_components.GetGeoValue picks one from a component's type
	 * strings, and CGeocoder.GetAddress uses it to choose the CAddress field to fill; GEO_NONE
	 * means no known type matched.
	 */
	static final int GEO_NONE = 0;
	static final int GEO_STREET_NUMBER = 1;
	static final int GEO_ROUTE = 2;
	static final int GEO_SUBLOCALITY = 3;
	static final int GEO_PREMISE = 4;
	static final int GEO_LOCALITY = 5;
	static final int GEO_ADMINISTRATIVE_AREA_LEVEL_2 = 6;
	static final int GEO_ADMINISTRATIVE_AREA_LEVEL_1 = 7;
	static final int GEO_COUNTRY = 8;
	static final int GEO_POSTAL_CODE = 9;
	
	/**
	 * The geocoding service that the four lookups ask.
	 */
	public static String sGeocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json";

	/**
	 * One parse buffer shared by every lookup. Each parse clears and refills it, so it only ever
	 * holds the reply of the most recent parse.
	 */
	private static CGeocoderList mCGeocoderList = new CGeocoderList();
	/**
	 * Kept so that Free, or the listener itself, can unregister the listener later.
	 */
	private static LocationManager mlocationManager;
	private static LocationListener mlocationListener;
	
	/**
	 * Unregisters the listener from all providers it was registered with. Does nothing before the
	 * first Location call has set both fields.
	 */
	public static void Free() {
		if (mlocationManager != null && mlocationListener != null) {
			mlocationManager.removeUpdates(mlocationListener);
		}
	}
	
	/**
	 * Reverse-geocodes lat, lng and returns the first result as a CAddress. It returns null when
	 * there is no helper activity, when the reply is missing or not OK, or on any error. On an
	 * empty list, get(0) throws, and the catch below turns that into null. With bLanguage set, the
	 * device locale's language code, such as en, is added to the request.
	 */
	public static CAddress LocationAddress(final double lat, final double lng, final boolean bLanguage)
    {
    	if (Utils.mHelperListener == null) {
    		return null;
    	}
    	
    	CAddress retValue = null;
        try {
        	JSONObject json_data = null;
        	if (true == bLanguage) {
        		json_data = ParserJson.getJSONfromURL(sGeocodeUrl + "?latlng="+lat+","+lng+"&language=" + Utils.mHelperListener.getResources().getConfiguration().locale.getLanguage() + "&sensor=true");
        	}
        	else {
        		json_data = ParserJson.getJSONfromURL(sGeocodeUrl + "?latlng="+lat+","+lng+"&sensor=true");
        	}
        	
        	mCGeocoderList.JsonObjectParser(json_data);
        	retValue = mCGeocoderList.GetAddress(0);
        	if (retValue != null) {
        		Log.d(LOG_TAG, "LacationAddress:" + retValue.sAddress);
        	}
        	
        } catch(Exception e) {
        	e.printStackTrace();

        }
        return retValue;
    }
	
    /**
     * Forward-geocodes free text and returns the first result's coordinates. The text is
     * URL-encoded as UTF-8, so Main St 1 is sent as Main+St+1. The result starts as a CLatLng at
     * 0.0, 0.0, so a failed or empty lookup returns that object rather than null; only a missing
     * helper activity gives null.
     */
    public static CLatLng LocationLatLng(String location, final boolean bLanguage) { 
    	if (Utils.mHelperListener == null) {
    		return null;
    	}
    	
    	CLatLng retValue = new CLatLng();
        try {
        	JSONObject json_data = null;
        	String address = URLEncoder.encode(location, "UTF-8");
        	if (true == bLanguage) {
        		json_data = ParserJson.getJSONfromURL(sGeocodeUrl + "?address="+address+"&language=" + Utils.mHelperListener.getResources().getConfiguration().locale.getLanguage() + "&sensor=true");
        	}
        	else {
        		json_data = ParserJson.getJSONfromURL(sGeocodeUrl + "?address="+address+"&sensor=true");
        	}
        	
        	mCGeocoderList.JsonObjectParser(json_data);
        	retValue = mCGeocoderList.GetLatLng(0);
        	if (retValue != null) {
        		Log.d(LOG_TAG, "LacationLatLng:" + retValue.lat + ":" + retValue.lng);
        	}
        } catch(Exception e) {
        	e.printStackTrace();

        }
        
        Log.d(LOG_TAG, location);
        return retValue;
    }
    
    
    /**
     * Starts a one-shot position request. Any earlier listener is removed, then the new one is
     * registered with whichever of GPS and network are enabled, for updates at least 1000 ms and
     * 10 m apart. If neither provider is enabled, nothing is registered and nothing is reported.
     */
    public static void Location(final boolean bLanguage)
    {
    	if (Utils.mHelperListener == null) {
    		return;
    	}
    	// A listener from an earlier call that has had no fix yet is removed first.
    	Free();
    	// Get the location manager
    	mlocationManager = (LocationManager) Utils.mHelperListener.getSystemService(Context.LOCATION_SERVICE);
    	boolean isGPSEnabled = mlocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	boolean isNetworkEnabled = mlocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    	Log.d(LOG_TAG, "isGPSEnabled=" + isGPSEnabled);
        Log.d(LOG_TAG, "isNetworkEnabled=" + isNetworkEnabled);
        
    	// Define a listener that responds to location updates
    	mlocationListener = new LocationListener() {
            // Runs on a fix from either provider. The listener unregisters itself before the slow
            // reverse lookup, so later fixes don't start more lookups. For latitude 48.1 and
            // longitude 11.5 with no address found, the message is "48.1,11.5,". The address
            // follows the second comma and may itself contain commas.
            public void onLocationChanged(Location location) {
              // Called when a new location is found.
            	double longitude = location.getLongitude();
            	double latitude = location.getLatitude();
            	
            	Log.d(LOG_TAG, "latitude: " + latitude+", longitude: "+longitude);
            	
            	// Remove the listener you previously added
            	mlocationManager.removeUpdates(mlocationListener);
            	
            	CAddress res = GeoLocation.LocationAddress(latitude, longitude, bLanguage);
            	
            	String strResponse = String.valueOf(latitude) + "," + String.valueOf(longitude) + "," + (res != null ? res.sAddress : "");
            	Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_LOCATION, Utils.PLUGINS_STATE_UPDATE, strResponse);
        	}
            
            public void onStatusChanged(String provider, int status, Bundle extras) {
            	Log.d(LOG_TAG, "onStatusChanged");
            }

            public void onProviderEnabled(String provider) {
            	Log.d(LOG_TAG, "onProviderEnabled");
            }

            public void onProviderDisabled(String provider) {
            	Log.d(LOG_TAG, "onProviderDisabled");
            }
        };

        // Register the listener with the Location Manager to receive location
        // updates
        if (isGPSEnabled) {
        	mlocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, mlocationListener);
        }
        if (isNetworkEnabled) {
        	mlocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, mlocationListener);
        }
        // The last known GPS fix is only logged and is not sent to native code.
        if (isGPSEnabled) {
	        Location lastKnownLocation = mlocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        if (lastKnownLocation != null) {
		        double longitude = lastKnownLocation.getLongitude();
		       
		        Log.d(LOG_TAG, "lastKnownLocation latitude: " + lastKnownLocation.getLatitude()+", longitude: "+longitude);
	        }
        }
    }
	
	// Parses a geocoding response: "status", then "results"[] each with
	// "address_components"[] (long_name, short_name, types[]),
	// "formatted_address" and "geometry"."location" (lat, lng).
	public static class CGeocoderList {
	    private ArrayList<CGeocoder> mCGeocoder = new ArrayList<CGeocoder>();

	    /**
	     * Clears the list first, so a null reply, a status other than OK, or a parse error leaves
	     * no entries from an earlier call. Each result needs all the keys listed above. getString
	     * and getJSONObject throw on a missing key, and the catch then ends the loop, keeping only
	     * the results already added.
	     */
	    public void JsonObjectParser(JSONObject json_data) {
	    	if (mCGeocoder == null) {
	    		return;
	    	}
	    	mCGeocoder.clear();
	    	
	    	if (json_data == null) {
	    		return;
	    	}
	    	
	    	try {
	    		String strStatus = json_data.getString("status");
	    		if (false == strStatus.equalsIgnoreCase("OK")) {
	    			return;
	    		}
	    		
	    		JSONArray results = json_data.getJSONArray("results");
		        for (int i = 0; i < results.length(); i++) {
		        	CGeocoder retValue = new CGeocoder();
		            JSONObject indexObject = results.getJSONObject(i);
		            
		            JSONArray address_components = indexObject.getJSONArray("address_components");
		            retValue.formatted_address = indexObject.getString("formatted_address");
		            
		            //address_components
		            for (int j = 0; j < address_components.length(); j++) {
		            	address_components jAddressComponents = new address_components();
		                JSONObject addressComponentsJSONObject = address_components.getJSONObject(j);
		                jAddressComponents.long_name = addressComponentsJSONObject.getString("long_name");
		                jAddressComponents.short_name = addressComponentsJSONObject.getString("short_name");
		                
		                JSONArray types = addressComponentsJSONObject.getJSONArray("types");
		                for (int k = 0; k < types.length(); k++) {
		                	jAddressComponents.types.add(types.getString(k));
		                }
		                retValue.maddress_components.add(jAddressComponents);
		            }
		            //geometry
		            JSONObject geometry = indexObject.getJSONObject("geometry");
		            JSONObject location = geometry.getJSONObject("location");
		            retValue.lat = location.getDouble("lat");
		            retValue.lng = location.getDouble("lng");
		            
		            mCGeocoder.add(retValue);
		        }
		        
	    	}
	    	catch(Exception e) {
	        	e.printStackTrace();
	        }
	    	
	    	Log.d(LOG_TAG, "mCGeocoder:" + mCGeocoder.size());
	    }
	    
	    /**
	     * ArrayList.get throws IndexOutOfBoundsException for an index past the end, including
	     * index 0 on an empty list; the callers catch it.
	     */
	    public CAddress GetAddress(int index) {
	    	CGeocoder geocoder = mCGeocoder.get(index);
	    	if (geocoder == null) {
	    		return null;
	    	}
	    	return	geocoder.GetAddress();
	    }
	    
	    public CLatLng GetLatLng(int index) {
	    	CGeocoder geocoder = mCGeocoder.get(index);
	    	if (geocoder == null) {
	    		return null;
	    	}
	    	return	geocoder.GetLatLng();
	    }
	}
	
	public static class address_components {
		public String long_name = "";
		public String short_name = "";
		public ArrayList<String> types = new ArrayList<String>();
		
		/**
		 * Maps the component's type strings to a GEO_ constant. Types are scanned in order, and a
		 * later match overwrites an earlier one. So [locality, political] gives GEO_LOCALITY,
		 * while [country, postal_code] gives GEO_POSTAL_CODE. With no known type the result stays
		 * GEO_NONE, and GetAddress skips the component.
		 */
		public int GetGeoValue() {
			int retValue = GeoLocation.GEO_NONE;
			
			if (TextUtils.isEmpty(long_name) == false || long_name.equals(null) == false || long_name.length() > 0 || long_name != "") {
				for(int i=0; i<types.size(); i++) {
	    			String strType = types.get(i);
	    			
	    			if (strType.equalsIgnoreCase("street_number") == true) {
	    				retValue = GeoLocation.GEO_STREET_NUMBER;
	    			}
	    			else if (strType.equalsIgnoreCase("route") == true) {
	    				retValue = GeoLocation.GEO_ROUTE;
	    			}
	    			else if (strType.equalsIgnoreCase("sublocality") == true) {
	    				retValue = GeoLocation.GEO_SUBLOCALITY;
	    			}
	    			else if (strType.equalsIgnoreCase("premise") == true) {
	    				retValue = GeoLocation.GEO_PREMISE;
	    			}
	    			else if (strType.equalsIgnoreCase("locality") == true) {
	    				retValue = GeoLocation.GEO_LOCALITY;
	    			}
	    			else if (strType.equalsIgnoreCase("administrative_area_level_2") == true) {
	    				retValue = GeoLocation.GEO_ADMINISTRATIVE_AREA_LEVEL_2;
	    			}
	    			else if (strType.equalsIgnoreCase("administrative_area_level_1") == true) {
	    				retValue = GeoLocation.GEO_ADMINISTRATIVE_AREA_LEVEL_1;
	    			}
	    			else if (strType.equalsIgnoreCase("country") == true) {
	    				retValue = GeoLocation.GEO_COUNTRY;
	    			}
	    			else if (strType.equalsIgnoreCase("postal_code") == true) {
	    				retValue = GeoLocation.GEO_POSTAL_CODE;
	    			}
	    		}
			}

			return retValue;
		}
	}
	
	public static class CGeocoder {
		public ArrayList<address_components> maddress_components = new ArrayList<address_components>();
		public String formatted_address = "";
		public double lat = 0.0;
	    public double lng = 0.0;
		
		/**
		 * Fills a CAddress by walking the components in reply order. A route name is put in front
		 * of any street number already in sAddress1, so 12 (street_number) then Main St (route)
		 * gives "Main St 12". If the route comes first, the later street number replaces it,
		 * leaving just "12".
		 */
		public CAddress GetAddress() {
			CAddress retValue = new CAddress();
			
			for (int i=0; i < maddress_components.size(); i++) {
				address_components	component = maddress_components.get(i);
				switch (component.GetGeoValue()) {
				case GEO_NONE:
					break;
				case GEO_STREET_NUMBER:
					retValue.sAddress1 = component.long_name;
					break;
				case GEO_ROUTE:
					retValue.sAddress1 = component.long_name + (retValue.sAddress1.isEmpty() ? "" : " " + retValue.sAddress1);
					break;
				case GEO_SUBLOCALITY:
					retValue.sAddress2 = component.long_name;
					break;
				case GEO_PREMISE:
					retValue.sAddressNumber = component.long_name;
					break;
				case GEO_LOCALITY:
					retValue.sCity = component.long_name;
					break;
				case GEO_ADMINISTRATIVE_AREA_LEVEL_2:
					retValue.sCounty = component.long_name;
					break;
				case GEO_ADMINISTRATIVE_AREA_LEVEL_1:
					retValue.sState = component.long_name;
					break;
				case GEO_COUNTRY:
					retValue.sCountry = component.long_name;
					break;
				case GEO_POSTAL_CODE:
					retValue.sPIN = component.long_name;
					break;
				}
			}
			
			retValue.sAddress = formatted_address;
			return retValue;
		}
		
		public CLatLng GetLatLng() {
			CLatLng retValue = new CLatLng();
			retValue.lat = lat;
			retValue.lng = lng;
			
			return retValue;
		}
	}
	
	public static class CLatLng {
		public double lat = 0.0;
		public double lng = 0.0;
	}
	
	/**
	 * Address fields split by component kind. All start empty, so GetAddress can test isEmpty
	 * without null checks; sAddress holds the whole formatted text.
	 */
	public static class CAddress {
		public String sAddress1 = "";
		public String sAddress2 = "";
		public String sAddressNumber = "";
		public String sCity = "";
		public String sState = "";
		public String sCountry = "";
		public String sCounty = "";
		public String sPIN = "";
		public String sAddress = "";
		
		/**
		 * Joins the non-empty fields with single spaces, from widest area to narrowest: postal
		 * code in brackets, country, county, state, city, street, sublocality, premise. Postal
		 * code 12345, country Land and city Town give "[12345] Land Town"; with all fields empty
		 * the result is an empty string.
		 */
		public String GetAddress() {
			String retValue = "";
			
			if (sPIN.isEmpty() == false) {
				if (retValue.isEmpty() == false) {
					retValue += " ";
				}
				retValue += "[" + sPIN + "]";
			}
			
			if (sCountry.isEmpty() == false) {
				if (retValue.isEmpty() == false) {
					retValue += " ";
				}
				retValue += sCountry;
			}
			
			if (sCounty.isEmpty() == false) {
				if (retValue.isEmpty() == false) {
					retValue += " ";
				}
				retValue += sCounty;
			}
			
			if (sState.isEmpty() == false) {
				if (retValue.isEmpty() == false) {
					retValue += " ";
				}
				retValue += sState;
			}
			
			if (sCity.isEmpty() == false) {
				if (retValue.isEmpty() == false) {
					retValue += " ";
				}
				retValue += sCity;
			}
			
			if (sAddress1.isEmpty() == false) {
				if (retValue.isEmpty() == false) {
					retValue += " ";
				}
				retValue += sAddress1;
			}
			
			if (sAddress2.isEmpty() == false) {
				if (retValue.isEmpty() == false) {
					retValue += " ";
				}
				retValue += sAddress2;
			}
			
			if (sAddressNumber.isEmpty() == false) {
				if (retValue.isEmpty() == false) {
					retValue += " ";
				}
				retValue += sAddressNumber;
			}
			
			return retValue;
		}
	}

}
