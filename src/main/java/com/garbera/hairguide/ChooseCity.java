/*
 * Lets the user choose a city or district and saves the choice as the current location entity.
 * initial() fills the expandable list from the local city list in B_Area, and initialValue() then
 * asks the server for the active area list and starts location. Server responses reach
 * requestHandler, which reloads the list from bArea; code 20000 also restarts location. gListener
 * matches the located district or city against bArea and shows it as a tappable row. Both click
 * handlers feed handle(), which fills the display fields, saves the area through preCommon and
 * leaves through backToMainActivity().
 */
package com.garbera.hairguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ralvetro.SharePreCommon;
import com.ralvetro.ViewE;
import com.ralvetro.ViewHolder;
import com.garbera.adapter.AreaListExpend;
import com.garbera.base.BaseActivity;
import com.garbera.data.B_Area;
import com.garbera.entityjson.E_Area;
import com.garbera.location.ILocaListener;
import com.garbera.location.ILocation;
import com.garbera.tech.BaiduLoactaion;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.List;

public class ChooseCity extends BaseActivity{

	/**
	 * Intent extra key read into ToMain; the caller sets it when leaving this screen should open
	 * MainActivity.
	 */
	public static final String ToMainActivity="ToMainActivity";
	/**
	 * The constructor's list is replaced in initial(), and the adapter keeps that replacement, so
	 * showData() must refill this same instance rather than assign a new list.
	 */
	private List<E_Area> _dList;

	private ExpandableListView _ListView;
	private AreaListExpend _Adapter;
	private ViewE Eview;
	private B_Area bArea;
	private ILocation location;
	private SharePreCommon preCommon;
	/**
	 * cureentArea is the area matched from the located address, and fArea is its parent looked up
	 * by the father id.
	 */
	private E_Area cureentArea,fArea;
	public boolean ToMain = false;


	public ChooseCity() {
		_dList = new ArrayList<E_Area>();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_choose_city);
		VMReleaseHead.release();
		// initial() must run first because initialValue() uses bArea and the adapter it creates.
		initial();
		initialValue();
	}


	private void initial() {
		Eview = new ViewE(getWindow());
		bArea = new B_Area(this,requestHandler);
		_ListView = (ExpandableListView)Eview.get(R.id.elv_citys);
		_ListView.setGroupIndicator(null);
		// The adapter is built on this exact list object, so later changes go through showData().
		_dList = bArea.selectCityList();
		_Adapter = new AreaListExpend(this,_dList);
		_ListView.setAdapter(_Adapter);
	}

	private void initialValue() {
		ToMain = getIntent().getBooleanExtra(ToMainActivity, false);
		preCommon = SharePreCommon.model_2(this);
		// The response arrives asynchronously in requestHandler.
		bArea.requestActiveAreaList();

		location = new BaiduLoactaion(this);
		location.setListener(gListener);
		location.start();
	}

	private void refreshFinish(boolean comp){

	}

	/**
	 * A null list leaves the current entries untouched; otherwise the shared list is cleared and
	 * refilled item by item, then the adapter is told to redraw.
	 */
	private void showData(List<E_Area> cList)
	{
		if(cList!=null)
		{
			_dList.clear();
			refreshFinish(true);
			for (int i = 0; i < cList.size(); i++) {
				_dList.add(cList.get(i));
			}
			_Adapter.notifyDataSetChanged();
		}
		else refreshFinish(false);
	}

	public void showMsg(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bArea.destory();
	}

	/**
	 * Used by the location row, whose tag is the E_Area itself, set in gListener.
	 */
	public void area1_click(View v){
		E_Area area = (E_Area)v.getTag();
		handle(area);
	}

	/**
	 * Used by list rows, whose tag is a ViewHolder that carries the E_Area in its Tag field.
	 */
	public void area_click(View v){
		ViewHolder vh = (ViewHolder)v.getTag();
		E_Area area = (E_Area)vh.Tag;
		handle(area);
	}

	/**
	 * Example: district "D" (AddID 12) whose UnionItem is city "C" (AddID 3) gives ShowArea "CD",
	 * area "D", areaID 12, city "C", cityID 3. A city whose UnionItem is itself has equal ids, so
	 * ShowArea is just its name and area/areaID are left as they were. With no UnionItem, a new
	 * E_Area takes the parent's place. A null area does nothing.
	 */
	private void handle(E_Area area)
	{
		if(area!=null){
			// The change flag is set before the entity is saved and the screen is closed.
			preCommon.currentAreaIsChangeSet(true);
			area.provinceID = -1;
			E_Area areaF = area.UnionItem==null?new E_Area():area.UnionItem;
			if(area.AddID==areaF.AddID)
			{
				area.ShowArea = areaF.AddName;
			}
			else
			{
				area.ShowArea = areaF.AddName+area.AddName;
				area.area = area.AddName;  //县级市/区
				area.areaID = area.AddID;
			}
			area.city = areaF.AddName;  //城市
			area.cityID = areaF.AddID;
			preCommon.saveLocationEntity(area);
			backToMainActivity();
		}
	}



	public void btn_return_click(View v) {
		backToMainActivity();
	}

	// 返回主页
	private void backToMainActivity() {
		// With ToMain false, finish() alone returns to whatever screen opened this one.
		if(ToMain) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}




	//监听KEY_DOWN
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs = false;
		// Back goes through backToMainActivity() so it honours ToMain, and returns true so the
		// system does not also handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			rs = true;
		}
		else{
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}



	private ILocaListener gListener = new ILocaListener() {
		@Override
		public void onSuccess(String detailAddress, double lat, double lng) {
			// A null or empty address only changes the text of tv_currentCity; the visibility of
			// the location row and that text view stays as it was.
			if(detailAddress!=null && !"".equals(detailAddress))
			{
				// The district is matched first and gets its parent as UnionItem, so handle() can
				// build the city-plus-district name. A city-level match is its own parent, so
				// handle() shows its name once.
				cureentArea = bArea.selectAreaByAdd(location.getAddressEntity().area);
				if(cureentArea!=null)
				{
					// If no parent is found, UnionItem is null and handle() falls back to a new
					// E_Area as parent.
					fArea = bArea.selectByID(cureentArea.father);
					cureentArea.UnionItem = fArea;
					Eview.setTag(R.id.ll_location_item, cureentArea);
					Eview.setText(R.id.tv_location_city, cureentArea.AddName);
					Eview.hideView(R.id.tv_currentCity);
					Eview.showView(R.id.ll_location_item);
				}
				else
				{
					cureentArea = bArea.selectAreaByAdd(location.getAddressEntity().city);
					if(cureentArea!=null)
					{
						cureentArea.UnionItem = cureentArea;
						Eview.setTag(R.id.ll_location_item, cureentArea);
						Eview.setText(R.id.tv_location_city, cureentArea.AddName);
						Eview.hideView(R.id.tv_currentCity);
						Eview.showView(R.id.ll_location_item);
					}
					else
					{
						// Neither the district nor the city is in the active list, so the message
						// replaces the location row.
						Eview.setText(R.id.tv_currentCity, "您当前所在区域未开通.");
						Eview.hideView(R.id.ll_location_item);
						Eview.showView(R.id.tv_currentCity);
					}
				}
			}
			else
			{
				Eview.setText(R.id.tv_currentCity, "诶呀呀,定位失败了!");
			}
		}
	};

	private RequestHandler requestHandler = new RequestHandler() {
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int code, Object obj, final HttpResponseParam param) {
			// Both handled codes act only when resultStatus is true; any other code is ignored.
			EntityBase rData = (EntityBase)obj;
			switch (code) {
			//城市列表
			case 20002:
				if(rData.resultStatus)
				{
					showData(bArea.selectCityList());
				}
				break;
			case 20000:
				if(rData.resultStatus)
				{
					showData(bArea.selectCityList());
					location.start(); // 区域入库后再定位, 首次启动时定位先于区域列表返回则匹配不到
				}
				break;
			}
		}

		@Override
		public void onFailure(int code, String msg, final HttpResponseParam param) {
			// Every failure is shown only as a toast; the list keeps whatever it held before.
			showMsg(msg);
		}
	};


}
