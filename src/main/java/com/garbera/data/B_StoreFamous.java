/*
 * Loads store-famous, banner and home image lists, each with a local fallback. Each get method
 * starts a request through rHome and also runs onReqSuccess in an AsyncTask with null data. The
 * listener can therefore receive a locally cached result for the same code as well as the network
 * reply. Code 301 caches rows in D_StoreFamous, while 302 and 303 cache the raw reply text in
 * SharePreUser under the keys below.
 */
package com.garbera.data;

import android.content.Context;

import com.control.BannerViewOneAdapter;
import com.ralvetro.DBCommon;
import com.ralvetro.SharePreHelper;
import com.ralvetro.SharePreUser;
import com.garbera.entityjson.E_HomePageImageList;
import com.garbera.entityjson.E_StoreFamous;
import com.garbera.request.R_Home;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class B_StoreFamous extends B_Base {
	private D_StoreFamous dSh;
	private R_Home rHome;
	/**
	 * Preference keys that hold the last successful reply text (rData.info), one for banners and
	 * one for image lists.
	 */
	private final String p_home_banner_json_text = "p_home_banner_json_text",
		p_home_imglist_json_text = "p_home_imglist_json_text";

	public B_StoreFamous(Context context) {
		super(context);
	}

	public B_StoreFamous(Context context, RequestHandler rqstHandle) {
		super(context, rqstHandle);
		rHome = new R_Home(_context, _requestHandler);
	}

	public void getStoreFamous() {
		rHome.getStoreFamous();
		// Null data makes handle fall back to the rows already stored through dSh.
		CallAsyncMethod(_handle_msg_success, 301, null, null);
	}

	public void getHomeBanner() {
		rHome.getHomeBanner();
		CallAsyncMethod(_handle_msg_success, 302, null, null);
	}

	public List<E_HomePageImageList> getHomeImageListByLocal() {
		String jsonText = new SharePreUser(_context).getString(p_home_banner_json_text, "");
		DBCommon.model().isNullOrEmpty(jsonText);
		return null;
	}

	public void getHomeImageList() {
		rHome.getHomeImageList();
		CallAsyncMethod(_handle_msg_success, 303, null, null);
	}

	@Override
	protected void onReqSuccess(int tType, Object data, HttpResponseParam param) {
		EntityBase rData = (EntityBase) data;
		switch (tType) {
			case 301:
				handle(tType, rData, param);
				break;
			case 302:
				handleBanner(tType, rData, param);
				break;
			case 303:
				handleHomePageImage(tType, rData, param);
				break;
		}
	}

	/**
	 * These three handlers share this instance's lock, so the AsyncTask replay and the request
	 * callback are handled one at a time.
	 */
	private synchronized void handleHomePageImage(int tType, EntityBase rData, HttpResponseParam param) {
		SharePreHelper shareHelper = new SharePreUser(_context);
		List<E_HomePageImageList> list = null;
		// Only a successful reply overwrites the cached text; a failed non-null reply keeps the
		// old cache but still passes its own obj on below.
		if (rData == null || !rData.resultStatus) {

		} else {
			shareHelper.putString(p_home_imglist_json_text, rData.info);
		}
		if (rData == null) {
			// Null rData means the local replay: the cached text is parsed, defaulting to "[]" so
			// a first run yields an empty list. A JSONException leaves list null.
			try {
				String jsonText = shareHelper.getString(p_home_imglist_json_text, "[]");
				JSONArray jaray = new JSONArray(jsonText);
				list = new E_HomePageImageList().getListByArray(jaray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			list = (ArrayList<E_HomePageImageList>) rData.obj;
		}
		handleSuccess(tType, list, param);
	}

	private synchronized void handleBanner(int tType, EntityBase rData, HttpResponseParam param) {
		SharePreHelper shareHelper = new SharePreUser(_context);
		List<E_StoreFamous> list = null;
		if (rData == null || !rData.resultStatus) {

		} else {
			// 保存 Json.
			shareHelper.putString(p_home_banner_json_text, rData.info);
		}
		if (rData == null) {
			try {
				String jsonText = shareHelper.getString(p_home_banner_json_text, "[]");
				JSONArray jaray = new JSONArray(jsonText);
				list = new E_StoreFamous().getListByArray(jaray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			list = (ArrayList<E_StoreFamous>) rData.obj;
		}
		// Each E_StoreFamous becomes a BannerItem carrying link_url and ad_url. A null or empty
		// list produces an empty bList, not null.
		List<BannerViewOneAdapter.BannerItem> bList = new ArrayList<BannerViewOneAdapter.BannerItem>();
		if (list != null && list.size() > 0) {
			for (E_StoreFamous item : list) {
				BannerViewOneAdapter.BannerItem bItem = new BannerViewOneAdapter.BannerItem();
				bItem.Link_url = item.link_url;
				bItem.Image_url = item.ad_url;
				bList.add(bItem);
			}
		}
		handleSuccess(tType, bList, param);
	}

	private synchronized void handle(int tType, EntityBase rData, HttpResponseParam param) {
		// Created lazily on first use, under the method's lock.
		if (dSh == null) {
			dSh = new D_StoreFamous(_context);
		}
		List<E_StoreFamous> list = null;
		if (rData != null && rData.resultStatus) {
			dSh.add((ArrayList<E_StoreFamous>) rData.list.obj);
		}
		// Whether or not the reply was stored, the listener receives what selectByCount(1, 6)
		// reads from the table.
		list = dSh.selectByCount(1, 6);
		if (list != null) {
			// An empty result is reported as null, so the listener sees null both for no rows and
			// for no result.
			if (list.size() < 1) {
				list = null;
			}
		}

		handleSuccess(tType, list, param);
	}

	@Override
	protected void onReqFailure(int tType, String data, HttpResponseParam param) {
		handleFailure(tType, data, param);
	}

	@Override
	public void destory() {
		super.destory();
		if (rHome != null) rHome.destory();
		rHome = null;
	}
}
