/*
 * Compound view that shows an address next to a status indicator; tapping the row starts a
 * location request. load must be called first, because it creates the location service and
 * attaches the listener; until then taps do nothing. On success the listener fills in the address,
 * marks the view as located and switches the indicator from the loading image to the refresh
 * image. dispose hands release to the service and drops the stored context.
 */
package com.garbera.tech;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbera.location.ILocaListener;
import com.garbera.location.ILocation;

public class LocationView extends RelativeLayout {

	private boolean clicked = false;
	private Context _context;
	public ILocation LocationService;
	public LocationView(Context context) {
		this(context, null);
	}

	public LocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true makes the layout's children children of this view, so
		// the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.location_view, this, true);
		_tv_address = (TextView) findViewById(R.id.tv_address);
		_pb_refresh = (ProgressBar) findViewById(R.id.pb_refresh);
		_rl_lv = (RelativeLayout) findViewById(R.id._rl_lv);
		_rl_lv.setOnClickListener(click);
		// The view starts in the loading look until a location arrives.
		setState(false);
	}
	private OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			getLocation();
		}
	};
	private ILocaListener listener = new ILocaListener() {

		@Override
		public void onSuccess(String detailAddress, double lat, double lng) {
			isLocationed = true;
			setState(true);
			_tv_address.setText(detailAddress);
		}
	};
	/**
	 * true shows the refresh image and false the loading image. The same drawable is set as both
	 * the progress and the indeterminate drawable, so it appears whichever mode the bar is in.
	 */
	private void setState(boolean state){
		Drawable dr;
		if(state){
			dr = getResources().getDrawable(R.drawable.i_refresh_01);
		}else{
			dr = getResources().getDrawable(R.drawable.pb_loading03);
		}
		_pb_refresh.setIndeterminate(false);
		_pb_refresh.setProgressDrawable(dr);
		_pb_refresh.setIndeterminateDrawable(dr);
	}
	private TextView _tv_address;
	private ProgressBar _pb_refresh;
	private RelativeLayout _rl_lv;
	/**
	 * Set to true on the first successful fix and never reset inside this class.
	 */
	private boolean isLocationed = false;
	public boolean getLocationed(){
		return isLocationed;
	}
	public void load(Context context){
		_context = context;
		LocationService = new BaiduLoactaion(_context);
		LocationService.setListener(listener);
	}
	public void getLocation(){
		// A null service means load has not run yet, so the tap is ignored and the indicator keeps
		// its current state.
		if(LocationService != null){
			setState(false);
			LocationService.start();
		}
	}
	public void dispose(){
		if(LocationService != null){
			LocationService.dispose();
		}
		_context = null;
	}
}
