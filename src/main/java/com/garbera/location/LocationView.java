/*
 * Shows an address line with a refresh indicator and fetches the address on demand. load(context)
 * must be called first. It creates the location service and attaches this view's listener, and
 * until then clicks and getLocation() do nothing. Each click or getLocation() shows the loading
 * drawable and starts the service. onSuccess switches to the refresh drawable, shows the address
 * and marks the view as located. dispose() releases the service.
 */
package com.garbera.location;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbera.tech.R;

public class LocationView extends RelativeLayout {	
	private Context _context;
	public ILocation LocationService;
	private TextView _tv_address;
	private ProgressBar _pb_refresh;
	private RelativeLayout _rl_lv;
	private boolean clicked=false;
	
	private View.OnClickListener click=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getLocation();
		}
	};
	
	private ILocaListener listener=new ILocaListener() {
		@Override
		public void onSuccess(String detailAddress, double lat, double lng) {
			// Once set, isLocationed stays true; no shown code sets it back to false.
			isLocationed=true;
			setState(true);
			_tv_address.setText(detailAddress);
		}
	};
	
	private boolean isLocationed=false;
	public LocationView(Context context,AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.location_view,this,true);

		_tv_address = (TextView) findViewById(R.id.tv_address);
		_pb_refresh=(ProgressBar) findViewById(R.id.pb_refresh);
		_rl_lv=(RelativeLayout) findViewById(R.id._rl_lv);
		
		_rl_lv.setOnClickListener(click);
		// The view starts in the loading look before any lookup has run.
		setState(false);
	}
	
	public LocationView(Context context) {	
		this(context,null);
	}
	
	/**
	 * true shows the refresh icon and false shows the loading drawable. The same drawable is set
	 * as both the progress and indeterminate drawable, so it appears whichever mode is active.
	 */
	private void setState(boolean state){
		Drawable dr;
		if (state) {
			dr=getResources().getDrawable(R.drawable.i_refresh_01);
		} else {
			dr=getResources().getDrawable(R.drawable.pb_loading03);
		}
		_pb_refresh.setIndeterminate(false); 
		_pb_refresh.setProgressDrawable(dr);
		_pb_refresh.setIndeterminateDrawable(dr);
	}
	
	public boolean getLocationed(){
		return isLocationed;
	}
	
	public void load(Context context) {
		_context=context;
		// Each call builds a new service and keeps only the newest one in LocationService.
		LocationService =new BaiduLoactaion(_context); 
		LocationService.setListener(listener);
	}
	
	public void getLocation(){
		if(LocationService!=null)
		{
			setState(false);
			LocationService.start();
		}
	}

	public void dispose() {
		if(LocationService!=null)
			LocationService.dispose();
		_context=null;
	}
}
