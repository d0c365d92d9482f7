/*
 * Holds price, identifiers, text and two URLs for one order as plain public fields, with no
 * parsing.
 */
package com.garbera.entityjson;

public class E_OrderInfo
{
	public double Price;
	public String OrderID;
	public String ProductName;
	public String Description;
	public String ShowUrl;
	public String CallBackUrl;
	
}
