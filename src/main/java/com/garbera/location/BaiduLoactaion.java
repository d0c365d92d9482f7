/*
 * Wraps a location client so that each start() gives a single lookup. The constructor registers
 * the inner listener and sets the client options. start() begins scanning. The first non-null fix
 * is stored in the lat, lng and address fields and written to shared preferences as strings. The
 * client is then stopped and the fix is forwarded to the registered listener, unless dispose() has
 * run. The getters return the last stored fix, which is 0, 0 and null before one arrives.
 */
package com.garbera.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvetro.SharePreHelper;

public class BaiduLoactaion implements ILocation {
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private Context _context;
	
	private ILocaListener _listener;
	private SharePreHelper shareHelp;
	
	private String address;
	private double lat=0;
	private double lng=0;
	
	private boolean isDestory=false;
	
	public BaiduLoactaion(Context context) {
		_context=context;
		shareHelp = new SharePreHelper(_context);
		mLocationClient = new LocationClient(_context);
		mLocationClient.registerLocationListener(myListener); 
		mLocationClient.setLocOption(option());
	}
	
	private LocationClientOption option() {
		LocationClientOption option = new LocationClientOption();
		// Latitude and longitude are returned in bd09ll. These are the values stored, saved and
		// passed to the listener.
		option.setCoorType("bd09ll");
		// The client would repeat the lookup every 5000 ms. callListener stops it at the first
		// fix, so each start() yields one result.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		return option;
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			lat=location.getLatitude();
			lng=location.getLongitude();
			address=location.getAddrStr();
			
			callListener(address,lat,lng);
		}
	}

	private void callListener(String detailAddress,double lat,double lng){
		// Stopping here turns periodic scanning into a one-shot lookup. start() can begin it again
		// because it checks isStarted.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		
		shareHelp.putString("P_Location_Address_Detail", detailAddress);
		// The doubles are stored through string concatenation, so 39.9 is saved as "39.9".
		shareHelp.putString("P_Location_Lat", lat+"");
		shareHelp.putString("P_Location_Lng", lng+"");
		// isDestory keeps a fix that arrives after dispose() from reaching the listener.
		if(_listener!=null&&!isDestory)
			_listener.onSuccess(detailAddress, lat, lng);
	}
	@Override
	public void setListener(ILocaListener listener) {
		_listener=listener;
	}
	
	@Override
	public double getLng() {
		return lng;
	}

	@Override
	public double getLat() {
		return lat;
	}

	@Override
	public String getAddress() {
		return address;
	}
	
	@Override
	public void start(){
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}
	@Override
	public void stop(){
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	
	@Override
	public void dispose() {
		// The flag is set before stopping. Once mLocationClient is null, start() and stop() do
		// nothing.
		isDestory=true;
		stop();
		_context=null;
		if(mLocationClient!=null)
			mLocationClient=null;
	}
}
