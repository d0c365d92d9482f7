/*
 * Wraps one SharedPreferences file chosen by _fileName and _model, with typed getters and setters,
 * and each setter commits at once. initialPre must run after any change of file name or mode, as
 * the constructors and setFileNameAndModel do, to point _mPreferences at the new file. If the
 * context is null, _mPreferences is never set and every accessor throws NullPointerException. From
 * API level 11 string sets are stored natively; on older systems they are joined into one string
 * under the name plus setToStringPrefix. Dates are kept as strings in the pattern yyyy-MM-dd
 * HH:mm:ss.
 */
package com.ralvetro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SharePreHelper {
	protected SharedPreferences _mPreferences;
	protected Context _context;//必须要初始，否则会空指针
	protected String _fileName = "Garbera_main_setting";// 配置文件名称
	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	protected int _model = 0;
	/** name with str
     * you can't save as name changed **/
	private final String setToStringPrefix="_set_|_|_to_|_|_str";
	
	private String setSpiltStr="";
	public SharePreHelper(Context context){
		_context=context;
		initialPre();
	}
	public SharePreHelper(Context context,String lFileName){
		_context=context;
		_fileName=lFileName;
		initialPre();
	}
	public SharePreHelper(Context context,String lFileName, int lModel){
		_context=context;
		_fileName = lFileName;
		_model = lModel;
		initialPre();
	}
	public static SharePreHelper model(Context context){
		return new SharePreHelper(context);
	}

	public void setFileNameAndModel(String lFileName, int lModel) {
		_fileName = lFileName;
		_model = lModel;
		initialPre();
	}

	/**
	 * Without a context the field keeps its previous value, which is null on first construction.
	 */
	protected void initialPre() {
		if(_context!=null)
		_mPreferences = _context.getSharedPreferences(_fileName, _model);
	}

	/**
	 * Each getter returns the default when the key is absent; SharedPreferences throws
	 * ClassCastException if the stored value has another type.
	 */
	public String getString(String name, String defValues) {
		return _mPreferences.getString(name, defValues);
	}

	/**
	 * The Boolean, Float and Long defaults are unboxed, so passing null throws
	 * NullPointerException.
	 */
	public Boolean getBoolean(String name, Boolean defValues) {
		return _mPreferences.getBoolean(name, defValues);
	}

	public Float getFloat(String name, Float defValues) {
		return _mPreferences.getFloat(name, defValues);
	}

	public int getInt(String name, int defValues) {
		return _mPreferences.getInt(name, defValues);
	}

	public Long getLong(String name, Long defValues) {
		return _mPreferences.getLong(name, defValues);
	}
	@SuppressLint("NewApi") 
	public Set<String> getSet(String name){
		Set<String> strSet = null;
		
		  // Before 3.0 (HONEYCOMB)
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				strSet= _mPreferences.getStringSet(name, null);
			}else{
				String strValue=getString(name+setToStringPrefix,null);
				if(strValue!=null){
					String[] tStr=strValue.split(setSpiltStr);
					if(tStr!=null&&tStr.length>=1){
						strSet=new HashSet<String>();
						for(int i=0;i<tStr.length;i++){
							strSet.add(tStr[i]);
						}
					}
				}
			}
		return strSet;
	}
	
	public void putString(String name, String value) {
		SharedPreferences.Editor mEditor = _mPreferences.edit();
		mEditor.putString(name, value);
		// commit writes synchronously and blocks until the file is saved.
		mEditor.commit();
	}

	public void putBoolean(String name, Boolean value) {
		SharedPreferences.Editor mEditor = _mPreferences.edit();
		mEditor.putBoolean(name, value);
		mEditor.commit();
	}

	public void putFloat(String name, Float value) {
		SharedPreferences.Editor mEditor = _mPreferences.edit();
		mEditor.putFloat(name, value);
		mEditor.commit();
	}

	public void putInt(String name, int value) {
		SharedPreferences.Editor mEditor = _mPreferences.edit();
		mEditor.putInt(name, value);
		mEditor.commit();
	}

	public void putLong(String name, Long value) {
		SharedPreferences.Editor mEditor = _mPreferences.edit();
		mEditor.putLong(name, value);
		mEditor.commit();
	}
	/**
	 * On older systems a null or empty set writes nothing, so any value stored earlier remains;
	 * elements are joined in iterator order with setSpiltStr between them.
	 */
	@SuppressLint("NewApi") 
	public void putStringSet( String name, Set<String> value) {
		// Before 3.0 (HONEYCOMB)
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			SharedPreferences.Editor mEditor = _mPreferences.edit();
			mEditor.putStringSet(name, value);
			mEditor.commit();
		}else{
			if(value!=null&&value.size()>=1){
				StringBuffer str=new StringBuffer();
				for (Iterator<String> ite=value.iterator(); ite.hasNext();) {
					str.append(ite.next());
					if(ite.hasNext()){
						str.append(setSpiltStr);
					}
				}
				String strValue= str.toString();			
				putString(name+setToStringPrefix, strValue);
			}
		}
	}
	
	/**
	 * SimpleDateFormat throws on a null date, and the seconds-level pattern drops milliseconds, so
	 * a round trip through getDate truncates them.
	 */
	public void putDate(String name, Date value){
		String tValue=dateToString(value);
		SharedPreferences.Editor mEditor = _mPreferences.edit();
		mEditor.putString(name, tValue);
		mEditor.commit();
	}
	
	/**
	 * A missing key reads as the empty string and returns defValues; a string that fails to parse
	 * also falls back to defValues through stringToDate.
	 */
	public Date getDate(String name, Date defValues) {
		String time= _mPreferences.getString(name, "");
		if(!"".equals(time))
		     return stringToDate(time, defValues);
		return defValues;
	}
	
	@SuppressLint("SimpleDateFormat") 
	private String dateToString(Date value){
		SimpleDateFormat sdFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdFormat.format(value);
	}
	@SuppressLint("SimpleDateFormat") 
	private Date stringToDate(String value,Date defaultValue){
		// 注意：SimpleDateFormat构造函数的样式与strDate的样式必须相符
        SimpleDateFormat sdFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=defaultValue;
        try {
			date= sdFormat.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return date;
	}
}
