/*
 * Stores the current location area in the preferences file named by P_User_FileName: its numeric
 * ID, its JSON form and a changed flag. saveLocationEntity writes the entity and its ID together,
 * and isCatchLocation treats any stored ID above zero as a known location.
 */
package com.ralvetro;

import android.content.Context;

import com.garbera.entityjson.E_Area;

public class SharePreCommon extends SharePreHelper {

	public final String P_User_FileName = "P_Common_FileName";// 配置文件名称
	public final String P_Current_AREA_ID="P_Current_AREA_ID";//当前所在地的ID
	public final String P_Current_AREA_Entity="P_Current_AREA_Entity";//当前所在地的实体
	public final String P_Current_AREA_IsChanged = "P_Current_AREA_IsChanged";//当前位置是否发生过改变
	/**
	 * Returns a new SharePreCommon typed as the base class, so callers must cast it to reach the
	 * area methods.
	 */
	public static SharePreHelper model(Context context){
		return model_2(context);
	}
	public SharePreCommon(Context context) {
		super(context);
		// The super constructor already loaded the default file, so the name is replaced here and
		// the preferences are reloaded from this file.
		_fileName = P_User_FileName;
		initialPre();
	}

	/**
	 * These overloads keep the caller's file name rather than P_User_FileName.
	 */
	public SharePreCommon(Context context,String lFileName) {
		super(context,lFileName);
	}

	public SharePreCommon(Context context,String lFileName,int lModel) {
		super(context,lFileName,lModel);
	}
	public static SharePreCommon model_2(Context context){
		return new SharePreCommon(context);
	}
	/** 是否已获取本地定位的所在地的Id**/
	public boolean isCatchLocation() {
		int tID=getInt(P_Current_AREA_ID,0);
		return (tID>0);
	 }
	public int getLocationID(){
		int tID=getInt(P_Current_AREA_ID, 0);
		return tID;
	}
	public void saveLocationID(int value) {
		putInt(P_Current_AREA_ID,value);
	 }
	/** 当前位置有发生过改变 **/
	public void currentAreaIsChangeSet(boolean isChange){
		putBoolean(P_Current_AREA_IsChanged, isChange);
	}
	public boolean currentAreaIsChange(){
		return getBoolean(P_Current_AREA_IsChanged, false);
	}
	/** 获取当前的所在地的实体**/
	public E_Area getLocationEntity(){
		String jsonStr=getString(P_Current_AREA_Entity, "");
		// An empty or missing value returns null; otherwise E_Area parses the stored JSON.
		if("".equals(jsonStr) || jsonStr==null)
			return null;
		else
		return new E_Area(jsonStr);
	}
	public void saveLocationEntity(E_Area cEntity){
		if(cEntity!=null){
		  // The ID is taken from AddID, so getLocationID matches the saved entity; a null entity
		  // writes nothing.
		  saveLocationID(cEntity.AddID);
		  putString(P_Current_AREA_Entity, cEntity.getJson());
		}
	}
}
