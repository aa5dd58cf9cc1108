/*
 * Saves and loads one display slot's settings (name, image, channel, vehicle and device) as
 * SharedPreferences. Each slot 1 to 18 has its own preferences file, named from a fixed prefix
 * plus the slot number. saveFile picks the file from the current image value. getFile picks it
 * from the id passed in and fills the fields from that file. Both store the chosen name in a
 * static field, which getFileName reports on.
 */
package com.jalviria.E07.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SaveSetData {
	private Context context;
	/**
	 * Slot numbers 1 to 18. Each one selects its own preferences file.
	 */
	private static final int IMAGESHOW1 = 1;
	private static final int IMAGESHOW2 = 2;
	private static final int IMAGESHOW3 = 3;
	private static final int IMAGESHOW4 = 4;
	private static final int IMAGESHOW5 = 5;
	private static final int IMAGESHOW6 = 6;
	private static final int IMAGESHOW7 = 7;
	private static final int IMAGESHOW8 = 8;
	private static final int IMAGESHOW9 = 9;
	private static final int IMAGESHOW10 = 10;
	private static final int IMAGESHOW11 = 11;
	private static final int IMAGESHOW12 = 12;
	private static final int IMAGESHOW13 = 13;
	private static final int IMAGESHOW14 = 14;
	private static final int IMAGESHOW15 = 15;
	private static final int IMAGESHOW16 = 16;
	private static final int IMAGESHOW17 = 17;
	private static final int IMAGESHOW18 = 18;

	private static final String PREF_FILENAME ="showImageData";
	/**
	 * This field is static, so every instance shares it. getFileName reflects the last saveFile or
	 * getFile call made on any instance.
	 */
	private static String fileName;
	private static final String NAME_MSG ="Name_Msg";
	private String name ="";
	private static final String IMAGE_MSG ="Nmage_Msg";
	private int image =0;
	private static final String SHOWCHANNEL_MSG ="ShowChannel_Msg";
	/**
	 * Starts at -1, but getFile loads 0 when the stored key is missing.
	 */
	private int showChannel =-1;
	private static final String VEHICLE_MSG ="Vehicle_Msg";
	private String vehicle ="";
	private static final String DEVICE_MSG ="device_Msg";
	private String device ="";

	
	public SaveSetData(Context contexts){
		context = contexts;
	}
	
	/**
	 * The file is chosen by the image field, not by a parameter, so setImageMsg must be called
	 * first. For example, image 5 writes to "showImageData5".
	 */
	public void saveFile(){
		fileName="";
		
		switch (image) {
		case IMAGESHOW1:
			fileName = PREF_FILENAME+"1";
			break;
		case IMAGESHOW2:
			fileName = PREF_FILENAME+"2";
			break;
		case IMAGESHOW3:
			fileName = PREF_FILENAME+"3";
			break;
		case IMAGESHOW4:
			fileName = PREF_FILENAME+"4";
			break;
		case IMAGESHOW5:
			fileName = PREF_FILENAME+"5";
			break;
		case IMAGESHOW6:
			fileName = PREF_FILENAME+"6";
			break;
		case IMAGESHOW7:
			fileName = PREF_FILENAME+"7";
			break;
		case IMAGESHOW8:
			fileName = PREF_FILENAME+"8";
			break;
		case IMAGESHOW9:
			fileName = PREF_FILENAME+"9";
			break;
		case IMAGESHOW10:
			fileName = PREF_FILENAME+"10";
			break;
		case IMAGESHOW11:
			fileName = PREF_FILENAME+"11";
			break;
		case IMAGESHOW12:
			fileName = PREF_FILENAME+"12";
			break;
		case IMAGESHOW13:
			fileName = PREF_FILENAME+"13";
			break;
		case IMAGESHOW14:
			fileName = PREF_FILENAME+"14";
			break;
		case IMAGESHOW15:
			fileName = PREF_FILENAME+"15";
			break;
		case IMAGESHOW16:
			fileName = PREF_FILENAME+"16";
			break;
		case IMAGESHOW17:
			fileName = PREF_FILENAME+"17";
			break;
		case IMAGESHOW18:
			fileName = PREF_FILENAME+"18";
			break;
		// Any image outside 1 to 18, including the initial 0, leaves fileName empty, and nothing
		// is written.
		default:
			fileName = "";
			break;
		}
		
		if(fileName!=""){
			Log.i("！！！！！","存擋～～～");
			// Mode 0 is a private file. commit() writes synchronously on the calling thread.
			context.getSharedPreferences(fileName, 0).edit()
			.putString(NAME_MSG, name)
			.putInt(IMAGE_MSG, image)
			.putInt(SHOWCHANNEL_MSG, showChannel)
			.putString(VEHICLE_MSG, vehicle)
			.putString(DEVICE_MSG, device)
			.commit();
		}
	}
	/**
	 * Loads the slot given by longClickID and overwrites all five fields when at least one key
	 * exists. Otherwise the fields keep their previous values, and fileName becomes empty.
	 */
	public void getFile(int longClickID){
		fileName="";
		// There is no default case: an id outside 1 to 18 leaves fileName as the empty string.
		switch (longClickID) {
		case IMAGESHOW1:
			fileName=PREF_FILENAME+"1";
			break;
		case IMAGESHOW2:
			fileName=PREF_FILENAME+"2";
			break;
		case IMAGESHOW3:
			fileName=PREF_FILENAME+"3";
			break;
		case IMAGESHOW4:
			fileName=PREF_FILENAME+"4";
			break;
		case IMAGESHOW5:
			fileName=PREF_FILENAME+"5";
			break;
		case IMAGESHOW6:
			fileName=PREF_FILENAME+"6";
			break;
		case IMAGESHOW7:
			fileName=PREF_FILENAME+"7";
			break;
		case IMAGESHOW8:
			fileName=PREF_FILENAME+"8";
			break;
		case IMAGESHOW9:
			fileName=PREF_FILENAME+"9";
			break;
		case IMAGESHOW10:
			fileName=PREF_FILENAME+"10";
			break;
		case IMAGESHOW11:
			fileName=PREF_FILENAME+"11";
			break;
		case IMAGESHOW12:
			fileName=PREF_FILENAME+"12";
			break;
		case IMAGESHOW13:
			fileName=PREF_FILENAME+"13";
			break;
		case IMAGESHOW14:
			fileName=PREF_FILENAME+"14";
			break;
		case IMAGESHOW15:
			fileName=PREF_FILENAME+"15";
			break;
		case IMAGESHOW16:
			fileName=PREF_FILENAME+"16";
			break;
		case IMAGESHOW17:
			fileName=PREF_FILENAME+"17";
			break;
		case IMAGESHOW18:
			fileName=PREF_FILENAME+"18";
			break;
		}
		
		SharedPreferences settings =context.getSharedPreferences(fileName, 0);
		// The presence of any single key counts as a saved slot. Keys that are missing fall back
		// to "" or 0.
		if(settings.contains(NAME_MSG) ||
		   settings.contains(IMAGE_MSG) ||
		   settings.contains(SHOWCHANNEL_MSG) ||
		   settings.contains(VEHICLE_MSG) ||
		   settings.contains(DEVICE_MSG)){
			
			name = settings.getString(NAME_MSG, "");
			image = settings.getInt(IMAGE_MSG, 0);
			showChannel = settings.getInt(SHOWCHANNEL_MSG, 0);
			vehicle = settings.getString(VEHICLE_MSG, "");
			device = settings.getString(DEVICE_MSG, "");
		}else{
			// Clearing fileName is how getFileName signals that the slot held no data.
			fileName = "";
		}
	}
	
	/**
	 * Returns true only if the last saveFile or getFile resolved a slot and, for getFile, found
	 * data in it.
	 */
	public boolean getFileName(){
		if (fileName =="") {
			return false;
		}else {
			return true;
		}
	}
	public void setNameMsg(String msgName){
		name = msgName;
	}
	public void setImageMsg(int msgImage){
		image = msgImage;
	}
	public void setVehicle(String vmsg){
		vehicle = vmsg;
	}
	public void setShowChannel(int showMsg){
		showChannel = showMsg;
	}
	public void setDevice(String deviceIP){
		device = deviceIP;
	}
	
	public String getNameMsg(){
		return name;
	}
	
	public int getImageMsg(){
		return image;
	}
	
	public String getVehicle(){
		return vehicle;
	}
	public int getShowChannel(){
		return showChannel;
	}
	public String getDevice(){
		return device;
	}
	public boolean removeFile(){

		return false;
	}

}
