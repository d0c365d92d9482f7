/*
 * Keeps area records in step with the server: the request methods forward to rArea, and replies
 * come back through the base class into onReqSuccess. For codes 20000 and 20002, a successful
 * reply's AreaList is stored through dArea before the result goes on to the listener. Code 20001
 * is passed on without being stored. The select methods read the local table synchronously.
 */
package com.garbera.data;

import android.content.Context;

import com.garbera.entityjson.E_Area;
import com.garbera.entityjson.E_AreaList;
import com.garbera.request.R_Area;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.List;

public class B_Area extends B_Base {

	/**
	 * Field initializers run after the super constructor has set _context, so dArea gets the real
	 * context here.
	 */
	private D_Area dArea = new D_Area(_context);
	private R_Area rArea;

	public B_Area(Context context) {
		super(context);
	}

	/**
	 * Only this constructor creates rArea, so the request methods need an instance built this way.
	 */
	public B_Area(Context context, RequestHandler rqstHandle) {
		super(context, rqstHandle);
		rArea = new R_Area(_context, _requestHandler);
	}

	public void requestAreaList() {
		rArea.getAreaList();
	}

	public void requestAreaListVersion() {
		rArea.getAreaListVersion();
	}

	public void requestActiveAreaList() {
		rArea.getActiveAreaList();
	}

	/**
	 * 获取所有选中的城市.
	 * 
	 * @return
	 */
	public List<E_Area> selectCityList() {
		// The offset is (0 - 1) * 10000 = -10000, which SQLite treats as zero, so this returns up
		// to 10000 selected cities from the first row.
		return dArea.selectCityOnSelected(0, 10000);
	}

	public List<E_Area> selectAreaListByFather(int father) {
		return dArea.selectByFatherID(father, 0, 1000);
	}

	public E_Area selectAreaByAdd(String addName) {
		return dArea.selectByAdd(addName);
	}

	public E_Area selectByID(int addID) {
		return dArea.selectByID(addID);
	}

	@Override
	protected void onReqSuccess(int tType, Object data, HttpResponseParam param) {
		EntityBase rData = (EntityBase) data;
		switch (tType) {
			case 20000:
				if (rData != null && rData.resultStatus) {
					E_AreaList arrList = (E_AreaList) rData.obj;
					dArea.add(arrList.AreaList);
				}
				handleSuccess(tType, rData, param);
				break;
			case 20001:
				handleSuccess(tType, rData, param);
				break;
			case 20002:
				if (rData != null && rData.resultStatus) {
					E_AreaList arrList = (E_AreaList) rData.obj;
					dArea.add(arrList.AreaList);
				}
				handleSuccess(tType, rData, param);
				break;
		}
	}

	@Override
	protected void onReqFailure(int tType, String data, HttpResponseParam param) {
		handleFailure(tType, data, param);
	}

	@Override
	public void destory() {
		super.destory();
		// rArea stays null when the one-argument constructor was used.
		if (rArea != null)
			rArea.destory();
		rArea = null;
	}
}
