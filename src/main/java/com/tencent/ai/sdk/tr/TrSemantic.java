/*
 * Holds a semantic parse result (service, operation, query, slot list and a session-complete flag)
 * and renders it as a JSON string. Instances come from the field-wise constructors, from a
 * Semantic whose domain and intent become service and operation, or from buildMusicSemantic.
 * toJson writes the top-level fields and hands the slot list to parseSlots. That method decodes
 * each slot's byte values with SlotCodec according to slot_struct and passes the decoded object to
 * the matching per-type converter.
 */
package com.tencent.ai.sdk.tr;

import SmartAssistant.Datetime;
import SmartAssistant.IntervalDatetime;
import SmartAssistant.RepeatDateTime;
import SmartAssistant.Semantic;
import SmartAssistant.SemanticSlot;
import SmartAssistant.SlotDatetime;
import SmartAssistant.SlotEntity;
import SmartAssistant.SlotLocation;
import SmartAssistant.SlotNumber;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrSemantic{
	public String service; 
	public String operation; 
	public String query;
	public ArrayList<SemanticSlot> slots;
	/**
	 * Stays false unless the five-argument or Semantic constructor sets it.
	 */
	public boolean session_complete = false;

	
	public TrSemantic() {		
	}
	
	public TrSemantic(String service, String operation, String query, ArrayList<SemanticSlot> slots) {
		super();
		this.service = service;
		this.operation = operation;
		this.query = query;
		this.slots = slots;
	}
	
	public TrSemantic(String service, String operation, String query, ArrayList<SemanticSlot> slots,boolean session_complete) {
		super();
		this.service = service;
		this.operation = operation;
		this.query = query;
		this.slots = slots;
		this.session_complete = session_complete;
	}

	public TrSemantic(Semantic semantic) {
		super();
		this.service = semantic.domain;  
		this.query = semantic.query;  
		// The list is assigned, not copied, so later changes to semantic.slots also show up in
		// this object's slots.
		this.slots = semantic.slots;  
		this.operation = semantic.intent;
		this.session_complete = semantic.session_complete;
	}
	
	/**
	 * Builds a music-service semantic with an empty query. The slot list is always non-null, and
	 * it holds one songid slot only when songID is neither null nor empty.
	 */
	public static TrSemantic buildMusicSemantic(String operation,String songID){
		TrSemantic semantic = new TrSemantic();
		semantic.operation = operation;
		semantic.query = "";
		semantic.service = "music";
		
		semantic.slots = new ArrayList<SemanticSlot>();
		
		if(!TextUtils.isEmpty(songID)){
			SemanticSlot slot = new SemanticSlot();
			slot.name = "songid";
			slot.slot_struct = 1;//实体类型需设1
			slot.values = new ArrayList<byte[]>();	
			// Passes songID for both constructor arguments.
			SlotEntity mSlotEntity = new SlotEntity(songID, songID);//SongID类型为实体名词类型
			// Stores the entity as encoded bytes, the same form parseSlots decodes with fromBytes
			// when slot_struct is 1.
			slot.values.add(SlotCodec.toBytes(mSlotEntity));
			semantic.slots.add(slot);
		}
		
		return semantic;
	}
	
	private JSONObject parseDatetime(Datetime mDatetime) throws JSONException {
		// A null return is dropped by org.json's put, so the caller's object gets no key for that
		// field instead of a JSON null.
		if(mDatetime == null){
			return null;
		}
		JSONObject object=new JSONObject();
		
	    object.put("calendar_type_of_text", mDatetime.calendar_type_of_text); 
	    object.put("date", mDatetime.date); 
	    object.put("day", mDatetime.day); 
	    object.put("express_type", mDatetime.express_type); 
	    object.put("hour", mDatetime.hour); 
	    object.put("min", mDatetime.min); 
	    object.put("mon", mDatetime.mon); 
	    object.put("original_text", mDatetime.original_text); 
	    object.put("period_of_day", mDatetime.period_of_day); 
	    object.put("sec", mDatetime.sec); 
	    object.put("time", mDatetime.time); 
	    object.put("week", mDatetime.week); 
	    object.put("year", mDatetime.year); 
		
		return object;
	}
	private JSONObject parseIntervalDatetime(IntervalDatetime mIntervalDatetime) throws JSONException {
		if(mIntervalDatetime == null){
			return null;
		}		
		JSONObject object=new JSONObject();
		
	    object.put("start", mIntervalDatetime.start);
	    object.put("end", mIntervalDatetime.end);
		
		return object;
	}
	private JSONObject parseSlotDatetime(SlotDatetime mSlotDatetime) throws JSONException {
		if(mSlotDatetime == null){
			return null;
		}		
		JSONObject object=new JSONObject();
		object.put("is_valid", mSlotDatetime.is_valid);
		object.put("old_json", mSlotDatetime.old_json);
		object.put("original_text", mSlotDatetime.original_text);
		object.put("type", mSlotDatetime.type);  
		
		object.put("datetime",this.parseDatetime(mSlotDatetime.datetime));
		object.put("interval",this.parseIntervalDatetime(mSlotDatetime.interval));
		// The repeat key is always written; when repeat is null it holds an empty object rather
		// than being left out.
		JSONObject repeatObject = new JSONObject();
		RepeatDateTime repeat = mSlotDatetime.repeat;
		if(repeat != null){
			repeatObject.put("repeat_datetime_type",repeat.repeat_datetime_type);
			// Only the repeat's interval is converted here; its other fields are not copied into
			// the JSON.
			repeatObject.put("interval",this.parseIntervalDatetime(mSlotDatetime.repeat.interval));
		}
		
		object.put("repeat",repeatObject);		
		
		
		return object;
	}
	private JSONObject parseSlotEntity(SlotEntity mSlotEntity) throws JSONException {
		if(mSlotEntity == null){
			return null;
		}		
		JSONObject object=new JSONObject();
		
		object.put("original_text", mSlotEntity.original_text);
		object.put("text", mSlotEntity.text);
		
		return object;
	}
	private JSONObject parseSlotLocation(SlotLocation mSlotLocation) throws JSONException {
		if(mSlotLocation == null){
			return null;
		}		
		JSONObject object=new JSONObject();
		
		object.put("city", mSlotLocation.city);
		object.put("country", mSlotLocation.country);
		object.put("district", mSlotLocation.district);
		object.put("latitude", mSlotLocation.latitude);
		object.put("longitude", mSlotLocation.longitude);
		object.put("original_text", mSlotLocation.original_text);
		object.put("province", mSlotLocation.province);
		object.put("street", mSlotLocation.street);
		object.put("title", mSlotLocation.title);
		object.put("town", mSlotLocation.town);
		// vLBSKeyData is passed to put as it stands, with no conversion like the nested parse
		// helpers use.
		object.put("vLBSKeyData", mSlotLocation.vLBSKeyData);
		
		return object;
	}
	private JSONObject parseSlotNumber(SlotNumber mSlotNumber) throws JSONException {
		if(mSlotNumber == null){
			return null;
		}		
		JSONObject object=new JSONObject();
		
		object.put("decimal", mSlotNumber.decimal);
		object.put("original_text", mSlotNumber.original_text);
		object.put("fraction", mSlotNumber.fraction);
		object.put("integer", mSlotNumber.integer);
		object.put("number_type", mSlotNumber.number_type);
		object.put("ordinal", mSlotNumber.ordinal);
		
		
		return object;
	}	
	
	/**
	 * Returns null for a null list, so toJson's put leaves the slots key out entirely. An empty
	 * list gives an empty JSON array.
	 */
	private JSONArray parseSlots(ArrayList<SemanticSlot> slots) throws JSONException {
		if(slots == null){
			return null;
		}
		JSONArray array = new JSONArray();
		
		for (SemanticSlot mSlot : slots) {
			//遍历SemanticSlot
			JSONObject obj = new JSONObject();
			obj.put("name", mSlot.name);
			obj.put("type", mSlot.type);
			obj.put("slot_struct", mSlot.slot_struct);			
			JSONArray vArray = new JSONArray();
			// The array is attached before it is filled; the JSONObject keeps this same array, so
			// values added later still appear in the output.
			obj.put("values", vArray);
			
			//遍历values
			for (byte[] mValues :  mSlot.values) {	
								
				// A slot_struct outside 0 to 3 matches no case, so the slot is still emitted with
				// its name, type and slot_struct but with an empty values array.
				switch (mSlot.slot_struct) {		
					case 0:// 时间类型
						vArray.put(this.parseSlotDatetime(SlotCodec.fromBytes(SlotDatetime.class,mValues)));
						break;
					case 1:// 实体类型
						vArray.put(this.parseSlotEntity(SlotCodec.fromBytes(SlotEntity.class,mValues)));
						break;
					case 2:// 地点类型
						vArray.put(this.parseSlotLocation(SlotCodec.fromBytes(SlotLocation.class,mValues)));
						break;
					case 3:// 数字类型
						vArray.put(this.parseSlotNumber(SlotCodec.fromBytes(SlotNumber.class,mValues)));
						break;
					default:
						break;
					}
				}
			
			
			array.put(obj);
		}
		
		return array;
	}
	
	/**
	 * Fields are written in a fixed order, with slots last. The string is returned even when a
	 * step fails, holding only the keys written before the failure.
	 */
	public String toJson(){
		
		JSONObject jsObj=new JSONObject();
		try {
			jsObj.put("service", this.service);
			jsObj.put("operation", this.operation);
			jsObj.put("query", this.query);
			jsObj.put("session_complete", this.session_complete);			
			jsObj.put("slots", parseSlots(this.slots));
		}  catch (Exception e) {
			// For example, if decoding a slot's bytes throws, the result still contains service,
			// operation, query and session_complete but no slots key.
			e.printStackTrace();
		}

		return jsObj.toString();
	}

}
