/*
 * An empty class with no fields or methods; its instances carry no state.
 */
package com.garbera.external.service;

public class EditTextData {
	
}
